// Stand-in for Fabric, the crash-reporting service's SDK: not rebuilt here. It reports nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    /**
     * Returns nothing; the real one returns the Fabric instance.
     */
    fun with(context: Context, vararg kits: Any) {}
}
