// Stand-in for JPush (cn.jpush.android), not served by any registry here: a custom (in-app) message as handed to the receiver.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
