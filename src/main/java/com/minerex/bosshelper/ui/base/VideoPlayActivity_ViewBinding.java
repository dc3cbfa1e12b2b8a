/*
 * Connects VideoPlayActivity's annotated view fields and click methods to views in its layout. The
 * constructor looks up each required view, casts it into the target field, and attaches debouncing
 * click listeners that forward to the activity's handlers. The three clickable views are kept in
 * fields so unbind can detach their listeners. unbind clears the target's fields and may run only
 * once.
 */
package com.minerex.bosshelper.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View view7f0900d3;

  private View view7f0903a2;

  private View view7f0900c2;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type.
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", LinearLayout.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // One lookup serves both the centerPlayImg field and its click handler.
    view = Utils.findRequiredView(source, R.id.center_play_img, "field 'centerPlayImg' and method 'onCenterPlayImgClick'");
    target.centerPlayImg = Utils.castView(view, R.id.center_play_img, "field 'centerPlayImg'", ImageView.class);
    view7f0900d3 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before delegating to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterPlayImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_img, "field 'playImg' and method 'onPlayImgClick'");
    target.playImg = Utils.castView(view, R.id.play_img, "field 'playImg'", ImageView.class);
    view7f0903a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayImgClick();
      }
    });
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
    target.processSeekbar = Utils.findRequiredViewAsType(source, R.id.process_seekbar, "field 'processSeekbar'", SeekBar.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
    // cancel_img has only a click method and no field, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.cancel_img, "method 'onCancelClick'");
    view7f0900c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topContainer = null;
    target.bottomContainer = null;
    target.videoView = null;
    target.centerPlayImg = null;
    target.playImg = null;
    target.startTimeTv = null;
    target.processSeekbar = null;
    target.totalTimeTv = null;

    // Removing listeners drops the views' references to the activity through the anonymous
    // listeners.
    view7f0900d3.setOnClickListener(null);
    view7f0900d3 = null;
    view7f0903a2.setOnClickListener(null);
    view7f0903a2 = null;
    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
  }
}
