package com.quararen.prouter;

/** Result of PRouter.openUrl with a callback. */
public interface PRouterCallBack {
    enum TYPE { NOT_FOUND, INTERRUPT }

    void onSuccess();

    void onFailed(TYPE type, String error);
}
