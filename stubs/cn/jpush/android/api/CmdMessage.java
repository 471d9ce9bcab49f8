// Stand-in for JPush (cn.jpush.android), not served by any registry here: the result of a push command (the app only logs it).
package cn.jpush.android.api;

public class CmdMessage {
}
