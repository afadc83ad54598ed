/*
 * Shows a list of Sort options as RecyclerView rows, each inflated from SettingModalBinding and
 * showing its option text. Tapping a row records its position and passes it to the listener given
 * through setItemClickListener.
 */
package lanrivio.aos.mnetplus.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lanrivio.aos.mnetplus.databinding.SettingModalBinding

class SortAdapter(val list: ArrayList<Sort>): RecyclerView.Adapter<SortAdapter.ViewHolder>() {
    /**아이템 클릭 리스너**/
    interface ItemClickListener{
        fun onClick(position: Int)
    }
    private var checkedItem = 0 // 선택되었던 아이템 저장
    /**
     * Must be set through setItemClickListener before any row is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener : ItemClickListener

    inner class ViewHolder(private val binding: SettingModalBinding) : RecyclerView.ViewHolder(binding.root){
        fun bindInfo(sort: Sort) {
            binding.textView.text = sort.option

            // The click handler is attached again on every bind, so recycled rows report their
            // current position.
            itemView.setOnClickListener {
                checkedItem = this.layoutPosition
                itemClickListener.onClick(this.layoutPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SettingModalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindInfo(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**아이템 클릭 리스너 설정**/
    fun setItemClickListener(itemClickListener: ItemClickListener){
        this.itemClickListener = itemClickListener
    }
}
