/*
 * Shows the settings menu as a bottom sheet with two rows, each of which opens a child bottom
 * sheet through childFragmentManager. onViewCreated opens the sheet fully, attaches SortAdapter
 * and handles clicks. Row 0 opens BitrateBottomSheet unless the stored "isStreaming" flag is true,
 * in which case a toast refuses. Row 1 always opens FontBottomSheet. This sheet does not dismiss
 * itself, and a child's pick goes to the hosting activity, because each child casts activity to
 * its own listener.
 */
package lanrivio.aos.mnetplus.ui.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import lanrivio.aos.mnetplus.R
import lanrivio.aos.mnetplus.common.CommonConstants
import lanrivio.aos.mnetplus.databinding.SettingBottomSheetBinding
import lanrivio.aos.mnetplus.utils.Sort
import lanrivio.aos.mnetplus.utils.SortAdapter

/**
 * A new instance for each showing, like the child sheets it opens, so the fragment manager can
 * recreate them after a configuration change.
 */
class SettingBottomSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Holds the same string as SeekBarBottomSheet's TAG; here it is used for logging and not
         * to show the sheet.
         */
        const val TAG = "ModalExample3"
    }
    /**
     * Row 0 leads to the bitrate sheet and row 1 to the font sheet, so a reorder here must be
     * matched in the when below.
     */
    private val list = arrayListOf(
        Sort("방송 설정"),
        Sort("채팅 폰트 설정")
    )
    private val sortAdapter = SortAdapter(list)
    lateinit var binding: SettingBottomSheetBinding

    override fun onCreateView(inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SettingBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root's parent is the dialog's sheet container, from which BottomSheetBehavior.from
        // reads the behavior used to open the sheet fully.
        var bottomSheet = requireView().parent as View
        var behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.apply {
            rvSort.layoutManager = LinearLayoutManager(rvSort.context)
            rvSort.adapter = sortAdapter

            sortAdapter.setItemClickListener(object : SortAdapter.ItemClickListener{
                override fun onClick(position: Int) {
                    Log.d(TAG, "onClick: ${position}")
                    // Positions other than 0 and 1 only log and leave the sheet open.
                    when(position) {
                        0 -> {
                            // Bitrate can't be changed while a broadcast is running
                            if(CommonConstants.prefs.getBoolean("isStreaming", false)) {
                                Toast.makeText(activity, "방송 진행 중엔 설정하실 수 없습니다.", Toast.LENGTH_SHORT).show()
                            } else {
                                // Each tap builds a new sheet. setStyle runs before show so that
                                // the dialog is created with the transparent theme.
                                val bitrateBottomSheet = BitrateBottomSheet()
                                bitrateBottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.TransParentBottomSheetDialogTheme)
                                // As a child fragment, the bitrate sheet is removed together with
                                // this sheet if this one is destroyed.
                                bitrateBottomSheet.show(childFragmentManager, BitrateBottomSheet.TAG)
                            }
                        }
                        1 -> {
                            // FontBottomSheet is shown the same way, a new instance with its style
                            // set before the show.
                            val fontBottomSheet = FontBottomSheet()
                            fontBottomSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.TransParentBottomSheetDialogTheme)
                            fontBottomSheet.show(childFragmentManager, FontBottomSheet.TAG)
                        }
                    }
                }
            })
        }
    }

}
