/*
 * Home tab. init loads the home data and, when logged in, the unread count; setHomeData then fills
 * the banner, the shortcut slots, and one list of hot-line and comment rows. Clicks on shortcut
 * slots are resolved through iconMap, which setHomeData fills, and links open a web page or an
 * in-app screen through openLink. EventBus login and logout events refresh or clear the unread
 * mark, and the app bar's collapse state is passed to MainActivityPresenter to restyle tab 1.
 */
package com.raldevo.zy.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.login.LoginIn;
import com.raldevo.zy.bean.event.login.LoginOut;
import com.raldevo.zy.bean.home.Comment;
import com.raldevo.zy.bean.home.CommentTitle;
import com.raldevo.zy.bean.home.DataContent;
import com.raldevo.zy.bean.home.ExpressLine;
import com.raldevo.zy.bean.home.HomeData;
import com.raldevo.zy.bean.home.HotLineTitle;
import com.raldevo.zy.bean.home.HotLineWithTitle;
import com.raldevo.zy.bean.notice.NoticeCount;
import com.raldevo.zy.common.adapter.HomeBannerAdapter;
import com.raldevo.zy.common.adapter.HomeDataAdapter;
import com.raldevo.zy.common.listener.AppBarStateChangeListener;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.OpenActivityUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.home.msg.MessageCenterActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.view.home.HomeDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: banners, up to four shortcut icons, hot lines by title and user comments, and the unread
 * mark of the message centre.
 */
public class HomeFragmentPresenter extends FragmentPresenter<HomeDelegate> implements OnErrorClickReloadListener {
    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell the login
     * screen's result from the message centre's.
     */
    private final int REQ_CODE_FOR_LOGIN = 99;
    private final int REQ_CODE_GO_MESSAGE = 98;

    /**
     * The shortcut shown in each icon slot, keyed by the slot's view id.
     */
    private final SparseArray<DataContent> iconMap = new SparseArray<>();

