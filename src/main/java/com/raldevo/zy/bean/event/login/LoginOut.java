package com.raldevo.zy.bean.event.login;

/**
 * EventBus event: the user logged out.
 */
public class LoginOut {
}
