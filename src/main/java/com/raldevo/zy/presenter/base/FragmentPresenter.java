/*
 * Base fragment that builds its view from an IDelegate made from getDelegateClass, throttles
 * clicks through onNoDoubleClick, and collects RxJava subscriptions in a CompositeDisposable. The
 * order is fixed: the constructor creates the delegate and ApiService, onCreateView lets the
 * delegate build its root view, onViewCreated runs initWidget, bindEvenListener and init, and
 * onDestroy clears the subscriptions and drops the delegate.
 */
package com.raldevo.zy.presenter.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.view.base.IDelegate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

/**
 * Base fragment, the Fragment twin of ActivityPresenter: builds the IDelegate view, and holds
 * RxJava subscriptions until onDestroy.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentPresenter<T extends IDelegate> extends Fragment
        implements View.OnClickListener {

    protected ApiService apiService;
    protected T viewDelegate;
    private CompositeDisposable disposableContainer;

    /**
     * Throttle window in milliseconds: clicks at 0 ms and 200 ms give one call, and clicks at 0 ms
     * and 300 ms give two.
     */
    private final int MIN_CLICK_DELAY_TIME = 250;
    private long lastClickTime = 0;

    /**
     * As in ActivityPresenter, the delegate class needs an accessible no-arg constructor or
     * construction throws.
     */
    public FragmentPresenter() {
        try {
            apiService = RequestHelper.getInstance().getApiService();
            // Runs in the constructor, before any view exists; the system also uses the no-arg
            // constructor when it recreates a fragment, so the delegate is rebuilt then too.
            viewDelegate = getDelegateClass().newInstance();
            disposableContainer = new CompositeDisposable();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same order as ActivityPresenter: initWidget, bindEvenListener, then init, so views exist
        // by the time init runs.
        viewDelegate.initWidget();
        bindEvenListener();
        init();
    }

    protected void bindEvenListener() {
    }

    protected void init() {
    }

    @Override
    public void onClick(View v) {
        // Clicks within 250 ms of the last accepted one are dropped, as in ActivityPresenter.
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View v) {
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
        if (disposableContainer != null && disposable != null)
            disposableContainer.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after clearing, so addDisposable ignores subscriptions added after
        // destruction.
        if (disposableContainer != null) {
            disposableContainer.clear();
            disposableContainer = null;
        }
        // The subscriptions were cleared above first, so their callbacks stop before viewDelegate
        // becomes null.
        this.viewDelegate = null;
        this.apiService = null;
    }
}
