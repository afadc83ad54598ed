// View binding for R.layout.fps_modal, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lanrivio.aos.mnetplus.R;

/**
 * The fps_modal layout consists of a single TextView, so rootView and fpsTextView are the same
 * object.
 */
public final class FpsModalBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView fpsTextView;

  private FpsModalBinding(@NonNull TextView rootView, @NonNull TextView fpsTextView) {
    this.rootView = rootView;
    this.fpsTextView = fpsTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static FpsModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent without attaching builds the layout params from parent; the view is added
    // only in the branch below.
    TextView root = (TextView) inflater.inflate(R.layout.fps_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FpsModalBinding(root, root);
  }
}
