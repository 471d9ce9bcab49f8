/*
 * Full-screen dialog offering red packets to a newly registered user, with a close icon and a
 * query button. Each button dismisses the dialog and then calls the matching listener method.
 * Items passed in with setData are shown in a RecyclerView. Their amounts are summed into the
 * title when show() runs. show() also handles window focus and immersive system-UI flags, and
 * touches on the dialog are swallowed, so tapping outside does not cancel it.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.home.RegisterRedPacket;
import com.raldevo.zy.common.adapter.RegisterRedPacketAdapter;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description: 新注册用户领取红包弹出框
 */
public class RegisterRedPacketDialog extends Dialog {

    private final View customView;
    private OnBtnClickListener listener;
    private TextView tvTitle;
    private RecyclerView rvList;
    /**
     * Must be set before show; if null or empty, setView leaves the list unbound and the title as
     * the layout defines it.
     */
    private List<RegisterRedPacket.RedPacketItem> data;

    public RegisterRedPacketDialog(Context context) {
        super(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载弹框布局
        customView = inflater.inflate(R.layout.dialog_new_register_get_red_packet, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置弹框视图
        this.setContentView(customView);
        tvTitle = customView.findViewById(R.id.tv_title);
        rvList = customView.findViewById(R.id.rv_list);
        customView.findViewById(R.id.iv_close).setOnClickListener(view -> {
            this.dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        });
        // The query icon is the confirm action and maps to onEnter.
        customView.findViewById(R.id.iv_query).setOnClickListener(view -> {
            this.dismiss();
            if (listener != null) {
                listener.onEnter(this);
            }
        });
    }

    /**
     * Relies on tvTitle and rvList, which onCreate assigns, so it may only run after super.show
     * has created the dialog. It binds the adapter, adds a 4dp bottom gap per item, and writes the
     * summed amount into the home_hint_7 string.
     */
    private void setView() {
        if (data != null && data.size() != 0) {
            RegisterRedPacketAdapter adapter = new RegisterRedPacketAdapter(data);
            rvList.setAdapter(adapter);
            SpaceDecoration verticalSpaceItemDecoration = new SpaceDecoration(
                    new int[]{0, 0, 0, (int) getContext().getResources().getDimension(R.dimen.dp_4)});
            rvList.addItemDecoration(verticalSpaceItemDecoration);

            // Summing in BigDecimal avoids binary float error, e.g. 1.1 + 2.2 is exactly 3.3.
            BigDecimal totalMoney = new BigDecimal("0");
            for (RegisterRedPacket.RedPacketItem temp : data) {
                totalMoney = totalMoney.add(new BigDecimal(temp.getTypeMoney()));
            }
            // ROUND_DOWN drops the fraction toward zero, so a total of 6.3 shows "6" and 9.99
            // shows "9".
            String format = totalMoney.setScale(0, BigDecimal.ROUND_DOWN).toString();
            tvTitle.setText(String.format(getContext().getString(R.string.home_hint_7), format));
        }

    }

    public RegisterRedPacketDialog setListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RegisterRedPacketDialog setData(List<RegisterRedPacket.RedPacketItem> data) {
        this.data = data;
        return this;
    }

    public interface OnBtnClickListener {
        void onCancel(RegisterRedPacketDialog dialog);

        void onEnter(RegisterRedPacketDialog dialog);
    }

    /**
     * Same focus and immersive steps as the other full-screen dialogs. setView comes last because
     * the first super.show is what runs onCreate and looks up tvTitle and rvList.
     */
    @Override
    public void show() {
        //设置窗口不可获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        //设置全屏沉浸式
        fullScreenImmersive(getWindow().getDecorView());
        //设置窗口可获取焦点
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //填充红包列表和标题
        setView();

    }

    //设置全屏沉浸式
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * Returns true without calling Dialog.onTouchEvent, so touches outside the content do not
     * cancel the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
