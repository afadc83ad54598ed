// View binding for R.layout.bitrate_modal, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lanrivio.aos.mnetplus.R;

/**
 * The bitrate_modal layout is a single TextView, so rootView and bitrateTextView refer to one and
 * the same view.
 */
public final class BitrateModalBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView bitrateTextView;

  private BitrateModalBinding(@NonNull TextView rootView, @NonNull TextView bitrateTextView) {
    this.rootView = rootView;
    this.bitrateTextView = bitrateTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static BitrateModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching builds the layout params from parent; attaching
    // happens separately below.
    TextView root = (TextView) inflater.inflate(R.layout.bitrate_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new BitrateModalBinding(root, root);
  }
}
