/*
 * Static helpers over Android system services: writing and reading the clipboard, hiding and
 * showing the soft keyboard through InputMethodManager, the notification switch, and a device id.
 * The methods share no state except getUniqueId's fallback, which is kept in the system
 * SharedPreferences under the key "unique_id". addToCopy and getUniqueId take the application
 * context from AppContext, while the other methods use the Context passed in.
 */
package com.raldevo.zy.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;

import com.raldevo.zy.application.AppContext;

import java.util.UUID;

/**
 * Clipboard, soft keyboard, notification state and the device id.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Puts the text on the clipboard; false when there is no clipboard service.
     */
    public static boolean addToCopy(String text) {
        ClipboardManager manager = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, so the caller gets false instead of a
        // NullPointerException.
        if (manager == null) return false;
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * The text of the clipboard's first item, "" when the clipboard is empty.
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) return "";
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        // coerceToText also turns a non-text item, such as a URI or an intent, into text, so a
        // clip that holds no plain text can still yield a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the view's window token is used, so any view attached to the same window can
            // close the keyboard; flag 0 adds no extra hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The view should hold the focus already, as the callers request it first.
     */
    public static void showSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The device's ANDROID_ID; where there is none, a random id made once and kept in the app's
     * settings, so the id stays the same across launches.
     */
    public static String getUniqueId() {
        Context context = AppContext.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The stored fallback is read only when the system gives no ANDROID_ID, so a device that
        // has one never touches the preferences.
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences preferences = SharedPreferencesUtils.getSysSharedPreferences();
        id = preferences.getString("unique_id", "");
        if (TextUtils.isEmpty(id)) {
            // A 36-character UUID loses its four dashes and becomes 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a second call in the same process already reads this id back.
            preferences.edit().putString("unique_id", id).apply();
        }
        return id;
    }
}
