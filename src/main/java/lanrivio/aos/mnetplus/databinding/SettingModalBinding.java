// View binding for R.layout.setting_modal, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import lanrivio.aos.mnetplus.R;

/**
 * The setting_modal layout is a single TextView, so rootView and textView refer to the same view.
 */
public final class SettingModalBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private SettingModalBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static SettingModalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but no attach gives the root layout params that match parent; adding
    // happens only in the branch below.
    TextView root = (TextView) inflater.inflate(R.layout.setting_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SettingModalBinding(root, root);
  }
}
