/*
 * Immutable message carrying a single int type, set at construction.
 */
package com.zalsaro.event;

public class LoginEvent {

    public final int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
