/*
 * Shows a tab strip over a pager of emoji picker pages, one page per key of EmotionHelper's
 * faceModelMap. The layout is inflated in init, and showEmojiView then wires in a fragment adapter
 * that gives each EmotionPickerFragment the edit field it should type into. Tabs take their labels
 * from the adapter's page titles, which are the map keys.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.hapi.addiction.NoMenuEditText

class EmotionKindViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var currentHeight: Int

    init {
        View.inflate(context, R.layout.base_emotion_kind_viewpager, this)
        orientation = VERTICAL
        // Set to -1 here and not read anywhere else in this class.
        currentHeight = -1
    }

    fun showEmojiView(
        fm: FragmentManager,
        inputEt: NoMenuEditText
    ) {
        findViewById<ViewPager>(R.id.vp_pager).adapter = EmotionKindPager(fm).apply {
            setInputEdit(inputEt)
        }
        // This must run after the adapter is set, because the tabs are built from that adapter's
        // count and getPageTitle.
        findViewById<TabLayout>(R.id.sliding_tabs).setupWithViewPager(findViewById<ViewPager>(R.id.vp_pager))
    }


    class EmotionKindPager(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        private var inputEt: NoMenuEditText? = null

        /**
         * Only pages created after this call get the field, so it is called before the adapter is
         * attached.
         */
        fun setInputEdit(inputEt: NoMenuEditText) {
            this.inputEt = inputEt
        }

        // One tab per emotion kind
        private val titleList: List<String> by lazy { EmotionHelper.getInstance().faceModelMap.keys.toList() }

        /**
         * The count is read from the map each time, but titleList is cached on first use, so both
         * follow the map's key order.
         */
        override fun getCount(): Int {
            return EmotionHelper.getInstance().faceModelMap.size
        }

        override fun getItem(position: Int): Fragment {
            // The map key becomes the fragment's kind, so the page title and the page contents
            // match.
            return EmotionPickerFragment.newInstance(getPageTitle(position).toString()).apply {
                setInputEt(inputEt)
            }
        }

        /** A page the fragment manager made again after a rotation is bound to the edit field too. */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            (super.instantiateItem(container, position) as EmotionPickerFragment).apply { setInputEt(inputEt) }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }

    }
}
