/*
 * Callbacks for a click or long click on a message's avatar, given the context and message.
 */
package com.galmeto.im;

import android.content.Context;

import com.galmeto.im.msg.IMMessage;

public interface SessionEventListener {

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

}
