// Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: the options a Builder gives its popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public boolean moveUpToKeyboard = true;
    public boolean hasShadowBg = true;
    public boolean isClickThrough = false;
    public View atView;
    public int offsetX;
}
