/*
 * Immutable login event whose single flag is fixed at construction and read through
 * isFromRegister.
 */
package com.raldevo.zy.bean.event.login;

/**
 * EventBus event: the user logged in.
 */
public class LoginIn {
    /**
     * True when the login directly follows a registration.
     */
    private final boolean fromRegister;

    public LoginIn(boolean fromRegister) {
        this.fromRegister = fromRegister;
    }

    public boolean isFromRegister() {
        return fromRegister;
    }
}
