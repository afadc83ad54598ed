/*
 * Offers two frame rates in a bottom sheet, reports the chosen rate to the hosting activity and
 * confirms it with a toast. It is declared as an object, so one instance serves every showing: its
 * list, adapter and callback carry over, while onCreateView rebinds the layout each time.
 * onViewCreated casts the activity to OnSelectedFpsListener and wires FpsAdapter's clicks so that
 * a tap sends 60 or 30, shows the toast and dismisses. Unlike the bitrate and font sheets, it
 * leaves the sheet's expansion state at its default.
 */
package lanrivio.aos.mnetplus.ui.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import lanrivio.aos.mnetplus.databinding.FpsBottomSheetBinding
import lanrivio.aos.mnetplus.ui.Adapter.FpsAdapter
import lanrivio.aos.mnetplus.utils.Sort

object FpsBottomSheet : BottomSheetDialogFragment() {
    const val TAG = "FpsBottomSheet"
    /**
     * Overwritten on every onViewCreated, so it refers to whichever activity showed the sheet
     * last.
     */
    var mCallback : OnSelectedFpsListener? = null
    /**
     * Row 0 is "60fps" and row 1 is "30fps", matching the values the when below sends.
     */
    private val list = arrayListOf(
        Sort("60fps"),
        Sort("30fps")
    )
    private val sortAdapter = FpsAdapter(list)
    lateinit var binding: FpsBottomSheetBinding

    interface OnSelectedFpsListener {
        /**
         * Takes the rate in frames per second, 60 or 30, not the row index.
         */
        fun selectFps(fps: Int)
    }

    override fun onCreateView(inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FpsBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCallback = activity as OnSelectedFpsListener
        binding.apply {
            rvFps.layoutManager = LinearLayoutManager(rvFps.context)
            rvFps.adapter = sortAdapter

            sortAdapter.setItemClickListener(object : FpsAdapter.ItemClickListener{
                override fun onClick(position: Int) {
                    // Positions other than 0 and 1 send nothing and show no toast, yet the sheet
                    // still dismisses.
                    when(position) {
                        0 -> {
                            mCallback!!.selectFps(60)
                            Toast.makeText(activity, "60프레임으로 설정되었습니다.", Toast.LENGTH_SHORT).show()
                        }
                        1 -> {
                            mCallback!!.selectFps(30)
                            Toast.makeText(activity, "30프레임으로 설정되었습니다.", Toast.LENGTH_SHORT).show()
                        }
                    }
                    this@FpsBottomSheet.dismiss()
                }
            })
        }
    }

}
