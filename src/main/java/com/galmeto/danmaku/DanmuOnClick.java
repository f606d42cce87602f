/*
 * Callback for a tapped scrolling danmaku item, with its live model and chatroom.
 */
package com.galmeto.danmaku;

import com.galmeto.base.bean.LiveModel;

/**
 * 滚动弹幕item点击事件
 */
public interface DanmuOnClick {
    void onDanmuOnClick(LiveModel entity, String chatroom);
}
