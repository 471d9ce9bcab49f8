/*
 * A lazily created instance with no state. startMarket first tries a market link and falls back to
 * the web store page when nothing handles it.
 */
package com.raldevo.zy.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an app store, to rate or update it.
 */
public final class MarketTools {

    /**
     * Holds no state; it only gives callers one object to call startMarket on.
     */
    private static MarketTools tools;

    private MarketTools() {
    }

    public static MarketTools getTools() {
        if (tools == null) {
            synchronized (MarketTools.class) {
                if (tools == null) {
                    tools = new MarketTools();
                }
            }
        }
        return tools;
    }

    /**
     * Any installed store may answer the market link; without one the store page opens in the
     * browser.
     */
    public void startMarket(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
