package com.raldevo.zy.iface;

/**
 * 页面级Loading管理接口
 */
public interface ILoadingView {

    /**
     * 显示loading
     */
    void show();

    /**
     * 隐藏loading
     */
    void hide();

    /**
     *
     * @param tipMsg 错误提示，any
     */
    void showByCustomError(String tipMsg);
    /**
     * Same as the message-only variant, but also passes an error code.
     */
    void showByCustomError(int errCode, String tipMsg);

    /**
     * 显示网络异常错误
     */
    void showByNetError();

    /**
     * 显示loading
     */
    void showByLoading();

    /**
     * 设置重新加载点击事件
     * @param listener listener
     * @return ILoadingView
     */
    ILoadingView setClickReloadListener(OnErrorClickReloadListener listener);
}
