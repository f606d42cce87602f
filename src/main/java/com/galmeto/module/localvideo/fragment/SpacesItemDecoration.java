/*
 * Spaces the items of a two-column RecyclerView grid. The outer edges get a full space and each
 * column gets half a space on the inner side, so the middle gap matches the edges, and every row
 * after the first gets a full space above it.
 */
package com.galmeto.module.localvideo.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 两列recycleview的分割线
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    // 分割线的左右边距（单位：像素）,用于设置交叉（一左一右）间距
    private int space = 0;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // NO_POSITION (-1) gives -1 % 2 == -1, so such a view takes the right-column branch and a
        // top space.
        int itemPosition = parent.getChildAdapterPosition(view);
        // 偶数位置为左列，奇数位置为右列
        if (itemPosition % 2 == 0) {    // 0,2,4...是2的整数倍
            // With space 20, even positions get left 20 and right 10, odd ones left 10 and right
            // 20, so the middle gap is 10+10=20. The parity test assumes each item fills exactly
            // one column in order.
            outRect.left = space;
            outRect.right = space / 2;
        } else {
            outRect.right = space;
            outRect.left = space / 2;
        }

        outRect.bottom = 0;

        //第一行的两个item上边距为0
        if (itemPosition == 0 || itemPosition == 1) {
            outRect.top = 0;
        } else {
            outRect.top = space;
        }


    }
}
