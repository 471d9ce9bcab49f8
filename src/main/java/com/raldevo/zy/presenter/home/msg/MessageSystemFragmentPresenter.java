package com.raldevo.zy.presenter.home.msg;

import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.common.adapter.MessageSystemAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.home.msg.MessageListDelegate;

import java.math.BigDecimal;
import java.util.List;

/**
 * System notice list. Every successful page response also refreshes badge slot 0 from the unread
 * notice count.
 */
public class MessageSystemFragmentPresenter extends FragmentPresenter<MessageListDelegate> implements OnErrorClickReloadListener,
		OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

	private int page = 1;
	private MessageSystemAdapter messageSystemAdapter;
	private String unread;

	@Override
	protected Class<MessageListDelegate> getDelegateClass() {
		return MessageListDelegate.class;
	}

	@Override
	protected void bindEvenListener() {
		super.bindEvenListener();
		viewDelegate.getLoadingView().setClickReloadListener(this);
		viewDelegate.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
		NoticeMessage message = messageSystemAdapter.getItem(position);
		if (null != message) {
			MessageDetailActivityPresenter.startThis(getActivity(), message.getId(), message.getType());
			// Marks the item read in the list and lowers the badge right away, before the detail
			// screen reports back.
			messageSystemAdapter.readByPosition(position);
			notifyUnread();
		}
	}

	@Override
	public void onReload() {
		page = 1;
		query(false);
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		query(false);
	}

	@Override
	protected void init() {
		super.init();
		onReload();
	}

	@Override
	public void onRefresh() {
		page = 1;
		query(true);
	}

	private void query(boolean refresh) {

		if (page == 1) {
			if (!refresh) viewDelegate.getLoadingView().showByLoading();
			// Page 1 drops the adapter so that the first successful result replaces the list
			// instead of appending.
			if (null != messageSystemAdapter) {
				messageSystemAdapter = null;
			}
		}
		final int reqPage = page;
		addDisposable(apiService.getSystemMessages(ParamsUtils.transformMap("page", "" + page))
				.compose(RxHelper.scheduler())
				.subscribeWith(new DefaultSubscriber<BaseResponse<Page<NoticeMessage>>>() {
					@Override
					public void onNext(BaseResponse<Page<NoticeMessage>> response) {
						super.onNext(response);
						if (reqPage != page) return;
						if (response.isSuccess()) {
							Page<NoticeMessage> messagePage = response.getData();
							// The count is kept as text so that opening a message can lower it
							// locally without a new request.
							getMain().setUnread(0, unread = messagePage.getUnreadNoticeCount());

							List<NoticeMessage> lists = messagePage.getLists();
							if (null != lists && lists.size() != 0) {

								if (page == 1) {
									// Page 1 hides whichever indicator this load showed: the
									// spinner for a refresh, the loading view otherwise.
									if (refresh) viewDelegate.hideRefresh();
									else viewDelegate.getLoadingView().hide();
								}
								if (null == messageSystemAdapter) {
									messageSystemAdapter = new MessageSystemAdapter(lists);
									messageSystemAdapter.getLoadMoreModule().setOnLoadMoreListener(MessageSystemFragmentPresenter.this);
									messageSystemAdapter.setOnItemClickListener(MessageSystemFragmentPresenter.this);
									viewDelegate.setAdapter(messageSystemAdapter);
								} else {
									if (messagePage.getPaging().getNext() == 0) {
										messageSystemAdapter.getLoadMoreModule().loadMoreEnd();
									} else {
										messageSystemAdapter.getLoadMoreModule().loadMoreComplete();
									}
									messageSystemAdapter.addData(lists);
								}
							} else {
								if (page == 1) {
									viewDelegate.showErrorByNoMessage();
								} else {
									if (messagePage.getPaging().getNext() == 0) {
										if (null != messageSystemAdapter)
											messageSystemAdapter.getLoadMoreModule().loadMoreEnd();
									}
								}
							}
						} else {
							if (page == 1) {
								viewDelegate.getLoadingView().showByNetError();
							} else {
								page--;
								messageSystemAdapter.getLoadMoreModule().loadMoreFail();
								viewDelegate.toast(response.getText());
							}
						}
					}

					@Override
					protected void onErrorMessage(int netCode, Throwable e) {
						super.onErrorMessage(netCode, e);
						if (reqPage != page) return;
						if (page == 1) {
							// On page 1, code 400 shows the network-error view and any other code
							// shows the request-failed text. Later pages step back, mark load-more
							// failed and toast.
							if (netCode == 400) {
								viewDelegate.getLoadingView().showByNetError();
							} else {
								viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
							}
						} else {
							page--;
							messageSystemAdapter.getLoadMoreModule().loadMoreFail();
							viewDelegate.toast(R.string.request_fail);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only a pull-to-refresh showed the spinner, so only then is it hidden,
						// whatever the answer.
						if (refresh) viewDelegate.hideRefresh();
					}
				})
		);
	}

	private MessageCenterActivityPresenter getMain() {
		return (MessageCenterActivityPresenter) getActivity();
	}

	private void notifyUnread() {
		if (TextUtils.isEmpty(unread) || TextUtils.equals("0", unread)) {
			return;
		}
		// Lowers the count by one, for example "5" becomes "4", or "3.0" becomes "2". `unread`
		// must be numeric, or `BigDecimal` throws. Empty or "0" leaves the badge unchanged.
		unread = new BigDecimal(unread).subtract(new BigDecimal("1")).setScale(0, BigDecimal.ROUND_DOWN).toString();
		unread = ValidateUtils.subZeroAndDot(unread);
		getMain().setUnread(0, unread);
	}

}
