/*
 * A full-screen image viewer popup based on XPopup's ImageViewerPopupView, with a title showing
 * "current/total", a close button and a save button. setView must be called before the popup is
 * shown. It stores the list, position and listener, wires up the buttons, and configures the base
 * viewer with a Glide loader. When the page changes, select, pos and the title are updated and the
 * change is passed to the listener. The save button reports the current URL and position, and
 * detaching clears the disposables and Glide's memory cache.
 */
package com.raldevo.zy.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.common.listener.NoDoubleClickListener;
import com.raldevo.zy.common.utils.DensityUtils;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPhotosViewerPopup extends ImageViewerPopupView {

    private OnMySrcViewUpdateListener listener;
    private CompositeDisposable compositeDisposable;
    private String select;
    private int pos;
    private TextView tvTitle;

    public PreviewPhotosViewerPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // compositeDisposable is created only in setView, so that call must come before detach.
        compositeDisposable.clear();
        Glide.get(getContext()).clearMemory();
        super.onDetachedFromWindow();
    }

    @Override
    protected void init() {
        super.init();
        int statusBarHeight = DensityUtils.getStatusBarHeight();
        // Sizes the space view to the status-bar height so the content sits below the status bar.
        final ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        findViewById(R.id.space).setLayoutParams(layoutParams);
    }

    public PreviewPhotosViewerPopup setView(List<String> list, ImageView srcView, int pos, OnMySrcViewUpdateListener listener) {
        // Clamps the position to the last index, e.g. pos 5 with 3 images selects index 2; the
        // list must not be empty.
        select = list.get(this.pos = Math.min(pos, list.size() - 1));
        this.compositeDisposable = new CompositeDisposable();
        this.listener = listener;
        tvTitle = findViewById(R.id.tv_title);
        MyOnClickListener onClickListener = new MyOnClickListener();
        findViewById(R.id.root_btn).setOnClickListener(onClickListener);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // The viewer works on its own copy, so later changes to the caller's list do not affect
        // it.
        List<String> savedList = new ArrayList<>(list.size());
        savedList.addAll(list);
        // The title is 1-based; pos + 1 is added before the string is joined, so index 2 of 3
        // shows "3/3".
        tvTitle.setText(this.pos + 1 + "/" + savedList.size());
        if (srcView == null) {
            // With no source view, a detached ImageView is passed so the base viewer still has
            // one.
            srcView = new ImageView(getContext());
        }
        setSrcView(srcView, this.pos).setImageUrls(savedList).isInfinite(false).isShowPlaceholder(true).setXPopupImageLoader(new ImageLoader())
                .setSrcViewUpdateListener((imageViewerPopupView, selectedPos) -> {
                    // Keeps select and pos on the current page so that the save button acts on the
                    // image being shown.
                    select = savedList.get(selectedPos).toString();
                    this.pos = selectedPos;
                    tvTitle.setText(selectedPos + 1 + "/" + savedList.size());
                    if (listener != null) {
                        listener.onSrcViewUpdate(imageViewerPopupView, select, selectedPos);
                    }
                });
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_preview_photos_viewer_popup;
    }

    public interface OnMySrcViewUpdateListener {
        void onSaveImage(String url, int pos);

        void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int pos);
    }

    private static class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(Context context, int position, @NonNull Object uri, @NonNull ImageView imageView) {
            // Loads a half-size thumbnail first, then the full image into the same view.
            Glide.with(context).load(uri).thumbnail(.5f).into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            try {
                // submit().get() blocks the calling thread until the download finishes; any
                // failure returns null.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class MyOnClickListener extends NoDoubleClickListener {

        @Override
        protected void onNoDoubleClick(View v) {
            // Only the save button is handled, and it reports the page current at click time.
            if (v.getId() == R.id.root_btn && listener != null) {
                listener.onSaveImage(select, pos);
            }
        }
    }

}
