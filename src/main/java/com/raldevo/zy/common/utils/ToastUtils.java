/*
 * Shows short toasts with a custom layout. Every overload ends in the String version of
 * showShortToastAtCenter. That method inflates view_toast_custom, puts the text into its tvToast
 * view, and places the toast centered horizontally at the bottom, 50 pixels up. The resource-id
 * overloads look up the string through the context first.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldevo.zy.R;

/**
 * ToastUtils
 */
public final class ToastUtils {
  private ToastUtils(){}

  public static void showShortToast(Context context, String msg){
    showShortToastAtCenter(context, msg);
  }

  public static void showShortToast(Context context, int resId){
    showShortToastAtCenter(context, resId);
  }

  public static void showShortToastAtCenter(Context context, String msg) {
    View view = LayoutInflater.from(context).inflate(R.layout.view_toast_custom, null);
    TextView tvToast = view.findViewById(R.id.tvToast);
    tvToast.setText(msg);
    Toast toast = new Toast(context);
    toast.setGravity(
            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 50);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(view);
    toast.show();
  }

  public static void showShortToastAtCenter(Context context, int resId) {
    showShortToastAtCenter(context, context.getString(resId));
  }

}
