/*
 * A FrameLayout overlay that shows either a looping Lottie loading animation or an error image
 * with a message, chosen by the state field. Callers set the state through showByLoading,
 * showByNetError, showByCustomError, show(state) or setState, and show() then fills the inflated
 * panel (child 0) for that state and makes it the only visible child. hide() hides the panel and
 * makes the other children visible again. Only the error states make the view clickable, and a
 * click calls the reload listener while the panel is visible. If hide() comes less than 350 ms
 * after show(), it waits 250 ms first, and a later show() cancels that pending hide through the
 * shared task field.
 */
package com.raldevo.zy.view.widget;

import static com.raldevo.zy.view.widget.LoadingView.LoadingAndErrorViewState.LOADING;
import static com.raldevo.zy.view.widget.LoadingView.LoadingAndErrorViewState.LOADING_FAIL;
import static com.raldevo.zy.view.widget.LoadingView.LoadingAndErrorViewState.LOADING_FAIL_ONLY_TEXT;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.iface.OnErrorClickReloadListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoadingView extends FrameLayout implements ILoadingView {
    /**
     * Disposable of the pending delayed hide; show() disposes it so an older hide cannot close a
     * newer show.
     */
    private Disposable task;
    private TextView tvText, tvText2;
    private LoadingAndErrorViewState state;
    private OnErrorClickReloadListener clickReloadListener;
    private LottieAnimationView loadingAnim;

    private ImageView ivImageError;
    /**
     * Time of the last show() in milliseconds, used by hide() to decide whether to wait.
     */
    private long showTime;

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        state = LoadingAndErrorViewState.LOADING;
        // State was just set to LOADING, so this leaves the view not clickable.
        setClickable(state == LoadingAndErrorViewState.LOADING_FAIL);
        initView();
        // The panel starts hidden and other children visible, so nothing is shown until show() is
        // called.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == 0 ? GONE : VISIBLE);
        }
    }

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    protected void initView() {
        // Attaching to this view makes the inflated layout child 0, which every getChildAt(0) in
        // this class relies on.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_view, this, true);
        tvText = getChildAt(0).findViewById(R.id.tv_text);
        tvText2 = getChildAt(0).findViewById(R.id.tv_text2);
        ivImageError = getChildAt(0).findViewById(R.id.iv_img);
        loadingAnim = getChildAt(0).findViewById(R.id.lottieAnimationView);
        loadingAnim.setImageAssetsFolder("images");
        loadingAnim.setAnimation("loading.json");
    }

    protected void initListener() {
        setClickable(true);
        setFocusable(true);
        setOnClickListener(v -> {
            // Clicks only reload while the panel is visible, so a click arriving after hide() does
            // nothing.
            if (clickReloadListener != null && getChildCount() > 0 && getChildAt(0).getVisibility() == View.VISIBLE) {
                clickReloadListener.onReload();
            }
        });
    }

    @Override
    public ILoadingView setClickReloadListener(OnErrorClickReloadListener listener) {
        this.clickReloadListener = listener;
        return this;
    }

    @Override
    public void show() {
        // A pending delayed hide from an earlier hide() must not hide this show.
        if (task != null && !task.isDisposed()) {
            task.dispose();
        }
        showTime = System.currentTimeMillis();
        // The panel content is set before the panel becomes visible, so the previous state's views
        // do not show.
        setContentOfState();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == 0 ? VISIBLE : GONE);
        }
        // Only the error states get a click handler; loading clears it so taps cannot trigger a
        // reload.
        if (state == LOADING_FAIL || state == LOADING_FAIL_ONLY_TEXT) {
            initListener();
        } else {
            setOnClickListener(null);
            setClickable(false);
            setFocusable(false);
        }
    }

    @Override
    public void hide() {
        setOnClickListener(null);
        setClickable(false);
        setFocusable(false);
        // For example, hide() 200 ms after show() waits 250 ms more, so the panel stays up about
        // 450 ms, while hide() 400 ms after show() runs with no delay.
        boolean tooFast = (System.currentTimeMillis() - showTime) < 350;
        Observable.timer(tooFast ? 250L : 0L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored so that show() can cancel this hide before it
                        // completes.
                        task = d;
                    }

                    @Override
                    public void onNext(Long l) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (!task.isDisposed()) {
                            task.dispose();
                        }
                        for (int i = 0; i < getChildCount(); i++) {
                            getChildAt(i).setVisibility(i == 0 ? GONE : VISIBLE);
                        }
                        // The animation is stopped so it does not keep running behind the hidden
                        // panel.
                        if (loadingAnim.isAnimating()) {
                            loadingAnim.cancelAnimation();
                        }
                    }
                });
    }

    @Override
    public void showByNetError() {
        state = LOADING_FAIL;
        setErrorImg(R.mipmap.ic_network_error);
        setText(R.string.loading_fail);
        show();
    }

    @Override
    public void showByCustomError(String text) {
        state = LOADING_FAIL;
        setErrorImg(R.mipmap.ic_data_error);
        setText(text);
        show();
    }

    @Override
    public void showByCustomError(@DrawableRes int resId, String text) {
        // A resource id of 0 means no image, so the text-only error state is used.
        if (resId != 0) {
            state = LOADING_FAIL;
            setErrorImg(resId);
        } else {
            state = LOADING_FAIL_ONLY_TEXT;
        }
        setText(text);
        show();
    }

    @Override
    public void showByLoading() {
        state = LOADING;
        show();
    }

    private void setContentOfState() {
        // Any running animation is cancelled first so the loading state restarts from frame 0.
        if (loadingAnim.isAnimating()) {
            loadingAnim.cancelAnimation();
        }
        if (state == LOADING_FAIL) {
            tvText.setVisibility(VISIBLE);
            ivImageError.setVisibility(VISIBLE);
            tvText2.setVisibility(GONE);
            loadingAnim.setVisibility(GONE);
        } else if (state == LOADING) {
            tvText.setVisibility(GONE);
            ivImageError.setVisibility(GONE);
            tvText2.setVisibility(VISIBLE);
            loadingAnim.setVisibility(VISIBLE);
            loadingAnim.setFrame(0);
            // Loops the animation 100 more times after the first play rather than forever.
            loadingAnim.setRepeatCount(100);
            loadingAnim.playAnimation();
        } else if (state == LOADING_FAIL_ONLY_TEXT) {
            tvText.setVisibility(VISIBLE);
            ivImageError.setVisibility(GONE);
            tvText2.setVisibility(GONE);
            loadingAnim.setVisibility(GONE);
        }
    }

    public void show(LoadingAndErrorViewState state) {
        this.state = state;
        show();
    }

    /**
     * Changes only the stored state; the panel is not updated until the next show().
     */
    public LoadingView setState(LoadingAndErrorViewState state) {
        this.state = state;
        return this;
    }

    public LoadingView setBackground(int color) {
        // Colors only the inflated panel, not this view.
        getChildAt(0).setBackgroundColor(color);
        return this;
    }

    public LoadingView setText(String message) {
        tvText.setText(message);
        return this;
    }

    public LoadingView setText(int resId) {
        tvText.setText(resId);
        return this;
    }

    public LoadingView setErrorImg(int resId) {
        ivImageError.setImageResource(resId);
        return this;
    }

    public enum LoadingAndErrorViewState {
        LOADING_FAIL, LOADING, LOADING_FAIL_ONLY_TEXT
    }
}
