package com.galmeto.base.msg;

/**
 * Result of making sure a chat peer is a friend before a C2C message is sent.
 */
public interface AddFriendListener {

    void onAddSuccess();

    void onAddFail(int code, String dec);
}
