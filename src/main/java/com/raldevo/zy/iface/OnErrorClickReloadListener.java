/*
 * Callback that ILoadingView.setClickReloadListener takes for reloading after an error.
 */
package com.raldevo.zy.iface;

/**
 * 加载错误后点击了重新加载监听
 */
public interface OnErrorClickReloadListener {
  void onReload();
}
