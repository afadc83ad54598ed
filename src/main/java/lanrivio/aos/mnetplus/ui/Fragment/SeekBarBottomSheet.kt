/*
 * Shows a bottom sheet that only inflates the seek-bar layout and attaches no listener, adapter or
 * behavior change to it. Being an object, one instance serves every showing, and each onCreateView
 * replaces binding with a new inflation.
 */
package lanrivio.aos.mnetplus.ui.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import lanrivio.aos.mnetplus.databinding.SeekbarBottomSheetBinding

object SeekBarBottomSheet : BottomSheetDialogFragment() {
    /**
     * Holds the same string as SettingBottomSheet's TAG.
     */
    const val TAG = "ModalExample3"
    lateinit var binding: SeekbarBottomSheetBinding

    override fun onCreateView(inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SeekbarBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
