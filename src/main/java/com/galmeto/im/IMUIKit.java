package com.galmeto.im;

/**
 * Holds the listener for taps on chat avatars; none until the app sets one.
 */
public class IMUIKit {

    private static SessionEventListener sessionListener;

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }
}
