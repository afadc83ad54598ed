// View binding for R.layout.font_modal, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lanrivio.aos.mnetplus.R;

/**
 * The font_modal layout is one TextView, so rootView and fontTextView point to the same view.
 */
public final class FontModalBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView fontTextView;

  private FontModalBinding(@NonNull TextView rootView, @NonNull TextView fontTextView) {
    this.rootView = rootView;
    this.fontTextView = fontTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static FontModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent without attaching gives the root layout params that match parent, while
    // adding it stays a separate step.
    TextView root = (TextView) inflater.inflate(R.layout.font_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FontModalBinding(root, root);
  }
}
