/*
 * Renders a message detail list in which every entry is an AdvisoryMessageDetail with one of three
 * view types, each tied to its own layout in the constructor. Service entries show text and, when
 * photos exist, a nested three-column grid that setImgAdapter fills through
 * AdvisoryMessageItemImageAdapter. Customer entries show either text or the first photo. Tapping a
 * grid photo opens a PreviewPhotosViewerPopup over all photo paths. The popup asks the nested
 * adapter for the matching ImageView while paging and passes save requests to the listener given
 * to setListener.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.AdvisoryMessageDetail;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 -> 资讯消息 -> 进入消息详情 Adapter
 */
public class AdvisoryMessageDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These ids are registered with layouts in the constructor and compared with
     * holder.getItemViewType() in convert, so an entry must report one of them as its item type.
     */
    public static int TYPE_CUSTOMER_IMG = 97;
    public static int TYPE_CUSTOMER_TEXT = 98;
    public static int TYPE_SERVICE = 99;

    public AdvisoryMessageDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_SERVICE, R.layout.item_advisory_message_content_by_service);
        addItemType(TYPE_CUSTOMER_TEXT, R.layout.item_advisory_message_content_by_customer);
        addItemType(TYPE_CUSTOMER_IMG, R.layout.item_advisory_message_image_by_customer);
    }

    /**
     * Receives save requests from the preview popup; while it is null, saves do nothing.
     */
    OnItemChildImgSaveListener listener;

    public void setListener(OnItemChildImgSaveListener listener) {
        this.listener = listener;
    }

    /**
     * 根据指定的图片索引
     * 获取到RecyclerView中对应位置的ImageView
     */
    public ImageView getImageViewByPosition(int position) {
        // Looks up R.id.iv_content in whatever holder sits at that adapter position, and the cast
        // assumes that view is an ImageView there.
        return (ImageView) getViewByPosition(position, R.id.iv_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        // The cast requires every item in the data list to be an AdvisoryMessageDetail, whatever
        // its view type.
        AdvisoryMessageDetail itemBean = (AdvisoryMessageDetail) multiItemEntity;
        int viewType = holder.getItemViewType();

        if (viewType == TYPE_SERVICE) {
            String content = itemBean.getMsgContent();
            // Null becomes an empty string so the length arithmetic below can run.
            if(TextUtils.isEmpty(content)) content = "";

            List<AdvisoryMessageDetail.MessagePhoto> imgList = itemBean.getPhotoList();
            if (imgList == null || imgList.size() == 0) {
                holder.setText(R.id.tv_content, content);
                holder.setGone(R.id.rv_pic, true);
            } else {
                //填充空字符
                int limit = imgList.size() * 20 - content.length();
                // Pads the text with spaces to at least 20 characters per photo: 3 photos and a
                // 25-character message give 60 - 25 = 35 spaces, and text already that long is
                // left as is.
                if (limit > 0) {
                    for (int i = 0; i < limit; i++) {
                        content += " ";
                    }
                }
                holder.setText(R.id.tv_content, content);
                holder.setGone(R.id.rv_pic, false);
                // The grid gets a new layout manager and adapter on every bind, so a recycled
                // holder shows the current entry's photos.
                RecyclerView rvPicList = holder.getView(R.id.rv_pic);
                setImgAdapter(rvPicList, imgList);
            }
        } else if (viewType == TYPE_CUSTOMER_TEXT) {
            holder.setText(R.id.tv_content, itemBean.getMsgContent());
        } else if (viewType == TYPE_CUSTOMER_IMG) {
            List<AdvisoryMessageDetail.MessagePhoto> imgList = itemBean.getPhotoList();
            if (imgList != null && imgList.size() != 0) {
                AdvisoryMessageDetail.MessagePhoto img = imgList.get(0);
                // Only the first photo is shown, using mini when it is non-empty and path
                // otherwise; with no photos the ImageView is not touched.
                String url = TextUtils.isEmpty(img.getMini()) ? img.getPath() : img.getMini();
                Glide.with(getContext()).load(url).into((ImageView) holder.getView(R.id.iv_content));
            }
        }
    }

    private void setImgAdapter(RecyclerView picList, List<AdvisoryMessageDetail.MessagePhoto> imgList) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        // The RecyclerView is reused across binds, so the spacing decoration is added only once;
        // adding it on every call would stack the spacing.
        if (picList.getItemDecorationCount() == 0) {
            int[] space = {
                    (int) getContext().getResources().getDimension(R.dimen.dp_2),
                    (int) getContext().getResources().getDimension(R.dimen.dp_2),
                    (int) getContext().getResources().getDimension(R.dimen.dp_2),
                    (int) getContext().getResources().getDimension(R.dimen.dp_2)
            };
            picList.addItemDecoration(new SpaceDecoration(space));
        }

        picList.setLayoutManager(layoutManager);

        AdvisoryMessageItemImageAdapter adapter = new AdvisoryMessageItemImageAdapter(imgList);
        picList.setAdapter(adapter);

        // The preview uses the full path of each photo rather than mini, starts at the tapped
        // position and is not opened when the list is empty.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            List<String> imgUrlList = new ArrayList<>();
            for (AdvisoryMessageDetail.MessagePhoto itemBean : imgList){
                imgUrlList.add(itemBean.getPath());
            }
            if (imgUrlList.size() == 0) return;

            ImageView srcView = view.findViewById(R.id.iv_content);
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .asCustom(new PreviewPhotosViewerPopup(getContext())
                            .setView(imgUrlList, srcView, position,
                                    new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                        @Override
                                        public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int i) {
                                            // As the viewer pages to index i, its source view is
                                            // replaced with the grid cell at the same index, since
                                            // both index the same photo list.
                                            popupView.updateSrcView(adapter.getImageViewByPosition(i));
                                        }

                                        @Override
                                        public void onSaveImage(String url, int position) {
                                            // The save goes to the listener with the URL the popup
                                            // reports.
                                            if (listener != null){
                                                listener.onUserSaveImg(url);
                                            }
                                        }
                                    }))
                    .show();
        });
    }

    /**
     * 内部接口:资讯消息查看大图时的监听
     */
    public interface OnItemChildImgSaveListener{
        //用户点击保存图片的监听
        void onUserSaveImg(String path);
    }
}
