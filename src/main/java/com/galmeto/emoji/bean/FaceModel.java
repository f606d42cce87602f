package com.galmeto.emoji.bean;

/**
 * One emoji: its text code (e.g. "[微笑]") and its picture.
 */
public class FaceModel {

    private final String name;
    private final int resId;

    public FaceModel(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
