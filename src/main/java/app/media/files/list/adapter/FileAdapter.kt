/*
 * Shows each file of a list that the caller owns as a padded text cell holding only the file name,
 * and passes taps to the listener by adapter position. The list is shared, not copied, so whoever
 * changes it must also notify this adapter.
 */
package app.media.files.list.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.files.list.ItemClickListener
import java.io.File

class FileAdapter(private val context: Context, private val files: ArrayList<File>, private val listener: ItemClickListener) : RecyclerView.Adapter<FileAdapter.ViewHolder>() {

    class ViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Cells are built in code without layout inflation, and setPadding takes raw pixels, not
         * dp.
         */
        val holder = ViewHolder(TextView(context))
        holder.nameView.setPadding(16, 16, 16, 16)
        // Read at tap time, so the position stays right after a cell above is removed.
        holder.nameView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the shared list directly, so the list and the adapter's
        // notifications must stay in step.
        holder.nameView.text = files[position].name
    }

    override fun getItemCount() = files.size
}
