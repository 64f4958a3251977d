/*
 * Wires MorningAwardActivity to its layout. The constructor looks up each bound view by id, stores
 * it in the activity's field, and attaches a listener object to the five clickable views. A
 * required lookup throws when an id is missing, so a layout lacking any of these views fails at
 * bind time. unbind reverses this: it clears every field, detaches each listener and drops the
 * target, so a second unbind throws.
 */
package com.ralreza.prototype.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MorningAwardActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the check there uses that to detect a repeated call.
   */
  private MorningAwardActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View actionButtonView;
  private View backButtonView;
  private View helpButtonView;
  private View help1ButtonView;
  private View shareButtonView;

  @UiThread
  public MorningAwardActivity_ViewBinding(MorningAwardActivity target) {
    // Searches the window's whole decor view, so views anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MorningAwardActivity_ViewBinding(final MorningAwardActivity target, View source) {
    this.target = target;

    View view;
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.signTimeView = Utils.findRequiredViewAsType(source, R.id.sign_time, "field 'signTimeView'", HLTextView.class);
    target.signTipsView = Utils.findRequiredViewAsType(source, R.id.sign_tips, "field 'signTipsView'", HLTextView.class);
    target.shareTitleView = Utils.findRequiredViewAsType(source, R.id.share_title, "field 'shareTitleView'", HLTextView.class);
    target.helpTitleView = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'helpTitleView'", HLTextView.class);
    target.totalMoneyView = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'totalMoneyView'", HLTextView.class);
    target.multiplyView = Utils.findRequiredViewAsType(source, R.id.multiply, "field 'multiplyView'", HLTextView.class);
    target.joinInView = Utils.findRequiredViewAsType(source, R.id.join_in, "field 'joinInView'", HLTextView.class);
    target.carveUpView = Utils.findRequiredViewAsType(source, R.id.carve_up, "field 'carveUpView'", HLTextView.class);
    target.signListView = Utils.findRequiredViewAsType(source, R.id.sign_list, "field 'signListView'", HLGridLayout.class);
    target.recordGallery = Utils.findRequiredViewAsType(source, R.id.history_gallery, "field 'recordGallery'", ViewPager.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", ContentLoadingProgressBar.class);
    // The action view is both a field and a click source, so it is found once and then cast to
    // HLButton.
    view = Utils.findRequiredView(source, R.id.action, "field 'mActionBtn' and method 'onClick'");
    target.mActionBtn = Utils.castView(view, R.id.action, "field 'mActionBtn'", HLButton.class);
    actionButtonView = view;
    view.setOnClickListener(new MorningAwardActionClickListener(this, target));
    // Back, help, help1 and share only receive clicks and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new MorningAwardBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
    helpButtonView = view;
    view.setOnClickListener(new MorningAwardHelpClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.help1, "method 'onClick'");
    help1ButtonView = view;
    view.setOnClickListener(new MorningAwardHelp1ClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareButtonView = view;
    view.setOnClickListener(new MorningAwardShareClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    MorningAwardActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.signTimeView = null;
    target.signTipsView = null;
    target.shareTitleView = null;
    target.helpTitleView = null;
    target.totalMoneyView = null;
    target.multiplyView = null;
    target.joinInView = null;
    target.carveUpView = null;
    target.signListView = null;
    target.recordGallery = null;
    target.loadingView = null;
    target.mActionBtn = null;

    // Listeners are removed so the views no longer hold the listener objects, which were built
    // with this binding and the activity.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    help1ButtonView.setOnClickListener(null);
    help1ButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