    @Override
    protected Class<HomeDelegate> getDelegateClass() {
        return HomeDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
        // The message icon's clicks pass through onClick's throttle before reaching
        // onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.iv_msg);
        // A fully collapsed app bar turns tab 1 into its scroll-to-top style, and a fully expanded
        // one turns it back.
        viewDelegate.setScrollListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // IDLE is reported while the bar is between its ends, so the tab style changes
                // only at full collapse or full expansion.
                if (state != State.IDLE) {
                    getMain().setScrollTab1(state == State.COLLAPSED);
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Unregistered in onDestroy.
        EventBusUtils.register(this);
        queryHomeData();
        // While logged out nothing is requested; the LoginIn event requests the count later.
        if (UserUtils.isLogin()) queryUnreadCount();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy nulls viewDelegate, so no login event can reach a
        // handler that uses it afterwards.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReload() {
        queryHomeData();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_msg) {
            // The message centre needs a login; while logged out, login opens instead.
            if (UserUtils.isLogin()) {
                startActivityForResult(new Intent(getActivity(), MessageCenterActivityPresenter.class), REQ_CODE_GO_MESSAGE);
            } else {
                startActivityForResult(new Intent(getActivity(), LoginActivityPresenter.class), REQ_CODE_FOR_LOGIN);
            }
        } else {
            // Any other view id is looked up among the shortcut slots; an id that is not there
            // does nothing.
            DataContent icon = iconMap.get(viewId);
            if (icon != null) openLink(icon);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(LoginIn loginIn) {
        queryUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginOut(LoginOut loginOut) {
        // Logout hides the mark without asking the server.
        viewDelegate.showUnRead(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Messages read in the message centre change the unread mark.
        if (REQ_CODE_GO_MESSAGE == requestCode) {
            // Runs for any result code, including a return by the back button.
            queryUnreadCount();
        } else if (REQ_CODE_FOR_LOGIN == requestCode && resultCode == Activity.RESULT_OK) {
            // A successful login continues to the message centre the user first tapped; a
            // cancelled login opens nothing.
            startActivityForResult(new Intent(getActivity(), MessageCenterActivityPresenter.class), REQ_CODE_GO_MESSAGE);
        }
    }

    /**
     * Called by the main activity when the home tab is tapped again in its scroll style.
     */
    public void scrollToTop() {
        viewDelegate.scrollToTop();
        // Moving the app bar offset directly reports no state change, so the tab style is reset
        // here.
        getMain().setScrollTab1(false);
    }

    public MainActivityPresenter getMain() {
        // The host activity must be a MainActivityPresenter; any other host makes this cast throw.
        return (MainActivityPresenter) getActivity();
    }

    private void queryHomeData() {
        // The spinner covers the page on every load, including reloads.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getHomeData(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<HomeData>>() {
                    @Override
                    public void onNext(BaseResponse<HomeData> response) {
                        super.onNext(response);
                        if (response.isSuccess() && response.getData() != null) {
                            viewDelegate.getLoadingView().hide();
                            setHomeData(response.getData());
                        } else if (response.isSuccess()) {
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                        } else {
                            viewDelegate.getLoadingView().showByCustomError(response.getText());
                        }
                    }

                    @Override
                    protected void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        // Code 400 shows the network-error page; every other failure shows the
                        // generic "request failed" message.
                        if (code == 400) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
                        }
                    }
                }));
    }

    private void queryUnreadCount() {
        addDisposable(apiService.getUnreadCount(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<NoticeCount>>() {
                    @Override
                    public void onNext(BaseResponse<NoticeCount> response) {
                        super.onNext(response);
                        // A failed or empty answer leaves the mark as it was.
                        if (response.isSuccess() && response.getData() != null) {
                            viewDelegate.showUnRead(response.getData().getCount() > 0);
                        }
                    }
                }));
    }

    private void setHomeData(HomeData homeData) {
        // 轮播图
        List<DataContent> banner = homeData.getBanner();
        // An empty banner list leaves whatever banner was set before, so a reload with no banners
        // keeps the old ones.
        if (banner != null && banner.size() != 0) {
            HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(banner);
            bannerAdapter.setOnBannerListener((data, position) -> openLink(data));
            viewDelegate.setBannerContent(bannerAdapter);
        }

        // 快捷入口, at most four slots
        List<DataContent> icons = homeData.getIcons();
        // Cleared first, so a slot id cannot still point at a shortcut from an earlier load.
        iconMap.clear();
        if (icons != null) {
            // At most four: with six icons only indices 0 to 3 are placed, and the rest are
            // ignored.
            for (int i = 0; i < icons.size() && i < 4; i++) {
                DataContent icon = icons.get(i);
                // setIconByIndex returns the slot's view id, which becomes the iconMap key and
                // gets this fragment as its click listener.
                int id = viewDelegate.setIconByIndex(i, icon.getImage(), icon.getTitle());
                iconMap.put(id, icon);
                viewDelegate.setOnClickListener(this, id);
            }
        }

        List<MultiItemEntity> items = new ArrayList<>();
        // 热门线路: one tab per title; the adapter puts the first title's lines under the tabs.
        List<HotLineWithTitle> hotLines = homeData.getHotLines();
        List<ExpressLine> firstLines = null;
        if (hotLines != null && hotLines.size() != 0) {
            List<String> titles = new ArrayList<>();
            // Keeps the server's order, so titles and map entries line up; a duplicate title
            // appears twice in titles, but the map keeps only the last one's lines.
            LinkedHashMap<String, List<ExpressLine>> lineMap = new LinkedHashMap<>();
            for (HotLineWithTitle hotLine : hotLines) {
                titles.add(hotLine.getTitle());
                lineMap.put(hotLine.getTitle(), hotLine.getLists());
            }
            items.add(new HotLineTitle(titles, lineMap));
            firstLines = hotLines.get(0).getLists();
            // An entity whose only content is the TYPE_LINE view type; it adds one row of that
            // type after the tab row.
            items.add(() -> HomeDataAdapter.TYPE_LINE);
        }

        // 用户评价: the last comment gets the LAST row style.
        List<Comment> comments = homeData.getComments();
        if (comments != null && comments.size() != 0) {
            items.add(new CommentTitle(getString(R.string.home_hint_2)));
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                // With three comments, indices 0 and 1 get TYPE_COMMENT_CONTENT and index 2 gets
                // the LAST type; a single comment gets LAST.
                comment.setItemType(i == comments.size() - 1 ? HomeDataAdapter.TYPE_COMMENT_CONTENT_LAST : HomeDataAdapter.TYPE_COMMENT_CONTENT);
                items.add(comment);
            }
        }

        HomeDataAdapter adapter = new HomeDataAdapter(items);
        // Tapping a hot line opens the freight estimate.
        adapter.setOnItemClickListener((homeAdapter, view, position) -> {
            // Titles, comments and any other rows ignore taps.
            if (adapter.getItem(position) instanceof ExpressLine) {
                startActivity(new Intent(getActivity(), FreightEstimateActivityPresenter.class));
            }
        });
        viewDelegate.setAdapter(adapter);
        // Called after the adapter is attached; firstLines stays null when there were no hot
        // lines.
        adapter.changeHotLine(firstLines);
    }

    /**
     * A link is either one of the app's own screens (see OpenActivityUtils) or a web address; an
     * empty or unknown link opens nothing.
     */
    private void openLink(DataContent content) {
        String link = content.getLink();
        if (TextUtils.isEmpty(link)) return;
        // The "http" prefix also matches "https" links.
        if (link.startsWith("http")) {
            RouteUtils.startWeb(getActivity(), link);
            return;
        }
        // A null intent, for text that no screen matches, opens nothing.
        Intent intent = OpenActivityUtils.startActivityByText(getActivity(), link, content.getTitle());
        if (intent != null) startActivity(intent);
    }
}
