package com.galmeto.im.msg;

/**
 * A message shown as a centred tip line in the chat.
 */
public interface TipsMessageAdapter {

    CharSequence getShowTips();
}
