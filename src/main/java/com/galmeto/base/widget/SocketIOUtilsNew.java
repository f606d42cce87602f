package com.galmeto.base.widget;

/**
 * The app's socket link. Nothing in this app opens one, so there is never a socket to close; an account switch still
 * asks, as it would drop the old account's link.
 */
public class SocketIOUtilsNew {
    private static final SocketIOUtilsNew instance = new SocketIOUtilsNew();

    public static SocketIOUtilsNew getInstance() {
        return instance;
    }

    public void closeSocket() {
    }
}
