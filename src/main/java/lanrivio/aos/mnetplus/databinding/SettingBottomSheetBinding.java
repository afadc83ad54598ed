// View binding for R.layout.setting_bottom_sheet, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import lanrivio.aos.mnetplus.R;

/**
 * The setting_bottom_sheet root is the RecyclerView itself, so rootView and rvSort are the same
 * view object.
 */
public final class SettingBottomSheetBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvSort;

  private SettingBottomSheetBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvSort) {
    this.rootView = rootView;
    this.rvSort = rvSort;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, since the root is then added to it with
   * addView.
   */
  @NonNull
  public static SettingBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching resolves the root's layout_ attributes against parent
    // without adding the view yet.
    RecyclerView root = (RecyclerView) inflater.inflate(R.layout.setting_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SettingBottomSheetBinding(root, root);
  }
}
