/*
 * Shows the promoter level screen: a header with the user's avatar, nickname, level and cashback
 * rate, experience figures and progress values for each level, and a paged list of experience
 * records. init reads a Promote from the intent, fills the header from it and the cached user
 * through setData, then calls query for page one. onLoadMore, the reload button and request code
 * 99 all call query again, and they share page, isNoData and the adapter. The send button opens
 * the invite screen with the promote code.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.bean.mine.promote.Promote;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;
import com.raldevo.zy.common.adapter.PromoteExperienceRecordAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.ArticleDetailActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteLevelDelegate;

import java.math.BigDecimal;
import java.util.List;

public class PromoteLevelActivityPresenter extends ActivityPresenter<PromoteLevelDelegate>
   implements OnLoadMoreListener {


   /**
    * Built from the first page that has records and dropped whenever page one is requested, so a
    * reload builds a new adapter and header.
    */
   private PromoteExperienceRecordAdapter recordRecordAdapter;
   private Promote promote;
   /**
    * Next page to fetch. It is raised before each load-more request and stepped back when that
    * request fails, so the retry asks for the same page.
    */
   private int page = 1;
   private boolean isNoData;

   @Override
   protected Class<PromoteLevelDelegate> getDelegateClass() {
      return PromoteLevelDelegate.class;
   }

   @Override
   protected void init() {
      super.init();
      if (getIntent() != null) {
         promote = getIntent().getParcelableExtra("data");
         if (promote != null) {
            // setData runs first, so an exception there, such as a non-numeric level minimum
            // passed to BigDecimal, is printed here and query never runs.
            try {
               setData();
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
      // isNoData is set only when page one came back empty, and while it holds, reload does
      // nothing.
      viewDelegate.getLoadingView().setClickReloadListener(() -> {
         if (!isNoData) {
            page = 1;
            query();
         }
      });

      viewDelegate.setOnClickListener(view -> {

         if (view.getId() == R.id.tv_go_send) {
            if (promote == null) {
               return;
            }
            Intent intent = new Intent(PromoteLevelActivityPresenter.this,
                                                    PromoteModeActivityPresenter.class);
            intent.putExtra("code", promote.getCode());
            startActivity(intent);
         } else {
              // tv_level_info and iv_arrow both land here and open article "983" with
              // promote_tips_36 as its title.
              ArticleDetailActivityPresenter.startThis(PromoteLevelActivityPresenter.this,"983",
                      getString(R.string.promote_tips_36));
         }

      }, R.id.tv_level_info,
              R.id.iv_arrow,
              R.id.tv_go_send);
   }

   @Override
   public void onLoadMore() {
      ++page;
      query();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 99 reloads the list from page one.
      if (99 == requestCode) {
         page = 1;
         query();
      }
   }

   private void query() {
      // Page one shows the loading state and drops the old adapter, so a successful response
      // builds a new one instead of appending.
      if (page == 1) {
         viewDelegate.getLoadingView().showByLoading();
         if (recordRecordAdapter != null) {
            recordRecordAdapter = null;
         }
      }
      addDisposable(apiService.promoteCreditList(ParamsUtils.transformMap("page", page + ""))
                                    .compose(RxHelper.scheduler())
                                    .subscribeWith(new DefaultSubscriber<BaseResponse<Page<PromoteExperienceRecord>>>() {
                                       @Override
                                       public void onNext(BaseResponse<Page<PromoteExperienceRecord>> response) {
                                          super.onNext(response);
                                          if (response.isSuccess()) {
                                             Page<PromoteExperienceRecord> records = response.getData();
                                             List<PromoteExperienceRecord> data = records.getLists();
                                             if (data != null && data.size() != 0) {
                                                isNoData = false;
                                                if (page == 1) {
                                                   viewDelegate.getLoadingView().hide();
                                                }
                                                // The first page with records creates the adapter,
                                                // registers this presenter for load more and adds
                                                // the header. Later pages append.
                                                if (recordRecordAdapter == null) {
                                                   recordRecordAdapter = new PromoteExperienceRecordAdapter(data);
                                                   recordRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(PromoteLevelActivityPresenter.this);
                                                   recordRecordAdapter.addHeaderView(createHeaderView());
                                                   viewDelegate.setAdapter(recordRecordAdapter);
                                                } else {
                                                   // A paging next of 0 marks the last page and stops
                                                   // load more. Any other value lets it trigger again.
                                                   if (records.getPaging().getNext() == 0) {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                                   } else {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                                   }
                                                   recordRecordAdapter.addData(data);
                                                }
                                             } else {
                                                // An empty page one shows the no-message state.
                                                // Later empty pages end the list only when next is
                                                // 0.
                                                if (page == 1) {
                                                   isNoData = true;
                                                   viewDelegate.getLoadingView().hide();
                                                   viewDelegate.showErrorByNoMessage();
                                                } else {
                                                   if (records.getPaging().getNext() == 0) {
                                                      recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                                   }
                                                }
                                             }
                                          } else {
                                             // A failed response on page one shows the
                                             // network-error state. On later pages it toasts the
                                             // server text, steps page back and marks the load
                                             // failed.
                                             if (page == 1) {
                                                viewDelegate.getLoadingView().showByNetError();
                                             } else {
                                                viewDelegate.toast(response.getText());
                                                --page;
                                                recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                                             }
                                          }
                                       }

                                       @Override
                                       public void onError(Throwable t) {
                                          super.onError(t);
                                          if (page == 1) {
                                             viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                                          } else {
                                             viewDelegate.toast(R.string.request_fail);
                                             --page;
                                             recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                                          }
                                       }
                                    }));
   }

   private void setData() {
      UserInfo userInfo = DataCache.userInfo;
      if (userInfo == null) return;

      String nickname = userInfo.getNickname();
      String headPic = userInfo.getUserPic();

      Promote.PromoteLevel nowLevel = promote.getLevelNow();
      // A level named "V2" gives "LV2", then the rate passed through subZeroAndDot, then a percent
      // sign. With no current level the label is just "LV1".
      String rate = nowLevel != null ? "L" + nowLevel.getName() : "LV1";
      if (nowLevel != null) rate += "  返现" + ValidateUtils.subZeroAndDot(nowLevel.getRate()) + "%";

      viewDelegate.setUserInfo(headPic, nickname, rate);

      // 当前等级
      String currentVip = nowLevel != null ? nowLevel.getName() : "V1";
      // Maps the level name to 0, 1 or 2, checking "1" before "2". "V1" gives 0, "V2" gives 1, a
      // name containing both digits gives 0, and a name with neither, such as "V3", gives 2.
      int currentLevel;
      if (currentVip.contains("1")) {
         currentLevel = 0;
      } else if (currentVip.contains("2")) {
         currentLevel = 1;
      } else {
         currentLevel = 2;
      }
      viewDelegate.setLevel(currentLevel);

      // 等级经验值
      List<Promote.PromoteLevel> data = promote.getLevelList();
      String[] experiences = new String[data.size()];

      // Each entry shows its level's minimum, except the current level's entry, which shows the
      // gap to the next level's minimum. The last level has no next level and shows its own
      // minimum.
      for (int i = 0; i < data.size(); ++i) {
         Promote.PromoteLevel level = data.get(i);
         if (currentLevel == i) {
            if (i != data.size() - 1) {
               level = data.get(i + 1);
               // Example: a next minimum of "500" and a credit of "320" give 500 - 320 = 180,
               // which is shown after 还差 through subZeroAndDot.
               experiences[i] = "还差" + ValidateUtils.subZeroAndDot(new BigDecimal(level.getMin())
                       .subtract(new BigDecimal(promote.getCredit()))
                       .toString())
                       + "经验升级";
            } else {
               experiences[i] = level.getMin() + "经验值";
            }
         } else {
            experiences[i] = level.getMin() + "经验值";
         }
      }

      // Reads exactly three entries, so the level list needs at least three. With fewer, the index
      // throws and the catch in init skips query.
      viewDelegate.setExperience(experiences[0], experiences[1], experiences[2]);

      // 等级经验值进度条
      if (!promote.getCredit().equals("0")) {
         try {
            // Indexes 0 and 2 take a level span, and indexes 1 and 3 take the credit measured
            // within it. Slots that are not assigned stay 0.
            int[] progress = new int[]{0, 0, 0, 0};
            if (currentLevel == 2) {
               progress[0] = 1;
               progress[1] = 1;
               progress[2] = 1;
               progress[3] = 1;
            } else {
               Promote.PromoteLevel nextLevel = data.get(currentLevel + 1);
               if (currentLevel == 0) {
                  // parseInt needs whole numbers, so a decimal credit or minimum throws and the
                  // catch skips progress. Example: a minimum of 100 and a credit of 40 give 100,
                  // 40, 0, 0.
                  progress[0] = Integer.parseInt(nextLevel.getMin());
                  progress[1] = Integer.parseInt(promote.getCredit());
               } else {
                  progress[0] = 1;
                  progress[1] = 1;

                  // 查找V2
                  Promote.PromoteLevel V2 = nextLevel;
                  for (int i = 0; i < data.size(); ++i) {
                     Promote.PromoteLevel item = data.get(i);
                     if (item.getName().contains("V2") || item.getName().contains("v2")) {
                        V2 = item;
                        break;
                     }
                  }
                  BigDecimal maxValue = new BigDecimal(nextLevel.getMin());
                  BigDecimal minValue = new BigDecimal(V2.getMin());
                  BigDecimal credit = new BigDecimal(promote.getCredit());

                  // Both the span and the credit are shifted down by V2's minimum. Example: a V2
                  // minimum of 100, a next minimum of 500 and a credit of 260 give 1, 1, 400, 160.
                  // intValue drops any fraction.
                  BigDecimal maxTemp = maxValue.subtract(minValue);
                  BigDecimal creditTemp = credit.subtract(minValue);

                  progress[2] = maxTemp.intValue();
                  progress[3] = creditTemp.intValue();
               }
            }

            viewDelegate.setExperienceProgress(progress[0], progress[1], progress[2], progress[3]);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private View createHeaderView() {
      return LayoutInflater.from(this).inflate(R.layout.item_promote_level_recode_list_header, null, false);
   }

   @Override
   protected int getTitleTextId() {
      return R.string.promote_tips_30;
   }
}
