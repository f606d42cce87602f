/*
 * Extends the library MarqueeView so that, in dark mode, initColor writes white into the
 * superclass's private textColor field through reflection. If the lookup or write throws, the
 * exception is printed and logged and the color stays as it was.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quararen.logger.LogUtil;
import com.galmeto.base.utils.DarkModeManager;

import java.lang.reflect.Field;

public class TextMarView<T> extends com.sunfusheng.marqueeview.MarqueeView {

    public TextMarView(Context context) {
        super(context);
    }

    public TextMarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initColor() {
        if (DarkModeManager.isDarkMode()) {
            // getSuperclass is MarqueeView only while TextMarView itself is the runtime class; a
            // further subclass would look up the field on TextMarView instead.
            Class<?> clazz = getClass().getSuperclass();
            try {
                Field textColor = clazz.getDeclaredField("textColor");
                textColor.setAccessible(true);
                textColor.set(this, Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("error --- initColor");
            }
        }
    }

}
