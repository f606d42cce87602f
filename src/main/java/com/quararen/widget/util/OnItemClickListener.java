/*
 * Watches touches on a RecyclerView without consuming them. onInterceptTouchEvent feeds each event
 * to a GestureDetector, whose single tap up and long press both go to dispatch. dispatch finds the
 * row under the finger, skips rows that aren't data, turns the layout position into a data
 * position and calls the matching callback. Subclasses must implement onSimpleItemClick; the long
 * click and child click hooks are optional.
 */
package com.quararen.widget.util;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A RecyclerView touch listener for a BaseQuickAdapter list: a tap on a data row is an item click,
 * a tap on a clickable child view with an id is a child click, and a long press is an item long
 * click with its touch event. Header, footer, empty and load-more rows are not reported; positions
 * count data rows only.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Created on the first event and rebuilt whenever a different RecyclerView delivers events.
     */
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * By default forwards to the three-argument variant, so a subclass may override either one.
     */
    public void onItemLongClick(BaseQuickAdapter adapter, View view, MotionEvent event, int position) {
        onItemLongClick(adapter, view, position);
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Binds the detector to the RecyclerView seen last, so a listener moved to another list
        // starts with fresh gesture state.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return dispatch(e, false);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every event to the RecyclerView and its rows, so scrolling and
        // the rows' own listeners keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        // No row under the touch, as in a gap between items, means nothing is reported.
        View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (itemView == null) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
        int type = holder.getItemViewType();
        int position = holder.getLayoutPosition();
        // Rows with no position yet, and header, footer, empty and loading rows, are not reported.
        if (position == RecyclerView.NO_POSITION || type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        // Layout positions count header rows. Example: with one header layout, the first data row
        // at layout position 1 is reported as 0.
        position -= adapter.getHeaderLayoutCount();
        if (longPress) {
            // A long press is always an item long click, even over a clickable child.
            onItemLongClick(adapter, itemView, e, position);
            return true;
        }
        // The child search needs coordinates relative to the row, so the row's left and top are
        // subtracted from the touch point.
        View child = itemView instanceof ViewGroup
                ? clickableChildUnder((ViewGroup) itemView, e.getX() - itemView.getLeft(), e.getY() - itemView.getTop()) : null;
        if (child != null) {
            onItemChildClick(adapter, child, position);
        } else {
            // No clickable child with an id under the tap makes it a click on the whole row.
            onSimpleItemClick(adapter, itemView, position);
        }
        return true;
    }

    /** The topmost visible clickable view with an id under (x, y), in parent's coordinates. */
    private static View clickableChildUnder(ViewGroup parent, float x, float y) {
        Rect rect = new Rect();
        // Children are walked from last to first, so the one drawn on top wins where children
        // overlap.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            child.getHitRect(rect);
            // getHitRect is in the parent's coordinates, the same space as x and y. Hidden
            // children and children not under the point are skipped.
            if (child.getVisibility() != View.VISIBLE || !rect.contains((int) x, (int) y)) {
                continue;
            }
            // A clickable child without an id is not answered, but its own children are still
            // searched.
            if (child.isClickable() && child.getId() != View.NO_ID) {
                return child;
            }
            if (child instanceof ViewGroup) {
                // The point is moved into the child's own coordinates before recursing.
                View found = clickableChildUnder((ViewGroup) child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
