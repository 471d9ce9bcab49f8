/*
 * Lets the user pick one of three options with check marks and returns the choice as an integer
 * code when Save is pressed. The preselected row comes from the value given to setType, which init
 * reads once, so it must be set before showing. Row clicks only move the single selected mark, and
 * the close icon dismisses without a callback.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.lxj.xpopup.core.BottomPopupView;

public class SelectSexDialog extends BottomPopupView implements View.OnClickListener {

    private OnSelectSexListener listener;
    /**
     * Code of the option to preselect. It stays 0 if setType is never called, which selects row 3.
     */
    private int type;

    private ImageView ivCheck1,ivCheck2,ivCheck3;

    public SelectSexDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        RelativeLayout rlSex1 = findViewById(R.id.rl_1);
        RelativeLayout rlSex2 = findViewById(R.id.rl_2);
        RelativeLayout rlSex3 = findViewById(R.id.rl_3);
        TextView  tvSave = findViewById(R.id.tv_save);

        ivCheck1 = findViewById(R.id.iv_check_1);
        ivCheck2 = findViewById(R.id.iv_check_2);
        ivCheck3 = findViewById(R.id.iv_check_3);

        rlSex1.setOnClickListener(this);
        rlSex2.setOnClickListener(this);
        rlSex3.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener((v)->{dismiss();});

        // Maps the incoming code to a row: 0 selects row 3, 1 selects row 2, and any other value
        // (for example 2) selects row 1.
        if(type == 0){
            ivCheck3.setSelected(true);
        }else if(type == 1){
            ivCheck2.setSelected(true);
        }else{
            ivCheck1.setSelected(true);
        }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_user_sex;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_1){

            ivCheck1.setSelected(true);
            ivCheck2.setSelected(false);
            ivCheck3.setSelected(false);

        }else if(id == R.id.rl_2){
            ivCheck1.setSelected(false);
            ivCheck2.setSelected(true);
            ivCheck3.setSelected(false);
        }else if(id == R.id.rl_3){
            ivCheck1.setSelected(false);
            ivCheck2.setSelected(false);
            ivCheck3.setSelected(true);
        }else if(R.id.tv_save == id){
            if(listener != null){
                // Reverses the init mapping: row 1 gives 2, row 2 gives 1, and row 3 gives 0. A
                // dialog opened with type 1 and saved unchanged therefore reports 1.
                listener.onSelect(ivCheck1.isSelected() ? 2 : ivCheck2.isSelected() ? 1 : 0);
            }
            dismiss();
        }
    }

    public SelectSexDialog setListener(OnSelectSexListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectSexDialog setType(int type) {
        this.type = type;
        return this;
    }

    public interface OnSelectSexListener{
        void onSelect(int select);
    }
}
