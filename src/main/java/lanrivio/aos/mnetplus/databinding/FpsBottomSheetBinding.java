// View binding for R.layout.fps_bottom_sheet, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import lanrivio.aos.mnetplus.R;

/**
 * The fps_bottom_sheet root is the RecyclerView itself, so rootView and rvFps hold the same view
 * object.
 */
public final class FpsBottomSheetBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvFps;

  private FpsBottomSheetBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvFps) {
    this.rootView = rootView;
    this.rvFps = rvFps;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null, since the root is added to it through
   * addView.
   */
  @NonNull
  public static FpsBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but no attach resolves the root's layout_ attributes against parent
    // and leaves adding for later.
    RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fps_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FpsBottomSheetBinding(root, root);
  }
}
