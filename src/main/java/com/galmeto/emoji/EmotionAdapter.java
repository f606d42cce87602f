package com.galmeto.emoji;

/** The emoji grid's adapter; only its palette flag is used by the moments' comment sheet. */
public class EmotionAdapter {
    /** Draws the grid in the dark palette whatever the system mode. */
    public static boolean isForceDark = false;
}
