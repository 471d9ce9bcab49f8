/*
 * Shows one tab of coupons handed in through fragment arguments. init reads the tab index and the
 * parcelled item list. It shows an empty-state view when the list is null or empty and otherwise
 * binds a CouponListAdapter. Tapping a child view in a row opens the order screen for a result
 * through the host activity.
 */
package com.raldevo.zy.presenter.mine;

import android.content.Intent;

import com.raldevo.zy.bean.mine.Coupon;
import com.raldevo.zy.common.adapter.CouponListAdapter;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.view.mine.CouponListDelegate;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListFragmentPresenter extends FragmentPresenter<CouponListDelegate>
{
    @Override
    protected Class<CouponListDelegate> getDelegateClass()
    {
        return CouponListDelegate.class;
    }

    @Override
    protected void init()
    {
        super.init();
        if (getArguments() != null) {
            int type = getArguments().getInt("type");
            List<Coupon.CouponItem> data = getArguments().getParcelableArrayList("data");
            if (data == null || data.size() == 0) {
                viewDelegate.showErrorByNoCoupon();
                return;
            }
            CouponListAdapter adapter = new CouponListAdapter(type , data);
            // Every row's child click does the same thing regardless of position: it opens
            // OrderActivityPresenter with "index" 3. Starting it from the activity rather than the
            // fragment delivers the result, under request code 100, to the activity's
            // onActivityResult.
            adapter.setOnItemChildClickListener((dapteradapter , view , position)->{
                Intent intent = new Intent(getActivity(), OrderActivityPresenter.class);
                intent.putExtra("index" , 3) ;
                getActivity().startActivityForResult(intent , 100);
            });
            viewDelegate.setAdapter(adapter);
        }
    }
}
