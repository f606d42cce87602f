package com.galmeto.danmaku.model;

/** One top notice: its text and its kind (1-18, which picks the banner). */
public class TopNotifyBean {
    private String msg;
    private int type;

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
