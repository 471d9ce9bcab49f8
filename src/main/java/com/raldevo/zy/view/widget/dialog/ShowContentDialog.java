/*
 * Bottom sheet that shows a title and body text with a close icon. Both strings are stored by the
 * chained setters and copied into the two text views in init, so they should be set before the
 * popup is shown.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.lxj.xpopup.core.BottomPopupView;

public class ShowContentDialog extends BottomPopupView {

    private String title,content;

    public ShowContentDialog(Context context) {
        super(context);
    }


    @Override
    protected void init() {
        super.init();
        findViewById(R.id.iv_close).setOnClickListener((v)->{
            dismiss();
        });

        TextView tvTitle = findViewById(R.id.tv_1);
        TextView tvContent = findViewById(R.id.tv_2);
        tvTitle.setText(title);
        tvContent.setText(content);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_content;
    }

    public ShowContentDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowContentDialog setContent(String content) {
        this.content = content;
        return this;
    }

}
