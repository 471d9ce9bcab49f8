// Stand-in for Matisse (com.zhihu.matisse), not served by any registry here: Android's own picker draws its thumbnails, so this engine does nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
