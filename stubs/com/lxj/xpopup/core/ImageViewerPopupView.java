// Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: a full-screen pager of pictures, with the subclass's layout over it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {

    private final ViewPager pager;
    private List<?> urls = new ArrayList<>();
    private int position;
    private ImageView srcView;
    private XPopupImageLoader imageLoader;
    private OnSrcViewUpdateListener srcViewUpdateListener;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Behind the layout of getImplLayoutId, which was inflated by the super constructor.
        addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();
        pager.setAdapter(new PhotoAdapter());
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int selected) {
                position = selected;
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, selected);
                }
            }
        });
    }

    @Override
    protected void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * srcView is the thumbnail the viewer was opened from; position is the first page shown.
     */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        // srcView is only stored in this stub; XPopup animates the picture out of and back into
        // this thumbnail.
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView updateSrcView(ImageView srcView) {
        this.srcView = srcView;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<?> urls) {
        this.urls = urls;
        return this;
    }

    /**
     * Pages do not wrap around here (the app passes false).
     */
    public ImageViewerPopupView isInfinite(boolean isInfinite) {
        return this;
    }

    /**
     * No placeholder is drawn here while a picture loads.
     */
    public ImageViewerPopupView isShowPlaceholder(boolean isShow) {
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener srcViewUpdateListener) {
        this.srcViewUpdateListener = srcViewUpdateListener;
        return this;
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            // A plain ImageView in this stub, so pictures cannot be zoomed, unlike XPopup's
            // viewer, which supports pinch zoom.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.loadImage(container.getContext(), page, urls.get(page), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
