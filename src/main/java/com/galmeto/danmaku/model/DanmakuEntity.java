package com.galmeto.danmaku.model;

/** One scrolling room message: sender avatar and nickname, the text, and its look (red-pack line, fan skin 0-2). */
public class DanmakuEntity {
    public int redPackType;
    public String headPic;
    public String nickName;
    public String msg;
    public boolean fansTalk;
    public int fansTalkSkin;
}
