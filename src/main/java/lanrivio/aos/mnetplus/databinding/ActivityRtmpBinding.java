// View binding for R.layout.activity_rtmp, in the form the view-binding compiler generates.
package lanrivio.aos.mnetplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.pedro.rtplibrary.view.OpenGlView;
import lanrivio.aos.mnetplus.R;

/**
 * Holds the root FrameLayout of activity_rtmp and sixteen of its child views, looked up once in
 * inflate so callers reach them through fields instead of repeated findViewById calls.
 */
public final class ActivityRtmpBinding {
  /**
   * Kept private and handed out only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field holds the view found under the matching id in inflate, camel-cased from the
   * id, so b_start_stop becomes bStartStop and live_view_cnt becomes liveViewCnt.
   */
  @NonNull
  public final ImageView bStartStop;

  @NonNull
  public final ImageView btnAudioOnly;

  @NonNull
  public final ImageView btnBrightness;

  @NonNull
  public final WebView chatLayout;

  @NonNull
  public final TextView heartCnt;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout liveLayout;

  @NonNull
  public final ImageView liveState;

  @NonNull
  public final TextView liveViewCnt;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout seekView;

  @NonNull
  public final ImageView setiing;

  @NonNull
  public final TextView studioTitle;

  /**
   * Typed as the library's OpenGlView, so the assignment in inflate throws ClassCastException if
   * the layout declares another view class under this id.
   */
  @NonNull
  public final OpenGlView surfaceView;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final LinearLayout verticalBtn;

  /**
   * Private, so inflate is the only way to build a binding; it only stores each reference, in
   * parameter order.
   */
  private ActivityRtmpBinding(@NonNull FrameLayout rootView, @NonNull ImageView bStartStop, @NonNull ImageView btnAudioOnly, @NonNull ImageView btnBrightness, @NonNull WebView chatLayout, @NonNull TextView heartCnt, @NonNull LinearLayout layout, @NonNull LinearLayout liveLayout, @NonNull ImageView liveState, @NonNull TextView liveViewCnt, @NonNull ProgressBar progress, @NonNull FrameLayout seekView, @NonNull ImageView setiing, @NonNull TextView studioTitle, @NonNull OpenGlView surfaceView, @NonNull ImageView switchCamera, @NonNull LinearLayout verticalBtn) {
    this.rootView = rootView;
    this.bStartStop = bStartStop;
    this.btnAudioOnly = btnAudioOnly;
    this.btnBrightness = btnBrightness;
    this.chatLayout = chatLayout;
    this.heartCnt = heartCnt;
    this.layout = layout;
    this.liveLayout = liveLayout;
    this.liveState = liveState;
    this.liveViewCnt = liveViewCnt;
    this.progress = progress;
    this.seekView = seekView;
    this.setiing = setiing;
    this.studioTitle = studioTitle;
    this.surfaceView = surfaceView;
    this.switchCamera = switchCamera;
    this.verticalBtn = verticalBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached, and any layout_ attributes on the
   * layout's root element are not applied.
   */
  @NonNull
  public static ActivityRtmpBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast ties this binding to a FrameLayout root; any other root type in activity_rtmp
    // throws ClassCastException here.
    FrameLayout root = (FrameLayout) inflater.inflate(R.layout.activity_rtmp, null, false);
    // Each lookup returns the first view in the tree under root that carries the id, so an id used
    // twice in the layout resolves to its first occurrence.
    ImageView bStartStop = root.findViewById(R.id.b_start_stop);
    ImageView btnAudioOnly = root.findViewById(R.id.btnAudioOnly);
    ImageView btnBrightness = root.findViewById(R.id.btnBrightness);
    WebView chatLayout = root.findViewById(R.id.chat_layout);
    TextView heartCnt = root.findViewById(R.id.heart_cnt);
    LinearLayout layout = root.findViewById(R.id.layout);
    LinearLayout liveLayout = root.findViewById(R.id.live_layout);
    ImageView liveState = root.findViewById(R.id.live_state);
    TextView liveViewCnt = root.findViewById(R.id.live_view_cnt);
    ProgressBar progress = root.findViewById(R.id.progress);
    FrameLayout seekView = root.findViewById(R.id.seekView);
    ImageView setiing = root.findViewById(R.id.setiing);
    TextView studioTitle = root.findViewById(R.id.studio_title);
    OpenGlView surfaceView = root.findViewById(R.id.surfaceView);
    ImageView switchCamera = root.findViewById(R.id.switch_camera);
    LinearLayout verticalBtn = root.findViewById(R.id.vertical_btn);
    return new ActivityRtmpBinding(root, bStartStop, btnAudioOnly, btnBrightness, chatLayout, heartCnt, layout, liveLayout, liveState, liveViewCnt, progress, seekView, setiing, studioTitle, surfaceView, switchCamera, verticalBtn);
  }
}
