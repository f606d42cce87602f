package com.galmeto.chatinput.bean;

import android.content.Intent;

/**
 * One entry of the chat input's action grid: a label, an icon and the intent naming what it does
 * (its action, or the screen it opens).
 */
public class OperateAction {

    private final String text;
    private final int iconRes;
    private final Intent intent;

    public OperateAction(String text, int iconRes, Intent intent) {
        this.text = text;
        this.iconRes = iconRes;
        this.intent = intent;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }
}
