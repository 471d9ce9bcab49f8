/*
 * Shows the promoter's income screen: a total amount from the Promote passed in the intent and a
 * paged list of income records. init sets the amount, then starts query for page one. onLoadMore
 * and the reload button call query again, and they share page, isNoData and the adapter. Each
 * response page holds records grouped by date, and query flattens those groups into one list
 * before creating or extending the adapter. The invite button opens the invite screen with the
 * promote code, and both info views show a tip dialog.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.DataByDate;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.promote.Promote;
import com.raldevo.zy.bean.mine.promote.PromoteByAmount;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;
import com.raldevo.zy.common.adapter.PromoteMoneyRecordAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteMoneyDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class PromoteMoneyActivityPresenter extends ActivityPresenter<PromoteMoneyDelegate>
   implements OnLoadMoreListener {


   /**
    * Created from the first page that has records and dropped whenever page one is requested, so a
    * reload builds a new one.
    */
   private PromoteMoneyRecordAdapter recordRecordAdapter;
   private Promote promote;
   /**
    * Next page to fetch. It is raised before each load-more request and stepped back on failure,
    * so the retry asks for the same page.
    */
   private int page = 1;
   /**
    * True only after page one held no records, and while it is set the reload button does nothing.
    */
   private boolean isNoData;

   @Override
   protected Class<PromoteMoneyDelegate> getDelegateClass() {
      return PromoteMoneyDelegate.class;
   }

   @Override
   protected void init() {
      super.init();
      if (getIntent() != null) {
         promote = getIntent().getParcelableExtra("data");
         if (promote != null) {
            try {
               setData();
               // query runs only if setData did not throw. An exception thrown by either call here
               // is printed and ignored.
               query();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   @Override
   protected void bindEvenListener() {
      super.bindEvenListener();
      viewDelegate.getLoadingView().setClickReloadListener(() -> {
         if (!isNoData) {
            page = 1;
            query();
         }
      });

      viewDelegate.setOnClickListener(view -> {
         // Opens the invite screen, which reads the promote code under the key "code".
         if (view.getId() == R.id.tv_go_invite) {
            if (promote == null) {
               return;
            }
            Intent intent = new Intent(PromoteMoneyActivityPresenter.this,
                                                    PromoteModeActivityPresenter.class);
            intent.putExtra("code", promote.getCode());
            startActivity(intent);
         } else {
            // tv_info and iv_info both land here.
            showTipDialog();
         }

      }, R.id.tv_info,
              R.id.iv_info,
              R.id.tv_go_invite);
   }

   @Override
   public void onLoadMore() {
      ++page;
      query();
   }

   private void query() {
      // Page one shows the loading state and drops the old adapter, so a successful response
      // builds a fresh one instead of appending.
      if (page == 1) {
         viewDelegate.getLoadingView().showByLoading();
         if (recordRecordAdapter != null) {
            recordRecordAdapter = null;
         }
      }
      addDisposable(apiService.promoteIncomeList(ParamsUtils.transformMap("page", page + ""))
                                    .compose(RxHelper.scheduler())
                                    .subscribeWith(new DefaultSubscriber<BaseResponse<Page<DataByDate<PromoteByAmount>>>>() {
                                       @Override
                                       public void onNext(BaseResponse<Page<DataByDate<PromoteByAmount>>> response) {
                                          super.onNext(response);
                                          if (response.isSuccess()) {
                                             Page<DataByDate<PromoteByAmount>> promoteByAmountPage = response.getData();
                                             List<DataByDate<PromoteByAmount>> data = promoteByAmountPage.getLists();
                                             // With no date groups at all, page one sets isNoData
                                             // and shows the no-message state. Later pages end
                                             // load more only when paging next is 0, and then the
                                             // method returns.
                                             if (data == null || data.size() == 0) {
                                                if (page == 1) {
                                                   isNoData = true;
                                                   viewDelegate.getLoadingView().hide();
                                                   viewDelegate.showErrorByNoMessage();
                                                } else {
                                                   if (promoteByAmountPage.getPaging().getNext() == 0) {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                                   }
                                                }
                                                return;
                                             }

                                             // Flattens every date group's record list into one
                                             // list, skipping groups whose list is null or empty.
                                             // Example: groups with 3, 0 and 2 records give 5 rows
                                             // in date-group order.
                                             List<PromoteExperienceRecord> temp = new ArrayList<>();
                                             for (DataByDate<PromoteByAmount> item : data) {
                                                // Each group's getData() must be non-null, while its
                                                // getLists() may be null or empty.
                                                List<PromoteExperienceRecord> promoteExperienceRecords = item.getData().getLists();
                                                if (promoteExperienceRecords != null && promoteExperienceRecords.size() != 0) {
                                                   temp.addAll(promoteExperienceRecords);
                                                }
                                             }

                                             // If every group turns out empty, the else branch
                                             // below handles it like an empty page.
                                             if (temp.size() != 0) {
                                                isNoData = false;
                                                if (page == 1) {
                                                   viewDelegate.getLoadingView().hide();
                                                }
                                                // The first page with records creates the adapter
                                                // and registers this presenter for load more, with
                                                // no header added. Later pages set the load-more
                                                // state and append.
                                                if (recordRecordAdapter == null) {
                                                   recordRecordAdapter = new PromoteMoneyRecordAdapter(temp);
                                                   recordRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(PromoteMoneyActivityPresenter.this);
                                                   viewDelegate.setAdapter(recordRecordAdapter);
                                                } else {
                                                   // A paging next of 0 marks the last page and stops
                                                   // load more. Any other value lets it trigger again.
                                                   if (promoteByAmountPage.getPaging().getNext() == 0) {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                                   } else {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                                   }
                                                   recordRecordAdapter.addData(temp);
                                                }
                                             } else {
                                                if (page == 1) {
                                                   isNoData = true;
                                                   viewDelegate.getLoadingView().hide();
                                                   viewDelegate.showErrorByNoMessage();
                                                } else {
                                                   if (promoteByAmountPage.getPaging().getNext() == 0) {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                                   }
                                                }
                                             }
                                          } else {
                                             // A failed response on page one shows the
                                             // network-error state. On later pages it steps page
                                             // back, marks the load failed and toasts the server
                                             // text.
                                             if (page == 1) {
                                                viewDelegate.getLoadingView().showByNetError();
                                             } else {
                                                --page;
                                                recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                                                viewDelegate.toast(response.getText());
                                             }
                                          }
                                       }

                                       @Override
                                       public void onError(Throwable t) {
                                          super.onError(t);
                                          // A thrown error splits the same way. Page one shows the
                                          // data_error message, and later pages show the
                                          // request_fail toast.
                                          if (page == 1) {
                                             viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                                          } else {
                                             --page;
                                             recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                                             viewDelegate.toast(R.string.request_fail);
                                          }
                                       }
                                    }));
   }

   private void setData() {
      if (promote != null) {
         viewDelegate.setAmount(ValidateUtils.subZeroAndDot(promote.getAmountR()));
      }
   }

   private void showTipDialog() {
      // Shows promote_tips_35 with only the known button, since cancel is hidden.
      new CustomDialog(this).setContent(getString(R.string.promote_tips_35))
              .setPositive(getString(R.string.known))
              .setHideCancel(true).show();
   }

   @Override
   protected int getTitleTextId() {
      return R.string.promote_tips_4;
   }

   /**
    * Gives this screen the promote colour for its status bar.
    */
   @Override
   protected int statusBarColor() {
      return R.color.colorPromote;
   }
}
