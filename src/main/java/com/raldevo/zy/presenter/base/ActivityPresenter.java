/*
 * Base activity that pairs each screen with a view delegate. The delegate is created by reflection
 * from getDelegateClass in the constructor. onCreate runs the protected hooks in a fixed order:
 * setting, creating the delegate's view, immersive status bar setup, initToolbar, initWidget,
 * bindEvenListener, init, and finally the floating customer-service button. Subclasses override
 * the boolean and title hooks to change the defaults. The class also collects RxJava subscriptions
 * and a one-second task-wait poll, and releases both in onDestroy. It also drops clicks that come
 * too fast.
 */
package com.raldevo.zy.presenter.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.raldevo.zy.R;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.LanguageUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.presenter.other.LaunchActivity;
import com.raldevo.zy.view.base.IDelegate;
import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.zj.easyfloat.EasyFloat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity
        implements View.OnClickListener {

    protected ApiService apiService;
    protected T viewDelegate;
    private CompositeDisposable disposableContainer;

    /**
     * onClick drops any click that arrives within this many milliseconds of the last accepted
     * click.
     */
    private final int MIN_CLICK_DELAY_TIME = 250;
    private long lastClickTime = 0;

    private Disposable waitDisposable;
    /**
     * Counts the tasks still pending. Set by startWaitAllTask, lowered by completeOne, and read
     * each second by the poll.
     */
    private AtomicInteger waitTaskCount;

    public ActivityPresenter() {
        try {
            apiService = RequestHelper.getInstance().getApiService();
            // Runs before onCreate, so the delegate exists before any hook. The delegate class
            // needs an accessible no-argument constructor; if reflection fails, a RuntimeException
            // is thrown.
            viewDelegate = getDelegateClass().newInstance();
            disposableContainer = new CompositeDisposable();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtils, so every resource lookup in
        // this activity uses that language.
        super.attachBaseContext(LanguageUtils.build(newBase).setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the delegate creates its view, so subclasses can set things up that must
        // exist before content is set.
        setting();

        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        // The status bar is styled only in full-screen mode. By default it uses dark icons,
        // statusBarColor and fitsSystemWindows true.
        if (isFullScreen()) {
            ImmersionBar immersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(isStatusBarDark())
                    .statusBarColor(statusBarColor())
                    .fitsSystemWindows(fitsSystemWindows());
            if (isHideStatusBar())
                immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
            if (isShowKeyboard())
                immersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            immersionBar.init();
        }
        // The toolbar is set up only after setContentView, because it uses the delegate's toolbar
        // and title views. Widgets are then set up before listeners are bound and before init
        // runs.
        initToolbar();
        viewDelegate.initWidget();
        bindEvenListener();
        init();

        //增加悬浮窗
        if (addFloatService()) {
            addFloatWindow();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the unread badge when the user comes back to this activity.
        if (addFloatService()) {
            showServiceUnreadMsg();
        }
    }

    protected boolean isShowKeyboard() {
        return false;
    }

    /**
     * 是否增加的咨询 悬浮窗
     *
     * @return Boolean
     */
    protected boolean addFloatService() {
        return true;
    }

    /**
     * 悬浮窗距离底部位置
     *
     * @return int
     */
    protected int getBottomHeight() {
        // Default offset of the floating button from the bottom. addFloatWindow adds dp_8 on top
        // of this.
        return (int) getResources().getDimension(R.dimen.dp_120);
    }

    protected void setting() {
    }

    protected @ColorRes
    int statusBarColor() {
        return R.color.statusBarColor;
    }

    /**
     * 状态栏字体是否为深色
     *
     * @return true
     */
    protected boolean isStatusBarDark() {
        return true;
    }

    /**
     * 是否全屏操作，如果当前界面为有背景图，没必要改状态栏颜色，可以设置全屏状态
     *
     * @return true
     */
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * 是否隐藏状态栏
     *
     * @return false，默认不隐藏
     */
    protected boolean isHideStatusBar() {
        return false;
    }

    /**
     * fitSystemWindow
     *
     * @return true
     */
    protected boolean fitsSystemWindows() {
        return true;
    }

    protected void init() {
    }

    @Override
    public void onClick(View v) {
        // Accepts a click only when more than 250 ms have passed. If the last click was accepted
        // at 1000, a click at 1250 is dropped and one at 1251 goes to onNoDoubleClick.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View v) {
    }


    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the whole task moves to the back even when this activity is not
        // the task root.
        return super.moveTaskToBack(true);
    }

    /**
     * 开启等待任务，每秒检查一次，剩余任务数为0时回调{@link #onTaskAllComplete()}
     *
     * @param countNList 任务数量
     */
    protected void startWaitAllTask(int countNList) {
        // Any earlier poll is cancelled first. The interval starts at 0, so the first check runs
        // right away: starting with 0 tasks calls onTaskAllComplete at once. The callback fires
        // every second while the count is 0, until the poll is cancelled.
        cancelWaitTask();
        waitTaskCount = new AtomicInteger(countNList);
        waitDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (waitTaskCount.get() == 0) {
                        onTaskAllComplete();
                    }
                });
    }

    /**
     * 完成某一个任务
     *
     * @see ActivityPresenter#startWaitAllTask(int) 这个用法
     */
    protected void completeOne() {
        // Decrements only from 1 or more, so the count never goes below zero. Extra calls, or
        // calls before startWaitAllTask, have no effect.
        if (waitTaskCount != null && waitTaskCount.get() >= 1) {
            waitTaskCount.set(waitTaskCount.get() - 1);
        }
    }

    /**
     * 全部任务完成
     *
     * @see ActivityPresenter#startWaitAllTask(int) 这个用法
     */
    protected void onTaskAllComplete() {
        // The default stops the poll. An override that skips super keeps being called every
        // second.
        cancelWaitTask();
    }

    /**
     * 手动取消等待任务
     */
    protected void cancelWaitTask() {
        if (waitDisposable != null && !waitDisposable.isDisposed()) {
            waitDisposable.dispose();
            // Setting the field to null makes repeated cancels and the cancel in onDestroy do
            // nothing.
            waitDisposable = null;
        }
    }

    //设置标题
    protected String getTitleText() {
        return "";
    }

    protected int getTitleTextId() {
        return 0;
    }

    /**
     * 展示toolBar
     */
    protected void initToolbar() {
        Toolbar toolbar = viewDelegate.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (displayHomeAsUp()) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                // The ActionBar's own title is turned off, so only the delegate's title view shows
                // text.
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        String titleText = getTitleText();
        int titleTextId = getTitleTextId();
        TextView titleView = viewDelegate.getTitleView();
        // A non-empty getTitleText wins over getTitleTextId. When neither is set, the title view
        // is left as it is.
        if (!TextUtils.isEmpty(titleText)) {
            if (titleView != null)
                viewDelegate.getTitleView().setText(titleText);
        } else if (titleTextId != 0) {
            if (titleView != null)
                viewDelegate.getTitleView().setText(titleTextId);
        }

    }

    protected void setToolbarTitle(String title) {
        // The null checks matter because onDestroy sets viewDelegate to null.
        if (viewDelegate != null && viewDelegate.getTitleView() != null) {
            viewDelegate.getTitleView().setText(title);
        }
    }

    protected void setToolbarTitle(int titleId) {
        if (viewDelegate != null && viewDelegate.getTitleView() != null) {
            viewDelegate.getTitleView().setText(titleId);
        }
    }

    protected boolean displayHomeAsUp() {
        return false;
    }

    protected void bindEvenListener() {
    }

    protected void onHomeAsUpClick() {
        // Both the toolbar home button and the back key come here, so an override changes both.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back behaviour depends entirely on onHomeAsUpClick.
        onHomeAsUpClick();
    }

    /**
     * 获取视图代理类
     *
     * @return 视图代理的Class
     */
    protected abstract Class<T> getDelegateClass();

    /**
     * 添加RxJava订阅，以便onDestroy时取消订阅
     */
    protected void addDisposable(Disposable disposable) {
        // After onDestroy the container is null, so new disposables are silently ignored.
        if (disposableContainer != null && disposable != null)
            disposableContainer.add(disposable);
    }

    protected void clearDisposable() {
        if (disposableContainer != null)
            disposableContainer.clear();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The constructor normally creates the delegate already. This only rebuilds it if it is
        // missing.
        if (viewDelegate == null) {
            try {
                viewDelegate = getDelegateClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (viewDelegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(viewDelegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeAsUpClick();
        }
        // Every item is reported as handled and none reach super. Only the home item triggers an
        // action here.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed and the container is set to null. The wait poll is stopped.
        // The delegate and API service are released, so later title or disposable calls do
        // nothing.
        if (disposableContainer != null) {
            disposableContainer.clear();
            disposableContainer = null;
        }
        cancelWaitTask();
        this.viewDelegate = null;
        this.apiService = null;
    }

    private void addFloatWindow() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Bottom margin = getBottomHeight() + dp_8. With the defaults that is dp_120 + dp_8,
        // anchored at the bottom end.
        params.bottomMargin = getBottomHeight() + (int) getResources().getDimension(R.dimen.dp_8);
        EasyFloat.INSTANCE.layout(R.layout.layout_float_view)
                .layoutParams(params)
                .blackList(new ArrayList<Class<?>>() {{
                    // The floating button is not shown on the chat screen or the launch screen.
                    add(MQConversationActivity.class);
                    add(LaunchActivity.class);
                }}).listener(view -> {
            view.findViewById(R.id.fab_layout).setOnClickListener(view1 -> {
                // Tapping fab_layout inside the floating layout opens the customer-service screen.
                RouteUtils.startService(this);
            });
            return null;
        }).show(this);

        showServiceUnreadMsg();
    }

    private void showServiceUnreadMsg() {
        // The badge view is looked up in this activity's window. If it is not there, no unread
        // query is made.
        final TextView view = findViewById(R.id.iv_service_unread);
        if (view == null) {
            return;
        }
        MQManager.getInstance(this).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> list) {
                if (list == null || list.size() == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    // Empty results and failures hide the badge. Counts above 99 show a
                    // placeholder instead: 5 shows "5", 120 shows "··".
                    view.setText(list.size() > 99 ? "··" : list.size() + "");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                view.setVisibility(View.GONE);
            }
        });
    }

}
