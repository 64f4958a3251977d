/*
 * Wires JJTokActivity's bound views and click handlers. The constructor looks up six views into
 * the activity's fields and attaches a separate listener to each of the five clickable views,
 * keeping those views so unbind can detach them. unbind reverses all of this and may run only once
 * per binding.
 */
package com.ralreza.prototype.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;

public class JJTokActivity_ViewBinding implements Unbinder {
  private JJTokActivity target;

  private View viewNavBack;

  private View viewShareSession;

  private View viewShareTimeline;

  private View viewShareTimeline2;

  private View viewLike;

  @UiThread
  public JJTokActivity_ViewBinding(JJTokActivity target) {
    // Searches the whole decor view, so views anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JJTokActivity_ViewBinding(final JJTokActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'mAvatarView'", HLCircleImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.v_name, "field 'mNameView'", HLTextView.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.v_description, "field 'mDescriptionView'", HLTextView.class);
    target.mIconLike = Utils.findRequiredViewAsType(source, R.id.v_icon_like, "field 'mIconLike'", HLImageView.class);
    target.mLikeView = Utils.findRequiredViewAsType(source, R.id.v_text_like, "field 'mLikeView'", HLTextView.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.v_money, "field 'mMoneyView'", HLTextView.class);
    // Here the quoted text names the click handler instead of a field.
    view = Utils.findRequiredView(source, R.id.nav_back, "method 'onClick'");
    // Kept so that unbind can clear its listener.
    viewNavBack = view;
    view.setOnClickListener(new NavBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_share_session, "method 'onClick'");
    viewShareSession = view;
    view.setOnClickListener(new ShareSessionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_share_timeline, "method 'onClick'");
    viewShareTimeline = view;
    view.setOnClickListener(new ShareTimelineClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_share_timeline2, "method 'onClick'");
    viewShareTimeline2 = view;
    view.setOnClickListener(new ShareTimeline2ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'onClick'");
    viewLike = view;
    view.setOnClickListener(new LikeClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    JJTokActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mDescriptionView = null;
    target.mIconLike = null;
    target.mLikeView = null;
    target.mMoneyView = null;

    // Removing the listeners drops their references to the activity and this binding.
    viewNavBack.setOnClickListener(null);
    viewNavBack = null;
    viewShareSession.setOnClickListener(null);
    viewShareSession = null;
    viewShareTimeline.setOnClickListener(null);
    viewShareTimeline = null;
    viewShareTimeline2.setOnClickListener(null);
    viewShareTimeline2 = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
  }
}
