// View binding for R.layout.bitrate_bottom_sheet, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import lanrivio.aos.mnetplus.R;

/**
 * The bitrate_bottom_sheet layout's root is the RecyclerView itself, so rootView and rvBit are the
 * same view object.
 */
public final class BitrateBottomSheetBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvBit;

  private BitrateBottomSheetBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvBit) {
    this.rootView = rootView;
    this.rvBit = rvBit;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static BitrateBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout_ attributes be resolved against it
    // without adding the view yet.
    RecyclerView root = (RecyclerView) inflater.inflate(R.layout.bitrate_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new BitrateBottomSheetBinding(root, root);
  }
}
