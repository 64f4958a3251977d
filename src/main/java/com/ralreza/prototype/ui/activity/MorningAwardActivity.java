/*
 * Drives the morning award screen through a chain of presenter requests: a refresh loads award
 * info, a successful info reply starts the detail load, and a successful detail reply starts the
 * record load. Every presenter reply comes back as a ResponseEvent on the main thread, and
 * onResponse routes it by its request code to one handler. The latest detail is held in
 * awardDetail. Join, sign and user events replace it with rebuilt copies carrying a changed user
 * award, and the sign grid and action button are then redrawn from it. Records fill a paged
 * gallery whose pages are recycled and shifted sideways as they scroll.
 */
package com.ralreza.prototype.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import dagger.android.AndroidInjection;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail.SignDay;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail.Status;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardInfo;
import com.ralreza.prototype.data.proto.MorningAwardProto.FlagResult;
import com.ralreza.prototype.data.proto.MorningAwardProto.RecordList;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;
import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;
import com.ralreza.prototype.data.proto.ShareProto.ShareItem;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.error.ErrorToaster;
import com.ralreza.prototype.net.ResponseEvent;
import com.ralreza.prototype.net.presenter.AwardPresenter;
import com.ralreza.prototype.mvp.presenter.ShareCallbackRegistry;
import com.ralreza.prototype.mvp.view.BrowseListener;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.service.ShareHelper;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.dialog.MorningAwardJoinDialog;
import com.ralreza.prototype.ui.dialog.MorningAwardRecordDialog;
import com.ralreza.prototype.ui.widget.share.ShareToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.android.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorningAwardActivity extends BaseActivity implements BrowseListener, OnRefreshListener {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.sign_time)
    HLTextView signTimeView;

    @BindView(R.id.sign_tips)
    HLTextView signTipsView;

    @BindView(R.id.share_title)
    HLTextView shareTitleView;

    @BindView(R.id.help_title)
    HLTextView helpTitleView;

    @BindView(R.id.total_money)
    HLTextView totalMoneyView;

    @BindView(R.id.multiply)
    HLTextView multiplyView;

    @BindView(R.id.join_in)
    HLTextView joinInView;

    @BindView(R.id.carve_up)
    HLTextView carveUpView;

    @BindView(R.id.sign_list)
    HLGridLayout signListView;

    @BindView(R.id.history_gallery)
    ViewPager recordGallery;

    @BindView(R.id.loading)
    ContentLoadingProgressBar loadingView;

    @BindView(R.id.action)
    HLButton mActionBtn;

    @Inject
    AwardPresenter awardPresenter;

    @Inject
    Navigator router;

    @Inject
    HostSwitch userSession;

    @Inject
    ShareHelper shareHelper;

    @Inject
    ShareCallbackRegistry shareManager;

    private Unbinder unbinder;

    /**
     * awardInfo is kept only for its help route. awardDetail stays null until the first detail
     * reply, and until then the action button and user events do nothing. selectedRecord must be
     * set before a record-detail reply arrives, or that reply only hides the loading view.
     */
    private AwardInfo awardInfo;
    AwardDetail awardDetail, selectedRecord;

    /**
     * Request codes tag each presenter call so onResponse can tell the replies apart. They are
     * final ints with constant values, which lets them serve as case labels, and they must stay
     * distinct. Join and sign replies share one handler, while the sign request from the action
     * button is sent with requestFlag.
     */
    private final int requestInfo = 1;
    private final int requestDetail = 2;
    private final int requestRecords = 3;
    final int requestJoin = 4;
    private final int requestSign = 5;
    private final int requestFlag = 6;
    final int requestRecordDetail = 7;

    /**
     * Holds record-detail user awards keyed by record id. An entry is added only when a reply is a
     * UserAward.
     */
    SparseArray<UserAward> recordCache = new SparseArray<>();

    /**
     * Set by updateSignList from the sign day whose title is today's date, and read by
     * updateActionButton. A load with no matching title leaves the previous value.
     */
    private boolean todayTimedOut = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injected fields are filled before super.onCreate runs, so they are ready for everything
        // that follows.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning_award);
        // Binding must follow setContentView, because it looks the views up in the layout that was
        // just set.
        unbinder = ButterKnife.bind(this);

        smartRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; nothing is paged in by loading more.
        smartRefreshLayout.setEnableLoadMore(false);

        // After it is attached, share bar and share results come back through onOpenShareBar and
        // onShare.
        shareManager.attachView(this);

        // An info error, handleDetailResult and the join and record-detail handlers hide this again.
        loadingView.show();
        awardPresenter.attachView(this);
        // Triggers onRefresh, which starts the info, detail, records chain. The refresh indicator
        // is closed either by the info error path or by the detail handler.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        awardPresenter.detachView();
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.back, R.id.help, R.id.help1, R.id.share, R.id.action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // The share bar description is requested asynchronously and shown in
                // onOpenShareBar.
                shareManager.loadShareBar(1, 0, ShareChannel.all);
                break;
            case R.id.action:
                onActionButton();
                break;
            case R.id.help:
            case R.id.help1:
                // The help route comes from the info reply, so help does nothing until info has
                // loaded.
                if (awardInfo != null) {
                    router.navigate(this, awardInfo.getHelpRoute());
                }
                break;
        }
    }

    /**
     * Without a user award this goes to login. If joined, it signs in. If not joined, it shows the
     * join dialog. Nothing happens until awardDetail has loaded.
     */
    private void onActionButton() {
        if (awardDetail == null) {
            return;
        }
        if (awardDetail.hasUserAward()) {
            if (awardDetail.getUserAward().getJoined()) {
                // The sign request is tagged with requestFlag. Its reply therefore goes to
                // handleFlagResult, which marks the user award signed, and not to the join
                // handler.
                awardPresenter.sign(requestFlag, awardDetail.getId());
            } else {
                new MorningAwardJoinDialog(this, awardDetail.getJoinTips(),
                        new MorningAwardJoinCallback(this)).showDialog();
            }
        } else {
            // If a type 4 user event later arrives with a user logged in, onEvent sends the join
            // request.
            router.openLogin(this, null, null, null, null);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Each refresh restarts the whole chain from the info request, and every later step runs
        // only when the reply before it succeeds.
        awardPresenter.loadInfo(requestInfo);
    }

    @Override
    public void onOpenShareBar(ShareProto.ShareBarInfo shareBarInfo, Exception e) {
        if (e != null) {
            ErrorToaster.showError(this, e);
        } else {
            new ShareToolBar(this, shareBarInfo, router, shareHelper).show();
        }
    }

    @Override
    public void onShare(ShareItem shareItem, Exception e) {
        if (e != null) {
            ErrorToaster.showError(this, e);
        } else {
            shareHelper.share(this, shareItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserConverter event) {
        // For type 4 events the detail follows the session. With no user, the user award is
        // stripped so the button falls back to its logged-out state. With a user, a join request
        // is sent, and its reply arrives at handleJoinResult.
        if (event.getType() == 4) {
            if (userSession.getUser() == null) {
                if (awardDetail != null && awardDetail.hasUserAward()) {
                    awardDetail = awardDetail.toBuilder().clearUserAward().build();
                }
            } else {
                if (awardDetail != null) {
                    awardPresenter.join(requestJoin, awardDetail.getId());
                }
            }
        }
        // Runs for every event type, and does nothing while no detail has loaded.
        updateAwardView(awardDetail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponse(ResponseEvent event) {
        // Codes that match no case are ignored.
        switch (event.getRequestCode()) {
            case requestInfo:
                handleInfoResult(event);
                break;
            case requestDetail:
                handleDetailResult(event);
                break;
            case requestRecords:
                handleRecordsResult(event);
                break;
            case requestJoin:
            case requestSign:
                handleJoinResult(event);
                break;
            case requestFlag:
                handleFlagResult(event);
                break;
            case requestRecordDetail:
                handleRecordDetailResult(event);
                break;
        }
    }

    /**
     * The detail load starts only when info succeeds. An info error ends the chain, closes the
     * refresh indicator and loading view, and nothing else is loaded.
     */
    private void handleInfoResult(ResponseEvent event) {
        Object object = event.getData();
        if (object instanceof Exception) {
            ToastUtil.show(this, ((Exception)object).getLocalizedMessage());
            smartRefreshLayout.finishRefresh();
            loadingView.hide();
        } else if (object instanceof AwardInfo) {
            // The detail request is sent as soon as info succeeds, and the header texts are then
            // filled from the same reply.
            awardPresenter.loadDetail(requestDetail);
            AwardInfo info = (AwardInfo)object;
            signTimeView.setText(info.getSignTime());
            signTipsView.setText(info.getSignTips());
            shareTitleView.setText(info.getShareTitle());
            helpTitleView.setText(info.getHelpTitle());
            awardInfo = info;
        }
    }

    private void handleDetailResult(ResponseEvent event) {
        Object object = event.getData();
        if (object instanceof Exception) {
            // After a detail error no records are loaded, but the refresh indicator and loading
            // view are still closed below.
            ToastUtil.show(this, ((Exception)object).getLocalizedMessage());
        } else if (object instanceof AwardDetail) {
            awardPresenter.loadRecords(requestRecords);
            AwardDetail detail = (AwardDetail)object;
            // The grid gets its base styles and todayTimedOut first. updateAwardView then paints
            // the signed days on top of them and reads todayTimedOut for the button.
            updateSignList(detail.getSignDaysList());
            totalMoneyView.setText(detail.getTotalMoney());
            joinInView.setText(detail.getJoinIn());
            carveUpView.setText(detail.getCarveUp());
            updateAwardView(detail);
            // Stored only after the view update, because updateAwardView works from the local
            // detail.
            awardDetail = detail;
        }
        // Reached on success and on error, so the refresh indicator and loading view close after
        // every detail reply.
        smartRefreshLayout.finishRefresh();
        loadingView.hide();
    }

    private void handleRecordsResult(ResponseEvent event) {
        Object object = event.getData();
        if (object instanceof Exception) {
            ToastUtil.show(this, ((Exception)object).getLocalizedMessage());
        } else if (object instanceof RecordList) {
            RecordList response = (RecordList)object;
            List<AwardDetail> recordList = response.getRecordsList();
            // Keeps two pages alive on each side of the current one, so neighbouring records stay
            // laid out while the transformer shifts them.
            recordGallery.setOffscreenPageLimit(2);
            recordGallery.setPageTransformer(false, new OffsetPageTransformer(this));
            // A new adapter is built on every records reply, so each refresh rebuilds the gallery.
            recordGallery.setAdapter(new RecordPagerAdapter(recordList, new MorningAwardRecordClickListener(this)));
            // Selects the first record flagged current. If none is flagged, or the list is empty,
            // the gallery stays on its first page.
            for (int i = 0, len = recordList.size(); i < len; i++) {
                AwardDetail record = recordList.get(i);
                if (record.getCurrent()) {
                    recordGallery.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private void handleJoinResult(ResponseEvent event) {
        Object object = event.getData();
        if (object instanceof Exception) {
            ToastUtil.show(this, ((Exception)object).getLocalizedMessage());
        } else if (object instanceof UserAward) {
            UserAward award = (UserAward)object;
            if (awardDetail != null) {
                awardDetail = awardDetail.toBuilder().setUserAward(award).build();
            }
            updateAwardView(awardDetail);
        }
        // The loading view is hidden whether the reply succeeded or not.
        loadingView.hide();
    }

    private void handleFlagResult(ResponseEvent event) {
        Object object = event.getData();
        if (object instanceof Exception) {
            ToastUtil.show(this, ((Exception)object).getLocalizedMessage());
        } else if (object instanceof FlagResult) {
            FlagResult result = (FlagResult)object;
            UserAward award = awardDetail.getUserAward();
            if (award != null) {
                // The flag is copied into a rebuilt user award that is marked signed, so
                // updateActionButton then shows the disabled signed state.
                award = award.toBuilder().setFlag(result.getFlag()).setSigned(true).build();
                awardDetail = awardDetail.toBuilder().setUserAward(award).build();
                updateAwardView(awardDetail);
            }
        }
    }

    private void handleRecordDetailResult(ResponseEvent event) {
        // Without a selected record the reply is dropped, and only the loading view is hidden.
        if (selectedRecord != null) {
            Object object = event.getData();
            UserAward userAward = null;
            // Only a UserAward reply is cached. Any other reply, such as an error, still opens the
            // dialog, with a null user award.
            if (object instanceof UserAward) {
                userAward = (UserAward)object;
                recordCache.put(selectedRecord.getId(), userAward);
            }
            MorningAwardRecordDialog.show(getSupportFragmentManager(), selectedRecord, userAward);
        }
        loadingView.hide();
    }

    private void updateAwardView(AwardDetail detail) {
        if (detail == null) return;
        if (detail.hasUserAward()) {
            UserAward award = detail.getUserAward();
            multiplyView.setText(award.getMultiply());
            // Each signed index is a child position in the sign grid, and only those cells are
            // repainted; the rest keep the styles set by updateSignList. For example, indices [0,
            // 2] turn the first and third circles to the signed style with white text.
            List<Integer> indices = award.getSignedIndexList();
            for (int i = 0, len = indices.size(); i < len; i++) {
                Integer index = indices.get(i);
                HLTextView textView = (HLTextView)signListView.getChildAt(index);
                textView.setBackgroundResource(R.drawable.shape_big_award_circle_signed);
                textView.setTextColor(Color.WHITE);
            }
        } else {
            // Without a user award the multiply text shows the logged-out string.
            multiplyView.setText(R.string.big_award_unlogin);
        }
        updateActionButton(detail);
    }

    private void updateActionButton(AwardDetail detail) {
        // Worked cases: normal status, joined, not signed and todayTimedOut false gives the
        // enabled orange sign button. Timeout status with an award that never joined gives the
        // disabled status text. Any status other than normal or timeout also shows the disabled
        // status text.
        UserAward award = detail.hasUserAward() ? detail.getUserAward() : null;
        if (award != null) {
            Status status = detail.getStatus();
            if (status == Status.normal || status == Status.timeout) {
                // Passes for normal status, or for timeout status when the user has already
                // joined. A timeout for someone who never joined falls to the status text.
                if (status != Status.timeout || award.getJoined()) {
                    if (!award.getJoined()) {
                        mActionBtn.setBackgroundResource(R.drawable.selector_award_green_btn);
                        mActionBtn.setText(R.string.big_award_join);
                        mActionBtn.setEnabled(true);
                    } else {
                        // The signed state keeps whatever background was last set and changes only
                        // the text and the enabled flag.
                        if (award.getSigned()) {
                            mActionBtn.setText(R.string.big_award_signed);
                            mActionBtn.setEnabled(false);
                        } else {
                            // A joined but unsigned user is offered signing unless updateSignList
                            // marked today's sign day as timed out.
                            if (!todayTimedOut) {
                                mActionBtn.setBackgroundResource(R.drawable.selector_award_orange_btn);
                                mActionBtn.setText(R.string.big_award_sign);
                                mActionBtn.setEnabled(true);
                            } else {
                                mActionBtn.setText(R.string.big_award_sign_timeout);
                                mActionBtn.setEnabled(false);
                            }
                        }
                    }
                } else {
                    mActionBtn.setText(detail.getStatusText());
                    mActionBtn.setEnabled(false);
                }
            } else {
                mActionBtn.setText(detail.getStatusText());
                mActionBtn.setEnabled(false);
            }
        } else {
            // With no user award the button is enabled only while nobody is logged in, and
            // onActionButton then opens login. A logged-in user without an award sees a disabled
            // join button.
            mActionBtn.setText(R.string.big_award_join);
            if (userSession.getUser() == null) {
                mActionBtn.setEnabled(true);
            } else {
                mActionBtn.setEnabled(false);
            }
        }
    }

    private void updateSignList(List<SignDay> signDays) {
        // Today's date as month.day without leading zeros; for example, 5 March gives "3.5". It is
        // compared with each sign day title below.
        String today = new SimpleDateFormat("M.d", Locale.CHINA).format(System.currentTimeMillis());
        for (int i = 0, len = signDays.size(); i < len; i++) {
            SignDay day = signDays.get(i);
            // Sign days map to grid children by position, so the grid needs at least as many
            // children as there are sign days.
            HLTextView textView = (HLTextView)signListView.getChildAt(i);
            AwardDetail.SignDay.State state = day.getState();
            // Any state outside these three leaves the cell's previous styling unchanged.
            switch (state) {
                case signable:
                    textView.setBackgroundResource(R.drawable.activity_morning_award_sign_circle_cnt);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.textColor1));
                    break;
                case timeout:
                    textView.setBackgroundResource(R.drawable.shape_big_award_circle_overdue);
                    textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                    break;
                case normal:
                    textView.setBackgroundResource(R.drawable.activity_morning_award_sign_circle_nor);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.activity_morning_award_sign_circle_text_color1));
                    break;
            }
            String title = day.getTitle();
            textView.setText(day.getTitle());
            // Only the day whose title is today's date updates todayTimedOut, which is true when
            // that day is in the timeout state.
            if (TextUtils.equals(title, today)) {
                todayTimedOut = state == SignDay.State.timeout;
            }
        }
    }

    /**
     * Pages the pager removes are pooled in recycledViews and refilled for the next position, so a
     * new view is inflated only when the pool is empty.
     */
    private final class RecordPagerAdapter extends PagerAdapter {

        private List<View> recycledViews = new ArrayList<>();
        private List<AwardDetail> records;
        private View.OnClickListener itemClickListener;

        private RecordPagerAdapter(List<AwardDetail> records, View.OnClickListener itemClickListener) {
            this.records = records;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Live pages are never in the pool, so indexOf returns -1, which equals
            // PagerAdapter.POSITION_UNCHANGED, and those pages keep their positions when the
            // adapter is notified.
            return recycledViews.indexOf(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (recycledViews.size() == 0) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                view = inflater.inflate(R.layout.item_activity_morning_award_record, container, false);
                // The click listener is attached only when a view is inflated; reused views
                // already carry it.
                view.setOnClickListener(itemClickListener);
            } else {
                view = recycledViews.remove(0);
            }
            AwardDetail record = records.get(position);
            // The tag is reset on every bind, so a reused view points at its new record.
            view.setTag(record);

            HLTextView titleView = view.findViewById(R.id.date);
            titleView.setText(record.getTitle());
            HLTextView takeInView = view.findViewById(R.id.take_in);
            takeInView.setText(record.getJoinIn());
            HLTextView carveUpView = view.findViewById(R.id.carve_up);
            carveUpView.setText(record.getCarveUp());
            HLTextView carveUpDateView = view.findViewById(R.id.carve_up_date);
            carveUpDateView.setText(record.getCarveUpDate());
            HLImageView flagView = view.findViewById(R.id.flag);
            // The current record gets the highlighted flag drawable and every other record gets
            // the plain one.
            if (record.getCurrent()) {
                flagView.setImageResource(R.drawable.shape_big_award_dialog_shape_cnt);
            } else {
                flagView.setImageResource(R.drawable.shape_big_award_dialog_shape);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The view is pooled before it is removed, so instantiateItem can reuse it.
            recycledViews.add((View)object);
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private final class OffsetPageTransformer implements ViewPager.PageTransformer {

        private int offsetPx;

        private OffsetPageTransformer(Context context) {
            // Read once, in pixels, from a dimension resource.
            this.offsetPx = context.getResources().getDimensionPixelSize(R.dimen.dimen16dp);
        }

        @Override
        public void transformPage(View page, float position) {
            // Each page is shifted by its pager position times the offset. For example, the left
            // neighbour at position -1 moves offsetPx pixels left, and a page halfway in at 0.5
            // moves half that distance right.
            page.setTranslationX(position * offsetPx);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // On API levels below KitKat the parent is asked for a new layout after each
                // translation.
                page.getParent().requestLayout();
            }
        }
    }
}
