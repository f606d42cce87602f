/*
 * Builds horizontal slide animations whose duration scales with distance, so items move at a
 * constant speed.
 */
package com.galmeto.danmaku;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.quararen.ut.ScreenUtil;

public class AnimationHelper {

    /**
     * 创建一个平移动画
     *
     * @param context context
     * @param fromX   开始位置
     * @param toX     结束位置
     * @return Animation
     */
    public static Animation createTranslateAnim(Context context, int fromX, int toX) {
        // A full screen width takes 6000 ms: on a 1080-px screen, moving from 1080 to -540 covers
        // 1620 px and lasts 9000 ms.
        long duration = (long) (Math.abs(toX - fromX) * 1.0f / ScreenUtil.getScreenSize()[0] * 6000);
        TranslateAnimation trans = new TranslateAnimation(fromX, toX, 0, 0);
        trans.setDuration(duration);
        trans.setInterpolator(new LinearInterpolator());
        trans.setFillAfter(true);
        return trans;
    }
}
