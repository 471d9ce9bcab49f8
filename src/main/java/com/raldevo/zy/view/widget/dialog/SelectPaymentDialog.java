/*
 * Shows a bottom sheet that lists payment methods and reports the one the user taps. Callers pass
 * the list and the listener through the chained setters before showing. init builds the adapter
 * from whatever list is stored at that moment. A tap marks the row, notifies the listener and
 * closes the sheet.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Payment;
import com.raldevo.zy.common.adapter.SelectPaymentAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class SelectPaymentDialog extends BottomPopupView {
    private OnSelectCompleteListener selectCompleteListener;
    private List<Payment> payments;

    public SelectPaymentDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.iv_close).setOnClickListener((v)->{
            dismiss();
        });

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        // The list is read only once, here, so setContents must run before the popup initializes.
        SelectPaymentAdapter adapter = new SelectPaymentAdapter(payments);
        adapter.setOnItemClickListener((ada,view,position)->{
            adapter.setCheck(position);
            if(selectCompleteListener != null){
                // Passes whatever getCheck returns after setCheck(position). A null listener only
                // skips the callback; the sheet still closes.
                selectCompleteListener.onSelectComplete(adapter.getCheck());
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_payment;
    }

    public SelectPaymentDialog setContents(List<Payment> payments){
        this.payments = payments;
        return this;
    }

    public SelectPaymentDialog setSelectCompleteListener(OnSelectCompleteListener selectCompleteListener) {
        this.selectCompleteListener = selectCompleteListener;
        return this;
    }

    public interface OnSelectCompleteListener{
        void onSelectComplete(Payment payment);
    }
}
