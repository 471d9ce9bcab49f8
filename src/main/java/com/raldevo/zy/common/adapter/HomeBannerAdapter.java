/*
 * Feeds the banner carousel: each page is a full-size, center-cropped ImageView created in code.
 * Glide loads a local drawable when the item has a resource id, and the image URL otherwise.
 */
package com.raldevo.zy.common.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldevo.zy.bean.home.DataContent;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Banner 图片适配
 */
public class HomeBannerAdapter extends BannerAdapter<DataContent, HomeBannerAdapter.BannerViewHolder> {

    public HomeBannerAdapter(List<DataContent> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Built in code with no layout file; MATCH_PARENT makes the image fill the banner page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DataContent data, int position, int size) {

        // A nonzero resource id takes precedence over the image URL; both branches are cast to
        // Object so the conditional has one type for load.
        boolean defaultImgFlag = data.getResId() != 0;

        Glide.with(holder.imageView)
                .load(defaultImgFlag ? (Object) data.getResId() : (Object) data.getImage())
                .into(holder.imageView);
    }

    /**
     * Holds the ImageView directly, since it is the holder's whole item view.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

}
