/*
 * Shows each Sort in the list as one RecyclerView row, writing its option text into a
 * BitrateModalBinding view, and reports taps by adapter position to a single listener. Call
 * setItemClickListener before any row can be tapped.
 */
package lanrivio.aos.mnetplus.ui.Adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lanrivio.aos.mnetplus.databinding.BitrateModalBinding
import lanrivio.aos.mnetplus.utils.Sort

class BitrateAdapter(
    val list: ArrayList<Sort>
    ) : RecyclerView.Adapter<BitrateAdapter.ViewHolder>(){

    interface ItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * Assigned only in setItemClickListener, and a later call replaces the earlier listener;
     * reading it before the first call throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Last tapped position, starting at 0 before any tap.
     */
    private var checkedItem = 0

    inner class ViewHolder(private val binding: BitrateModalBinding): RecyclerView.ViewHolder(binding.root) {
        fun bindInfo(sort: Sort) {
            binding.bitrateTextView.text = sort.option
            // layoutPosition is read when the tap happens, not when the row is bound, so a holder
            // recycled from row 0 to row 5 reports 5.
            itemView.setOnClickListener {
                checkedItem = layoutPosition
                itemClickListener.onClick(layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BitrateAdapter.ViewHolder {
        val binding = BitrateModalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BitrateAdapter.ViewHolder, position: Int) {
        holder.bindInfo(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun setItemClickListener(itemClickListener: ItemClickListener){
        Log.d("TAG", "setItemClickListener: ${itemClickListener}")
        this.itemClickListener = itemClickListener
    }

}
