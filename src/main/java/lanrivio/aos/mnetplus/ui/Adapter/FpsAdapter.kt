/*
 * Lists each Sort's option text in FpsModalBinding rows of a RecyclerView and passes the tapped
 * row's position to one listener. setItemClickListener has to run before taps arrive.
 */
package lanrivio.aos.mnetplus.ui.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lanrivio.aos.mnetplus.databinding.FpsModalBinding
import lanrivio.aos.mnetplus.utils.Sort

class FpsAdapter(
    val list: ArrayList<Sort>
    ) : RecyclerView.Adapter<FpsAdapter.ViewHolder>(){

    interface ItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * Filled only by setItemClickListener; until then it is uninitialized and a tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Records the position of the most recent tap, 0 initially.
     */
    private var checkedItem = 0

    inner class ViewHolder(private val binding: FpsModalBinding): RecyclerView.ViewHolder(binding.root) {
        fun bindInfo(sort: Sort) {
            binding.fpsTextView.text = sort.option
            // Reading layoutPosition inside the click keeps the reported index current when
            // holders are reused, e.g. a holder moved to row 3 reports 3.
            itemView.setOnClickListener {
                checkedItem = layoutPosition
                itemClickListener.onClick(layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FpsAdapter.ViewHolder {
        val binding = FpsModalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FpsAdapter.ViewHolder, position: Int) {
        holder.bindInfo(list[position])
    }

    override fun getItemCount(): Int = list.size

    fun setItemClickListener(itemClickListener: ItemClickListener){
        this.itemClickListener = itemClickListener
    }

}
