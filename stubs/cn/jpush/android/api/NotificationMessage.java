// Stand-in for JPush (cn.jpush.android), not served by any registry here: a notification as handed to the receiver.
package cn.jpush.android.api;

public class NotificationMessage {
    /**
     * The notification's extras, as JSON.
     */
    public String notificationExtras;
}
