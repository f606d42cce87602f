/** Stand-in for SmartRefreshLayout 1.1 (not served): SmartRefreshLayout, one content child with a header pulled down to refresh and a footer pulled up to load more. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static volatile DefaultRefreshInitializer sRefreshInitializer;

    private View mContent;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;

    private int mHeaderHeight;
    private int mFooterHeight;
    private float mDragRate = 0.5f;
    private int mReboundDuration = 300;
    /**
     * The real SmartRefreshLayout rebounds with a viscous-fluid interpolator by default, while
     * this stub starts with a DecelerateInterpolator.
     */
    private Interpolator mReboundInterpolator = new DecelerateInterpolator();
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableOverScrollDrag = false;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mState = STATE_NONE;
    private int mSpinner;
    private ValueAnimator mReboundAnimator;
    private final int mTouchSlop;
    private float mTouchY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The real SmartRefreshLayout starts the header at 100 dp and the footer at 60 dp, while
        // this stub uses 60 dp for both.
        mHeaderHeight = dp(60);
        mFooterHeight = dp(60);
        DefaultRefreshInitializer initializer = sRefreshInitializer;
        if (initializer != null) {
            initializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    /** A ClassicsHeader child and a ClassicsFooter child take those roles (a footer turns load-more on), the first other child is the content; missing ones get a default. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                if (mHeader == null) {
                    mHeader = (ClassicsHeader) child;
                }
            } else if (child instanceof ClassicsFooter) {
                if (mFooter == null) {
                    mFooter = (ClassicsFooter) child;
                    mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
                }
            } else if (mContent == null) {
                mContent = child;
            }
        }
        // Without a header or footer child, the real SmartRefreshLayout asks its default creators,
        // which give a BezierRadarHeader and a BallPulseFooter, while this stub always adds the
        // plain-text ClassicsHeader and ClassicsFooter.
        if (mHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int width = 0;
        int height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int innerWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.measure(innerWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mFooter != null) {
            mFooter.measure(innerWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionChildren();
    }

    /** The content sits mSpinner px down (up when negative); the header just above it, the footer just below the layout's bottom edge. */
    private void positionChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mSpinner;
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            int footerTop = getMeasuredHeight() - getPaddingBottom() + mSpinner;
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerTop + mFooter.getMeasuredHeight());
        }
    }

    /** Through a layout pass: laying the content out directly would drop a layout it has asked for (new list rows). */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
        invalidate();
    }

    private void animSpinner(int target) {
        if (mReboundAnimator != null) {
            mReboundAnimator.cancel();
        }
        mReboundAnimator = ValueAnimator.ofInt(mSpinner, target);
        mReboundAnimator.setDuration(mReboundDuration);
        mReboundAnimator.setInterpolator(mReboundInterpolator);
        mReboundAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue()));
        mReboundAnimator.start();
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drags start here only from touches the layout intercepts, while the real
        // SmartRefreshLayout also takes part in nested scrolling with its content.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mState == STATE_NONE && mContent != null) {
                    float dy = ev.getY() - mTouchY;
                    if (dy > mTouchSlop && !canScroll(mContent, -1) && (mEnableRefresh || mEnableOverScrollDrag)
                            || dy < -mTouchSlop && !canScroll(mContent, 1) && (mEnableLoadMore || mEnableOverScrollDrag)) {
                        mDragging = true;
                        mTouchY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    onInterceptTouchEvent(ev);
                    return true;
                }
                onDrag((int) ((ev.getY() - mTouchY) * mDragRate));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onDrag(int spinner) {
        if (spinner > 0 && !mEnableRefresh && !mEnableOverScrollDrag
                || spinner < 0 && !mEnableLoadMore && !mEnableOverScrollDrag) {
            spinner = 0;
        }
        moveSpinner(spinner);
        if (spinner > 0) {
            mHeader.setText(spinner >= mHeaderHeight && mEnableRefresh ? "释放立即刷新" : "下拉可以刷新");
        } else if (spinner < 0) {
            mFooter.setText(mNoMoreData ? "没有更多数据了" : -spinner >= mFooterHeight && mEnableLoadMore ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void onRelease() {
        if (mSpinner >= mHeaderHeight && mEnableRefresh) {
            startRefresh();
        } else if (-mSpinner >= mFooterHeight && mEnableLoadMore && !mNoMoreData) {
            startLoadMore();
        } else {
            animSpinner(0);
        }
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    // ---- refresh and load-more ----

    private void startRefresh() {
        ensureParts();
        mState = STATE_REFRESHING;
        mHeader.setText("正在刷新...");
        animSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        ensureParts();
        mState = STATE_LOADING;
        mFooter.setText("正在加载...");
        animSpinner(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Opens the header and calls the refresh listener once the layout is attached; false when refresh is off or busy. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != STATE_NONE) {
            return false;
        }
        post(() -> {
            if (mEnableRefresh && mState == STATE_NONE) {
                startRefresh();
            }
        });
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        // This stub closes the header at once, while the real finishRefresh() and
        // finishRefresh(true) wait until at least 300 ms have passed since the refresh began.
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            mHeader.setText(success ? "刷新完成" : "刷新失败");
            animSpinner(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        // This stub closes the footer at once, while the real finishLoadMore() waits until at
        // least 300 ms have passed since loading began.
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            mFooter.setText(mNoMoreData ? "没有更多数据了" : "加载完成");
            animSpinner(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    /** While set, pulling up shows "no more data" and never calls the load-more listener. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Turns load-more on unless setEnableLoadMore was called. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore && listener != null;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header);
        return this;
    }

    @Override
    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundInterpolator(Interpolator interpolator) {
        mReboundInterpolator = interpolator;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }
}
