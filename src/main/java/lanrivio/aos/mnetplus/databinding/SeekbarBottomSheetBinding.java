// View binding for R.layout.seekbar_bottom_sheet, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lanrivio.aos.mnetplus.R;

/**
 * The seekbar_bottom_sheet layout has no child with an id, so this binding exposes only its
 * FrameLayout root.
 */
public final class SeekbarBottomSheetBinding {
  @NonNull
  private final FrameLayout rootView;

  private SeekbarBottomSheetBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static SeekbarBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching resolves the root's layout_ attributes and leaves
    // it detached until addView.
    FrameLayout root = (FrameLayout) inflater.inflate(R.layout.seekbar_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SeekbarBottomSheetBinding(root);
  }
}
