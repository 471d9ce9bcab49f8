// Stand-in for Matisse (com.zhihu.matisse), not served by any registry here: where a photo taken in the picker would go (the app turns capture off).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
