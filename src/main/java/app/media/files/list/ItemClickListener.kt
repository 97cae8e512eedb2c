/*
 * Callback through which a list owner learns which adapter position was tapped.
 */
package app.media.files.list

interface ItemClickListener {
    fun onItemClick(position: Int)
}
