/*
 * Shows a bottom sheet of three resolution labels and reports the row the user taps to the hosting
 * activity. onViewCreated takes the activity as OnSelectedBitrateListener, forces the sheet fully
 * open, then wires BitrateAdapter's clicks to a handler that forwards the tapped index through
 * selectBitrate and dismisses the sheet. The hosting activity must implement the listener, or the
 * cast throws ClassCastException.
 */
package lanrivio.aos.mnetplus.ui.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import lanrivio.aos.mnetplus.databinding.BitrateBottomSheetBinding
import lanrivio.aos.mnetplus.ui.Adapter.BitrateAdapter
import lanrivio.aos.mnetplus.utils.Sort

/**
 * A new instance for each showing, with its own list and adapter, so the fragment manager can
 * recreate it after a configuration change.
 */
class BitrateBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "BitrateBottomSheet"
    }
    /**
     * Set in onViewCreated, before any row can be clicked; the handler's !! relies on that order.
     */
    var mCallback: OnSelectedBitrateListener? = null
    /**
     * Row order fixes the positions: 0 is "720p", 1 is "480p", 2 is "240p", and the listener
     * receives the index, never the label.
     */
    private val list = arrayListOf(
        Sort("720p"),
        Sort("480p"),
        Sort("240p")
    )
    private val sortAdapter = BitrateAdapter(list)
    lateinit var binding: BitrateBottomSheetBinding

    interface OnSelectedBitrateListener {
        fun selectBitrate(position: Int)
    }

    override fun onCreateView(inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = BitrateBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCallback = activity as OnSelectedBitrateListener
        // The fragment's root sits inside the dialog's sheet container, and
        // BottomSheetBehavior.from needs that parent; it throws IllegalArgumentException if the
        // view has no BottomSheetBehavior in its layout params.
        var bottomSheet = requireView().parent as View
        var behavior = BottomSheetBehavior.from(bottomSheet)
        // Opens fully so all three rows show at once, without the user dragging up from the peek
        // height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.apply {
            rvBit.layoutManager = LinearLayoutManager(rvBit.context)
            rvBit.adapter = sortAdapter

            sortAdapter.setItemClickListener(object : BitrateAdapter.ItemClickListener{
                override fun onClick(position: Int) {
                    // A tap on row 1 sends 1. Any position outside 0–2 calls no listener, but the
                    // sheet still dismisses.
                    when(position) {
                        0 -> mCallback!!.selectBitrate(0)
                        1 -> mCallback!!.selectBitrate(1)
                        2 -> mCallback!!.selectBitrate(2)
                    }

                    this@BitrateBottomSheet.dismiss()
                }
            })
        }
    }

}
