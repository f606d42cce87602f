package com.talbevia.live.widght

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.ext.coinNumformat
import com.galmeto.base.widget.HideRankView
import com.galmeto.base.widget.SmallUserLevelView

import de.hdodenhof.circleimageview.CircleImageView

class RankHeadTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Entries for the three podium slots. The avatar click handlers in init read them to pass the
     * current model to onTopClickListener. setData replaces all three on each call, and a null
     * entry means the slot is empty and its click does nothing.
     */
    private var one: RankingListModel? = null
    private var two: RankingListModel? = null
    private var three: RankingListModel? = null
    /**
     * Called with the model of the tapped podium avatar; it only fires when that slot holds a
     * non-null entry.
     */
    var onTopClickListener: ((RankingListModel) -> Unit)? = null
    /**
     * Consulted by the hide-rank toggle; its Boolean result is passed back to HideRankView as the
     * answer to the change.
     */
    var onHideRankChangeListener: HideRankChangeListener? = null
    /**
     * Receives every change of the day/week/month/all radio group before the tab colors are
     * updated.
     */
    var onCheckedChangeListener: RadioGroup.OnCheckedChangeListener? = null
    // Rank type: "consume", "spend" or "family"
    private var posi = "consume"
    /**
     * Recolors the four period tabs: the tab whose id equals checkedId gets the strong color and
     * the other three get the pale color of the current posi. For example, with posi "spend" and
     * checkedId rbWeek, rbWeek turns #FF4444 and rbDay, rbMonth and rbAll turn #FFC8C5. Any other
     * posi value matches no branch, so the colors stay as they were.
     */
    private fun setCheck(checkedId: Int) {
        listOf(
            findViewById<RadioButton>(R.id.rbDay),
            findViewById<RadioButton>(R.id.rbWeek),
            findViewById<RadioButton>(R.id.rbMonth),
            findViewById<RadioButton>(R.id.rbAll)
        ).forEach {
            // posi is read on every call, so whatever setPosi last stored decides the palette.
            when (posi) {
                "consume" -> {
                    if (it.id == checkedId) {
                        it.setTextColor(Color.parseColor("#ED85CE"))
                    } else {
                        it.setTextColor(Color.parseColor("#FFC4EE"))
                    }
                }
                "spend" -> {
                    if (it.id == checkedId) {
                        it.setTextColor(Color.parseColor("#FF4444"))
                    } else {
                        it.setTextColor(Color.parseColor("#FFC8C5"))
                    }
                }
                "family" -> {
                    if (it.id == checkedId) {
                        it.setTextColor(Color.parseColor("#FF9A34"))
                    } else {
                        it.setTextColor(Color.parseColor("#FFDBB9"))
                    }
                }
            }
        }
    }
    /**
     * Inflates the header layout into this FrameLayout and wires its listeners. It must run before
     * any findViewById in this class, which is why the init block calls it at construction.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_rank_header, this, true)

        // Day is preselected before the group's listener is attached below, so neither
        // onCheckedChangeListener nor setCheck runs for this first check.
        findViewById<RadioGroup>(R.id.rgRank).check(R.id.rbDay)
        // Each avatar reads its field at click time, not when the listener is set, so later
        // setData calls take effect without rewiring.
        findViewById<CircleImageView>(R.id.ivTopOne).setOnClickListener {
            one?.let {
                onTopClickListener?.invoke(it)
            }
        }
        findViewById<CircleImageView>(R.id.ivTopTwo).setOnClickListener {
            two?.let {
                onTopClickListener?.invoke(it)
            }
        }
        findViewById<CircleImageView>(R.id.ivTopThree).setOnClickListener {
            three?.let {
                onTopClickListener?.invoke(it)
            }
        }
        // The outside listener runs first, then the local recolor, on each checked change,
        // including the ones made by setPosi.
        findViewById<RadioGroup>(R.id.rgRank)
            .setOnCheckedChangeListener { group, checkedId ->
            onCheckedChangeListener?.onCheckedChanged(group, checkedId)
            setCheck(checkedId)
        }
        // Bridges HideRankView's callback to onHideRankChangeListener and returns that listener's
        // Boolean result.
        findViewById<HideRankView>(R.id.hideRankView)
            .setHideRankChange(object : HideRankView.HideRankChange {
            override fun hideRankChange(isHideRank: Boolean): Boolean {
                return onHideRankChangeListener?.hideRankChange(isHideRank)!!
            }
        })
    }

    init {
        init()
    }
    /**
     * Switches the header between the "consume", "spend" and "family" styles. It first resets to a
     * default state: family badges hidden, user levels shown and the default ring drawable. The
     * matching branch then picks the background image and ring drawable, and "family" also swaps
     * the user levels for family badges. Last, it resets the period to day. An unknown value keeps
     * the default ring and leaves the background image unchanged.
     */
    fun setPosi(posi: String) {
        this.posi = posi
        findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = View.GONE
        findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = View.VISIBLE
        findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = View.VISIBLE
        findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = View.VISIBLE
        // Ring drawable behind all three avatars; "family" and "spend" override it, while
        // "consume" keeps this default.
        var wrapBg = R.drawable.shape_oval_e8a9d5
        when (posi) {
            "family" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_family_list)
                wrapBg =R.drawable.shape_oval_ffc791
                findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = View.VISIBLE
                findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = View.GONE
                findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = View.GONE
                findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = View.GONE
            }
            "spend" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_consumption_list)
                wrapBg =R.drawable.shape_oval_ffa09f
            }
            "consume" -> {
                findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.ranking_bg_star_list)
            }
        }
        findViewById<FrameLayout>(R.id.flTopOneWrap).setBackgroundResource(wrapBg)
        findViewById<FrameLayout>(R.id.flTopTwoWrap).setBackgroundResource(wrapBg)
        findViewById<FrameLayout>(R.id.flTopThreeWrap).setBackgroundResource(wrapBg)
        // If day was already checked, RadioGroup does not fire its listener, so setCheck is also
        // called directly to apply the new palette in either case.
        findViewById<RadioGroup>(R.id.rgRank).check(R.id.rbDay)
        setCheck(R.id.rbDay)
    }
    /**
     * Fills the three podium slots; call it after setPosi, since every label, badge and level
     * choice reads posi. Each slot is handled the same way: a non-null model shows the avatar,
     * name and value. A null model hides the avatar, level, badge, name and value and clears the
     * name text.
     */
    fun setData(
        one: RankingListModel?,
        two: RankingListModel?,
        three: RankingListModel?,
        isHideRank: Boolean,
    ) {
        this.one = one
        this.two = two
        this.three = three
        // The hide-rank toggle starts hidden and only the "spend" branch below shows it again; its
        // state is set from isHideRank in every mode.
        findViewById<HideRankView>(R.id.hideRankView).visibility = View.GONE
        findViewById<HideRankView>(R.id.hideRankView).setHideRank(isHideRank)
        // Sets the caption under each value; "spend" blanks it because the value itself is also
        // left blank in that mode.
        when (posi) {
            "consume" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = "魅力值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text = "魅力值"
                findViewById<TextView>(R.id.tvCharmTipThree).text = "魅力值"
            }
            "spend" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = ""
                findViewById<TextView>(R.id.tvCharmTipTwo).text = ""
                findViewById<TextView>(R.id.tvCharmTipThree).text = ""
                findViewById<HideRankView>(R.id.hideRankView).visibility = View.VISIBLE
            }
            "family" -> {
                findViewById<TextView>(R.id.tvCharmTipOne).text = "财富值"
                findViewById<TextView>(R.id.tvCharmTipTwo).text = "财富值"
                findViewById<TextView>(R.id.tvCharmTipThree).text = "财富值"
            }
        }
        one?.let {
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopOneName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopOneCharm).visibility = View.VISIBLE
            // The level view's visibility is set again here from posi rather than left to setPosi,
            // since an earlier call with a null entry hides it.
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = if (posi == "family") View.GONE else View.VISIBLE
            ImageLoader.with(context)
                .url(it.avatar)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopOne))
            findViewById<TextView>(R.id.tvTopOneName).text = it.nickname
            // Family grade letters map to badge drawables: "A" to small_1, "B" to small_2, "C" to
            // small_3 and "S" to small_4; any other value gives resource id 0.
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).setImageResource(
                when(it.familyLevel){
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "S" -> R.drawable.flag_icon_level_family_small_4
                    else  -> 0
                }
            )
            // The badge shows only in "family" mode and only when familyLevel is non-empty; for
            // example, posi "family" with familyLevel "" hides it.
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = if (posi == "family" && !TextUtils.isEmpty(it.familyLevel)) View.VISIBLE else View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).setLevel(it.level.toString())
            findViewById<TextView>(R.id.tvTopOneName).text = it.nickname
            // In "spend" the value is blanked; in the other modes numval is shown through
            // coinNumformat.
            if (posi == "spend") {
                findViewById<TextView>(R.id.tvTopOneCharm).text = ""
            } else {
                findViewById<TextView>(R.id.tvTopOneCharm).text = it.numval.coinNumformat()
            }
        }
        // The separate null branch makes a slot emptied on a later call lose what an earlier call
        // showed: everything tied to the entry is hidden and the name text is cleared.
        if (one == null) {
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneName).text = ""
            findViewById<ImageView>(R.id.ivTopOneFamilyLevel).visibility = View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopOneLevel).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneCharm).visibility = View.GONE
        }
        // Same steps as the first slot, applied to the second slot's views.
        two?.let {
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.VISIBLE
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = if (posi == "family") View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopTwoCharm).visibility = View.VISIBLE
            ImageLoader.with(context)
                .url(it.avatar)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopTwo))
            findViewById<TextView>(R.id.tvTopTwoName).text = it.nickname
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).setImageResource(
                when(it.familyLevel){
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "S" -> R.drawable.flag_icon_level_family_small_4
                    else  -> 0
                }
            )
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = if (posi == "family" && !TextUtils.isEmpty(it.familyLevel)) View.VISIBLE else View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).setLevel(it.level.toString())
            findViewById<TextView>(R.id.tvTopTwoName).text = it.nickname
            if (posi == "spend") {
                findViewById<TextView>(R.id.tvTopTwoCharm).text = ""
            } else {
                findViewById<TextView>(R.id.tvTopTwoCharm).text = it.numval.coinNumformat()
            }
        }
        if (two == null) {
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoName).text = ""
            findViewById<ImageView>(R.id.ivTopTwoFamilyLevel).visibility = View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopTwoLevel).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoCharm).visibility = View.GONE
        }
        // Same steps as the first slot, applied to the third slot's views.
        three?.let {
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.VISIBLE
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = if (posi == "family") View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopThreeCharm).visibility = View.VISIBLE
            ImageLoader.with(context)
                .url(it.avatar)
                .placeHolder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(findViewById<CircleImageView>(R.id.ivTopThree))
            findViewById<TextView>(R.id.tvTopThreeName).text = it.nickname
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).setImageResource(
                when(it.familyLevel){
                    "C" -> R.drawable.flag_icon_level_family_small_3
                    "B" -> R.drawable.flag_icon_level_family_small_2
                    "A" -> R.drawable.flag_icon_level_family_small_1
                    "S" -> R.drawable.flag_icon_level_family_small_4
                    else  -> 0
                }
            )
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = if (posi == "family" && !TextUtils.isEmpty(it.familyLevel)) View.VISIBLE else View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).setLevel(it.level.toString())
            findViewById<TextView>(R.id.tvTopThreeName).text = it.nickname
            if (posi == "spend") {
                findViewById<TextView>(R.id.tvTopThreeCharm).text = ""
            } else {
                findViewById<TextView>(R.id.tvTopThreeCharm).text = it.numval.coinNumformat()
            }
        }
        if (three == null) {
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeName).text = ""
            findViewById<ImageView>(R.id.ivTopThreeFamilyLevel).visibility = View.GONE
            findViewById<SmallUserLevelView>(R.id.ivTopThreeLevel).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeCharm).visibility = View.GONE
        }
    }
    /**
     * Callback for the hide-rank toggle; hide is the requested state and the returned Boolean goes
     * back to HideRankView.
     */
    interface HideRankChangeListener {
        fun hideRankChange(hide: Boolean): Boolean
    }
}
