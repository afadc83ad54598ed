/*
 * Shows a bottom sheet of four font-size labels and tells the hosting activity which size was
 * picked, in points. onViewCreated takes the activity as OnSelectedFontListener, opens the sheet
 * fully, then hooks FontAdapter's clicks to a handler that turns the tapped row into a point size,
 * calls selectFont and dismisses. The activity must implement the listener, or the cast throws
 * ClassCastException.
 */
package lanrivio.aos.mnetplus.ui.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import lanrivio.aos.mnetplus.databinding.FontBottomSheetBinding
import lanrivio.aos.mnetplus.ui.Adapter.FontAdapter
import lanrivio.aos.mnetplus.utils.Sort

/**
 * A new instance for each showing, with its own four-entry list and adapter, so the fragment
 * manager can recreate it after a configuration change.
 */
class FontBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "FontBottomSheet"
    }
    /**
     * Assigned in onViewCreated before any row can be clicked, which is what keeps the handler's
     * !! from failing.
     */
    var mCallback: OnSelectedFontListener? = null
    /**
     * Row order must match the when below: row 2 is "18pt" and sends 18, so reordering one without
     * the other sends the wrong size.
     */
    private val list = arrayListOf(
        Sort("14pt"),
        Sort("16pt"),
        Sort("18pt"),
        Sort("20pt")
    )
    private val sortAdapter = FontAdapter(list)
    lateinit var binding: FontBottomSheetBinding

    interface OnSelectedFontListener {
        /**
         * Receives the point size (14, 16, 18 or 20), not the row index, despite the parameter
         * name.
         */
        fun selectFont(position: Int)
    }

    override fun onCreateView(inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FontBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCallback = activity as OnSelectedFontListener
        // The root's parent is the dialog's sheet container, the view BottomSheetBehavior.from
        // needs to find the behavior.
        var bottomSheet = requireView().parent as View
        var behavior = BottomSheetBehavior.from(bottomSheet)
        // Fully open so all four rows are visible without dragging.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.apply {
            rvFont.layoutManager = LinearLayoutManager(rvFont.context)
            rvFont.adapter = sortAdapter

            sortAdapter.setItemClickListener(object : FontAdapter.ItemClickListener{
                override fun onClick(position: Int) {
                    // Maps the list position to a font size in pt
                    when(position) {
                        0 -> mCallback!!.selectFont(14)
                        1 -> mCallback!!.selectFont(16)
                        2 -> mCallback!!.selectFont(18)
                        3 -> mCallback!!.selectFont(20)
                    }

                    // Dismissal follows every click, including a position outside 0–3, which sends
                    // nothing.
                    this@FontBottomSheet.dismiss()
                }
            })
        }
    }

}
