/*
 * Sizes an underline image to one fifth of the screen width. On each page selection it slides the
 * line under the matching tab and passes the position to the panel's callback. InitWidth must run
 * first for the line to move; until then bottomLine is null and tabWidth is 0, so only the
 * callback fires.
 */
package com.galmeto.lib_giftview.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/** Moves the tab underline to the selected page (five tabs across the screen) and tells the panel the page. */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private static final int TAB_COUNT = 5;
    private final onPageChangeListener listener;
    private ImageView bottomLine;
    private int tabWidth;

    public MyOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    public void InitWidth(ImageView bottomLine, Activity activity) {
        this.bottomLine = bottomLine;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Integer division: a screen 1080 pixels wide gives 216-pixel tabs, and selecting page 2
        // then shifts the line by 432 pixels.
        tabWidth = dm.widthPixels / TAB_COUNT;
        ViewGroup.LayoutParams params = bottomLine.getLayoutParams();
        params.width = tabWidth;
        bottomLine.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (bottomLine != null) {
            bottomLine.setTranslationX(position * tabWidth);
        }
        // The callback fires once per selection only, because this class leaves the pager's own
        // onPageScrolled empty.
        listener.onPageScrolled(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface onPageChangeListener {
        void onPageScrolled(int pos);
    }
}
