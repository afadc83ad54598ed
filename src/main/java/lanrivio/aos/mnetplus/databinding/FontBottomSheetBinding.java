// View binding for R.layout.font_bottom_sheet, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import lanrivio.aos.mnetplus.R;

/**
 * The font_bottom_sheet layout's root is itself the RecyclerView, so rootView and rvFont are one
 * object.
 */
public final class FontBottomSheetBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvFont;

  private FontBottomSheetBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvFont) {
    this.rootView = rootView;
    this.rvFont = rvFont;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static FontBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching resolves the root's layout_ attributes but leaves
    // the view detached.
    RecyclerView root = (RecyclerView) inflater.inflate(R.layout.font_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FontBottomSheetBinding(root, root);
  }
}
