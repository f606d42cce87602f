/*
 * Shows a fixed list of ready-made RecyclerViews as ViewPager pages. Each page's key object is the
 * view itself, so isViewFromObject is an identity check and destroyItem can cast the key back to a
 * View.
 */
package com.galmeto.lib_giftview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of gift grids, one RecyclerView per page. */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<RecyclerView> pages;

    public ViewPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same RecyclerView instance is added each time its page is built, so destroyItem must
        // have removed it first; addView throws for a view that still has a parent.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
