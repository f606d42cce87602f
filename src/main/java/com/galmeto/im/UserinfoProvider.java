package com.galmeto.im;

/**
 * The IM account (identifier and signature) the app logs in with.
 */
public interface UserinfoProvider {

    /**
     * Fallback with no account: empty uid and sign, so IMManager does not log in.
     */
    UserinfoProvider DEFAULT = new UserinfoProvider() {
        @Override
        public String getUid() {
            return "";
        }

        @Override
        public String getSign() {
            return "";
        }
    };

    String getUid();

    String getSign();
}
