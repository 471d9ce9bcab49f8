// Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: how the image viewer loads its pictures.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {
    void loadImage(Context context, int position, Object uri, ImageView imageView);

    File getImageFile(Context context, Object uri);
}
