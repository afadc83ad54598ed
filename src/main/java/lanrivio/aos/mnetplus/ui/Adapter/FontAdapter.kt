/*
 * Renders each Sort's option text in a FontModalBinding row of a RecyclerView and forwards row
 * taps, as adapter positions, to one listener set through setItemClickListener. The listener must
 * be set before the first tap.
 */
package lanrivio.aos.mnetplus.ui.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lanrivio.aos.mnetplus.databinding.FontModalBinding
import lanrivio.aos.mnetplus.utils.Sort

class FontAdapter(
    val list: ArrayList<Sort>
    ) : RecyclerView.Adapter<FontAdapter.ViewHolder>(){

    interface ItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * lateinit with no default, so a tap arriving before setItemClickListener throws; each new
     * call overwrites the previous listener.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Overwritten on every tap with that row's position; 0 until the first tap.
     */
    private var checkedItem = 0

    inner class ViewHolder(private val binding: FontModalBinding): RecyclerView.ViewHolder(binding.root) {
        fun bindInfo(sort: Sort) {
            binding.fontTextView.text = sort.option
            // The position comes from layoutPosition at tap time, so after recycling the holder
            // reports the row it currently shows, not the one it was first bound to.
            itemView.setOnClickListener {
                checkedItem = layoutPosition
                itemClickListener.onClick(layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontAdapter.ViewHolder {
        val binding = FontModalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FontAdapter.ViewHolder, position: Int) {
        holder.bindInfo(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun setItemClickListener(itemClickListener: ItemClickListener){
        Log.d("TAG", "setItemClickListener: ${itemClickListener}")
        this.itemClickListener = itemClickListener
    }

}
