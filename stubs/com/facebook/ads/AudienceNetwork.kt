// Stand-in for the Facebook Audience Network ad SDK: an ad service, not rebuilt here. It shows no ads.
package com.facebook.ads

import android.content.Context
import android.view.View

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}

object AdSettings {
    /**
     * Ignores the ID, unlike the real SDK, which registers the device for test ads.
     */
    fun addTestDevice(deviceId: String) {}
}

enum class AdSize(val heightDp: Int) { BANNER_HEIGHT_50(50) }

class AdView(context: Context, placementId: String, private val adSize: AdSize) : View(context) {
    fun loadAd() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (adSize.heightDp * resources.displayMetrics.density).toInt())
}
