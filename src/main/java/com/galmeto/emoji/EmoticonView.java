/*
 * Shows a list of face models as pages of emoji grids in a ViewPager, with a row of indicator dots
 * and a click handler that writes into an edit text. The constructor works out the page count,
 * links page changes to the dots and installs the adapter. setInputEditText must be called before
 * any cell is tapped, because the click listener writes to that field. showEmojis rebuilds every
 * page and returns to page zero, and the listener maps a tapped cell back to its index in the
 * shared face list.
 */
package com.galmeto.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hapi.addiction.NoMenuEditText;
import com.quararen.ut.ViewUtil;
import com.galmeto.emoji.bean.FaceModel;

import java.util.List;

class EmoticonView {

    /**
     * 21 cells fill a 3 by 7 grid, but each page advances through the list by EMOJI_PER_PAGE - 1 =
     * 20 faces. The adapter and the click listener both use that offset.
     */
    public static final int EMOJI_PER_PAGE = 3 * 7;

    private ViewPager emotPager;
    private EmoticonViewPaperAdapter pagerAdapter = null;
    private Context mContext;

    private NoMenuEditText mEditText;

    private List<FaceModel> faceModelList = null;
    private int pageCount;
    /**
     * The size of the drawable shown for a face inside the edit text, converted once from 30 dp to
     * pixels.
     */
    private int emojiWidth = ViewUtil.dip2px(30);
    private int emojiHeight = ViewUtil.dip2px(30);
    /**
     * 表情GridView的行
     */
    private static int faceRowNum = 3;
    /**
     * 表情GridView翻页的指示器
     */
    private LinearLayout pageNumberLayout;

    /**
     * 表情GridView的列
     */
    private static int faceColumnNum = 7;

    public EmoticonView(Context context, final List<FaceModel> faceModels, ViewPager emotPager, LinearLayout pageIndicatorLayout) {
        mContext = context;
        this.faceModelList = faceModels;
        this.emotPager = emotPager;
        this.pageNumberLayout = pageIndicatorLayout;
        // 每页最后一格是删除键
        pageCount = (int) Math.ceil(faceModels.size() / (float) (EMOJI_PER_PAGE - 1));
        this.emotPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurEmotionPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.pagerAdapter = new EmoticonViewPaperAdapter();
        this.emotPager.setAdapter(pagerAdapter);
        // One page is kept built on each side of the current one.
        this.emotPager.setOffscreenPageLimit(1);
    }

    public void setInputEditText(NoMenuEditText editText) {
        mEditText = editText;
    }


    public AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
            int curEmotPageId = emotPager.getCurrentItem();
            // Turns the tapped cell into an index in the full list. Example: with 45 faces, cell 3
            // on page 2 gives 2 * 20 + 3 = 43, so the face at index 43 is inserted.
            int curEmotPosition = curEmotPageId * (EMOJI_PER_PAGE - 1) + pos;
            int totalCount = getDisplayCount();
            // Cell 20 on any page, and any cell past the end of the list, acts as backspace.
            // Sending an ACTION_DOWN KEYCODE_DEL event lets the edit text apply its own delete
            // handling.
            if (pos == EMOJI_PER_PAGE - 1 || curEmotPosition >= totalCount) {// 删除键
                mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                FaceModel faceModel = faceModelList.get(curEmotPosition);
                // Insertion goes at the selection start, and any selected text is left in place.
                int curIndex = mEditText.getSelectionStart();
                int resId = EmotionHelper.getInstance().getEmojiResId(faceModel.getName());
                try {
                    Drawable drawable = mContext.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, emojiWidth, emojiHeight);
                    // The span covers the face's name, so the edit text's content holds the name
                    // while the drawable is what appears on screen.
                    SpannableString faceStr = new SpannableString(faceModel.getName());
                    faceStr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, faceModel.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText.getText().insert(curIndex, faceStr);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    void showEmojis() {
        showEmojiGridView();
    }

    private int getDisplayCount() {
        return faceModelList.size();
    }

    /**
     * 显示表情GridView
     */
    private void showEmojiGridView() {
        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop every page
        // and rebuild it from the current list.
        pagerAdapter.notifyDataSetChanged();
        resetEmotionPager();
    }

    /**
     * 重置表情GridView
     */
    private void resetEmotionPager() {
        setCurEmotionPage(0);
        emotPager.setCurrentItem(0, false);
    }


    /**
     * Shows one dot per page and selects the dot at index, reusing existing children, hiding extra
     * ones and creating missing ones. Example: with 4 dots and 3 pages, dot 3 is set to GONE; with
     * 2 dots and 3 pages, a third 8 dp dot with 5 dp side margins is added. When pageCount is 0,
     * every existing dot is hidden.
     */
    private void setCurEmotionPage(int index) {
        int childCount = this.pageNumberLayout.getChildCount();

        ImageView curView;
        int maxChildCount = Math.max(childCount, pageCount);
        for (int i = 0; i < maxChildCount; i++) {

            if (pageCount <= childCount) {//child view 足够用
                if (i >= pageCount) {
                    this.pageNumberLayout.getChildAt(i).setVisibility(View.GONE);
                    continue;
                } else {
                    curView = (ImageView) this.pageNumberLayout.getChildAt(i);
                }
            } else { //child view 不够用了
                if (i < childCount) {
                    curView = (ImageView) this.pageNumberLayout.getChildAt(i);
                } else {
                    curView = new ImageView(mContext);
                    curView.setBackgroundResource(R.drawable.emoji_view_pager_indicator_selector);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(8), ViewUtil.dip2px(8));
                    params.leftMargin = ViewUtil.dip2px(5);
                    params.rightMargin = ViewUtil.dip2px(5);
                    this.pageNumberLayout.addView(curView, params);

                }
            }

            curView.setId(i);
            curView.setSelected(i == index);
            curView.setVisibility(View.VISIBLE);
        }

    }

    private class EmoticonViewPaperAdapter extends PagerAdapter {
        EmoticonViewPaperAdapter() {

        }

        @Override
        public int getCount() {
            // At least one page is always reported, so an empty list still shows a blank grid.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int startOffset = position * (EMOJI_PER_PAGE - 1);
            // The last page may be short. With 45 faces, page 2 gets min(45 - 40, 20) = 5 faces,
            // taken from subList(40, 45).
            int size = Math.min(getDisplayCount() - startOffset, EMOJI_PER_PAGE - 1);
            pageNumberLayout.setVisibility(View.VISIBLE);
            GridView gridView = new GridView(mContext);
            gridView.setOnItemClickListener(emojiListener);
            EmotionAdapter adapter = new EmotionAdapter(mContext, faceModelList.subList(startOffset, size + startOffset));
            gridView.setAdapter(adapter);
            gridView.setNumColumns(faceColumnNum);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(5);
            gridView.setGravity(Gravity.CENTER);
            gridView.setSelector(R.drawable.emoji_item_selector);
            // The grid itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes that same view.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
