/*
 * Centered popup showing a code and a save action that renders a content region into a bitmap. On
 * save, the bitmap is produced through an Rx Flowable with a progress subscriber, the popup is
 * dismissed, and the bitmap is handed to the listener. The subscription is held so onDestroy can
 * dispose it if the popup goes away mid-capture. setCode and setListener must be called before the
 * popup builds its views, since init reads both.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.lxj.xpopup.core.CenterPopupView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 推广分享弹出框，可将内容保存为图片
 */
public class PromoteShareDialog extends CenterPopupView implements View.OnClickListener {
    OnBtnClickListener onBtnClickListener;
    private View contentView;
    private Disposable disposable;
    /**
     * Read once in init; a value set after the popup is shown does not reach tv_code.
     */
    private String code;

    public PromoteShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // Only this region is captured, not the whole popup, so the close and save controls stay
        // out of the image.
        contentView = findViewById(R.id.cl_content);
        TextView tvCode = findViewById(R.id.tv_code);
        tvCode.setText(code);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        //保存图片
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // Without a listener the save button does nothing: no capture is started.
            if (onBtnClickListener != null) {
                // The subscription is stored so onDestroy can dispose a capture that has not
                // finished.
                disposable = Flowable.fromCallable(() -> convertViewToBitmap(contentView)).compose(RxHelper.scheduler())
                        .subscribeWith(new ProgressDialogSubscriber<Bitmap>(getContext()) {
                            @Override
                            public void onNext(Bitmap bitmap) {
                                super.onNext(bitmap);
                                if (bitmap != null) {
                                    // Dismisses first, then passes the bitmap on, so the listener
                                    // works with the popup already closing.
                                    PromoteShareDialog.this.dismiss();
                                    PromoteShareDialog.this.onBtnClickListener.onSavePic(bitmap);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_promote_share;
    }

    /**
     * Disposes a pending capture before the base teardown so onNext cannot run against a destroyed
     * popup.
     */
    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    public PromoteShareDialog setListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
        return this;
    }

    public PromoteShareDialog setCode(String code) {
        this.code = code;
        return this;
    }

    public interface OnBtnClickListener {
        void onSavePic(Bitmap bitmap);
    }

    /**
     * The view must already be laid out, since createBitmap rejects a zero width or height.
     * ARGB_8888 uses 4 bytes per pixel, e.g. 600 x 900 pixels is 2,160,000 bytes.
     */
    private Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //使用 Canvas，调用 view 中的 draw() 方法
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
