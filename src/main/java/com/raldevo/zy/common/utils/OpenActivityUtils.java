/*
 * Maps a server-supplied open-type key to an Intent for the matching screen, and leaves starting
 * it to the caller. The help-center key is split in two by the title text, so both arguments
 * decide the result.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raldevo.zy.presenter.home.EmbargoActivityPresenter;
import com.raldevo.zy.presenter.home.ExclusiveCustomerActivityPresenter;
import com.raldevo.zy.presenter.home.HelpCenterActivityPresenter;
import com.raldevo.zy.presenter.home.NewcomerTutorialActivityPresenter;
import com.raldevo.zy.presenter.home.WarehouseActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteFirstActivityPresenter;

public final class OpenActivityUtils {

  /**
   * 禁运物品分类
   */
  private static final String PROHIBITED_ARTICLE = "app.ProhibitedArticle";
  /**
   * 仓库地址
   */
  private static final String WAREHOUSE_ADDRESS = "app.WarehouseAddress";
  /**
   * 推广
   */
  private static final String PROMOTE = "app.Promote";
  /**
   * 客服中心
   */
  private static final String CUSTOMER_SERVICE = "app.CustomerService";
  /**
   * 帮助中心
   */
  private static final String HELP_CENTER = "app.HelpCenter";

  /**
   * Returns null for any key that is not listed, so callers must check the result before starting
   * an activity. A null openType throws NullPointerException, because a Java switch on a String
   * calls hashCode on it.
   */
  public static Intent startActivityByText(Context context, String openType, String titleName) {
    Intent intent = null;
    switch (openType) {
      case PROHIBITED_ARTICLE:
        intent = new Intent(context, EmbargoActivityPresenter.class);
        break;
      case WAREHOUSE_ADDRESS:
        intent = new Intent(context, WarehouseActivityPresenter.class);
        break;
      case PROMOTE:
        intent = new Intent(context, PromoteFirstActivityPresenter.class);
        break;
      case CUSTOMER_SERVICE:
        intent = new Intent(context, ExclusiveCustomerActivityPresenter.class);
        break;
      case HELP_CENTER:
        // TextUtils.equals accepts a null title. Only the exact 新手指南 title opens the tutorial, and
        // any other title, null included, goes to the help center.
        if (TextUtils.equals("新手指南", titleName)) {
          intent = new Intent(context, NewcomerTutorialActivityPresenter.class);
        } else {
          intent = new Intent(context, HelpCenterActivityPresenter.class);
        }
        break;
    }
    return intent;
  }


}
