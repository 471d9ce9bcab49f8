/*
 * Base view holder that screens build on. create inflates the layout given by getRootLayoutId, and
 * every later lookup goes through bindView, which caches found views by id in mViews. The text,
 * visibility, tag, listener and toast helpers all resolve views through that cache, and
 * getActivity casts the root view's context. Toolbar, title view and loading view default to null
 * and the menu id to 0, so subclasses override only what their layout has. create or setRootView
 * must run before any lookup, because rootView starts null.
 */
package com.raldevo.zy.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.common.utils.ToastUtils;
import com.raldevo.zy.iface.ILoadingView;

public abstract class AppDelegate implements IDelegate{
    protected View rootView;
    /**
     * Id-to-view cache. An id missing from the layout is stored as null, and because null counts
     * as a miss it is searched again on the next call.
     */
    protected final SparseArray<View> mViews = new SparseArray<>();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the caller
        // attaches the view.
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public abstract int getRootLayoutId();

    /**
     * The generic cast is unchecked; asking for the wrong view type fails with ClassCastException
     * at the caller's assignment.
     */
    public <T extends View> T bindView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    @Override
    @CallSuper
    public void initWidget() {

    }

    public <T extends View> T get(@IdRes int id) {
        return bindView(id);
    }

    public void setOnClickListener(View.OnClickListener listener, @IdRes int... idArray) {
        // A null array is ignored and an empty one loops zero times; the same holds for
        // setOnTextChangeListener.
        if (idArray == null) return;
        for (@IdRes int id : idArray) {
            get(id).setOnClickListener(listener);
        }
    }

    public <T extends EditText> void setOnTextChangeListener(TextWatcher listener, @IdRes int... idArray) {
        if (idArray == null) return;
        for (@IdRes int id : idArray) {
            T view = get(id);
            view.addTextChangedListener(listener);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    public void toast(CharSequence text) {
        ToastUtils.showShortToast(getActivity(), text.toString());
    }

    public void toast(@StringRes int text) {
        ToastUtils.showShortToast(getActivity(), text);
    }

    /**
     * The root view's context is returned as whatever Activity type the caller asks for, with an
     * unchecked cast.
     */
    public <T extends Activity> T getActivity() {
        Context context = rootView.getContext();
        return (T) context;
    }

    public void setViewVisibility(@IdRes int id, int visibility) {
        get(id).setVisibility(visibility);
    }

    public void setViewText(@IdRes int id, String text) {
        TextView textView = get(id);
        // Null or empty text is shown as an empty string; setViewTag below does the same for tags.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textView.setText(text);
    }

    public void setViewTag(@IdRes int id, String value) {
        get(id).setTag(TextUtils.isEmpty(value) ? "" : value);
    }

    public void setViewText(@IdRes int id, @StringRes int text) {
        TextView textView = get(id);
        textView.setText(text);
    }

    public String getViewText(@IdRes int id) {
        TextView textView = get(id);
        // Returns the current text as a plain String, without styling spans.
        return textView.getText().toString();
    }
}
