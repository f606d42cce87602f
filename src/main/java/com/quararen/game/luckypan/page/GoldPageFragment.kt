/*
 * Runs the gold turntable page: it sets up the spinner with gold art, tracks how many free draws
 * remain, and decides for the selected draw mode whether a draw is free or affordable. Data moves
 * in a loop. onResume and each buyTurnplateLiveData emission call viewModel.getGoldUse(). The
 * answer comes back through goldUseLiveData, its MopointsBean num becomes freeTime, and
 * initFreeView then redraws the three mode buttons. controller.luckDrawModel picks the mode (1, 2
 * or 3). getIsFree, checkMoney, initView and initFreeView all branch on it, and getDrawNum gives
 * the draw count each mode stands for.
 */
package com.quararen.game.luckypan.page

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.helper.UserInfoManager

class GoldPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

    companion object {

        /**
         * Packs auid and order_num into the fragment arguments; initView reads auid back from this
         * bundle, with 0 as the default.
         */
        fun newInstance(auid: Int, order_num: Int): GoldPageFragment {
            val fragment = GoldPageFragment()
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            bundle.putInt("order_num", order_num)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Free draws left, as last reported by goldUseLiveData. It starts at 0 and keeps its old value
     * when a null emission arrives. getIsFree and initFreeView both compare it against the
     * per-mode draw counts.
     */
    var freeTime = 0

    // The key is fixed for this page; assigned values are ignored.
    override var key: String
        get() = "3"
        set(value) {}
    override var winCircleRes: Int = R.drawable.game_webp_win_circle_gold
    override var winItemRes: Int = R.drawable.game_webp_win_item_gold
    override var progress: Int = R.drawable.gold_update

    /**
     * Returns 1 when freeTime covers the draw count of the current mode (1, 10 or 30, matching
     * getDrawNum), otherwise 0. For example, with freeTime = 25, mode 1 and mode 2 give 1, while
     * mode 3 gives 0 because 25 < 30. A mode outside 1 to 3 falls through to 0.
     */
    override fun getIsFree(): Int {
        if (freeTime > 0) {
            when (controller.luckDrawModel) {
                1 -> {
                    if (freeTime > 0) {
                        return 1
                    }
                }
                2 -> {
                    if (freeTime >= 10) {
                        return 1
                    }
                }
                3 -> {
                    if (freeTime >= 30) {
                        return 1
                    }
                }
            }
        }
        return 0
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.goldUseLiveData.observe(this) {
            if (it != null) {
                // The payload is cast straight to MopointsBean, so any other data type throws
                // ClassCastException. The UI is redrawn right after freeTime changes so the
                // buttons never show a stale count.
                freeTime = (it.data as MopointsBean).num
                initFreeView()
            }
        }

        // Each purchase result triggers a new gold-use request, so freeTime and the button art are
        // refreshed after a draw.
        viewModel.buyTurnplateLiveData.observe(this) {
            viewModel.getGoldUse()
        }
    }


    /**
     * Asks for the free-draw count every time the page resumes; the buttons stay in their initView
     * state until goldUseLiveData answers.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getGoldUse()
    }

    /**
     * Compares the user's coin balance, as a Float, with a per-mode minimum: 100,000 for mode 1 or
     * an unknown mode, 1,000,000 for mode 2 and 3,000,000 for mode 3. With no user info or a null
     * coin, the balance counts as 0f, so the check returns false.
     */
    override fun checkMoney(): Boolean {
        when (controller.luckDrawModel) {
            1 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 1_00_000) {
                    return true
                }
            }
            2 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 100_0000) {
                    return true
                }
            }
            3 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 3_000_000) {
                    return true
                }
            }
            else -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 1_00_000) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The super call runs first, then auid is read from the arguments. The method installs the
     * gold spinner bitmaps and button art, and shows the energy and prize views that only this
     * page uses.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)

        val bundle = arguments
        if (bundle != null) {
            auid = bundle.getInt("auid", 0)
        }

        val pInBitmap: Bitmap = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_gold_img
        )

        val pOutBitmap: Bitmap = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_gold_nail_img
        )

        requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView)
            .setPanItems(pInBitmap, pOutBitmap)
        requireView().findViewById<ImageView>(R.id.ivPanCover)
            .setImageResource(R.drawable.game_turntable_gd_img)

        // All three buttons are reset to normal art before the current mode's button is set to
        // active. That way modes 1 to 3 highlight exactly one button and any other mode highlights
        // none.
        requireView().findViewById<ImageView>(R.id.iv_luck_one)
            .setImageResource(R.drawable.game_turntable_gold_btn_one_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_two)
            .setImageResource(R.drawable.game_turntable_gold_btn_ten_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_three)
            .setImageResource(R.drawable.game_turntable_gold_btn_hundred_normal)
        when (controller.luckDrawModel) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_one)
                    .setImageResource(R.drawable.game_turntable_gold_btn_one_active)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_two)
                    .setImageResource(R.drawable.game_turntable_gold_btn_ten_active)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_three)
                    .setImageResource(R.drawable.game_turntable_gold_btn_hundred_active)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivStart)
            .setImageResource(R.drawable.game_turntable_lucky_btn_start)
        // These gold-only views are made visible here; the lucky page hides ivGlodTemp instead.
        requireView().findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flEnergy).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivEnergyProgressBg)
            .setImageResource(R.drawable.game_gold_img_schedule_outside)
        requireView().findViewById<ImageView>(R.id.ivEnergyProgress)
            .setImageResource(R.drawable.game_gold_img_schedule)
        requireView().findViewById<ImageView>(R.id.ivEnergySecondProgress)
            .setImageResource(R.drawable.game_shape_energy_gold)
        requireView().findViewById<ImageView>(R.id.ivPrize).setImageResource(R.drawable.game_gold_icon_sky)
        requireView().findViewById<ImageView>(R.id.ivPrizeAnimal).setImageResource(R.drawable.turntable_gold_img_bright)
    }

    /**
     * freeGone() runs first, then every button is reset to normal art, so a lower freeTime than
     * before does not leave old free art behind.
     */
    override fun initFreeView() {
        freeGone()
        requireView().findViewById<ImageView>(R.id.iv_luck_one)
            .setImageResource(R.drawable.game_turntable_gold_btn_one_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_two)
            .setImageResource(R.drawable.game_turntable_gold_btn_ten_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_three)
            .setImageResource(R.drawable.game_turntable_gold_btn_hundred_normal)
        // The tiers follow the draw counts 1, 10 and 30. A label appears only when freeTime covers
        // at least one draw of that size, and each label uses integer division. For example,
        // freeTime = 65 gives labels 65, 6 and 2.
        if (freeTime >= 30) {
            requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_luck_two).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_luck_three).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_luck_one).text =
                "免费x$freeTime"
            requireView().findViewById<TextView>(R.id.tv_luck_two).text =
                "免费x${freeTime / 10}"
            requireView().findViewById<TextView>(R.id.tv_luck_three).text =
                "免费x${freeTime / 30}"
            requireView().findViewById<ImageView>(R.id.iv_luck_one)
                .setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
            requireView().findViewById<ImageView>(R.id.iv_luck_two)
                .setImageResource(R.drawable.turntable_gold_free_btn_ten_normal)
            requireView().findViewById<ImageView>(R.id.iv_luck_three)
                .setImageResource(R.drawable.turntable_gold_free_btn_hundred_normal)
        } else {
            // With 10 to 29 free draws, only the first two buttons get free art and labels. Below
            // 10, only the first does. The remaining labels are left as freeGone() set them.
            if (freeTime >= 10) {
                requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_luck_two).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_luck_one).text =
                    "免费x$freeTime"
                requireView().findViewById<TextView>(R.id.tv_luck_two).text =
                    "免费x${freeTime / 10}"
                requireView().findViewById<ImageView>(R.id.iv_luck_one)
                    .setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
                requireView().findViewById<ImageView>(R.id.iv_luck_two)
                    .setImageResource(R.drawable.turntable_gold_free_btn_ten_normal)
            } else if (freeTime > 0) {
                requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_luck_one).text =
                    "免费x$freeTime"
                requireView().findViewById<ImageView>(R.id.iv_luck_one)
                    .setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
            }
        }

        // The active button picks its free or paid art with the same thresholds as getIsFree, so
        // it shows free art exactly when getIsFree returns 1 for that mode.
        when (controller.luckDrawModel) {
            1 -> {
                if (freeTime > 0) {
                    requireView().findViewById<ImageView>(R.id.iv_luck_one)
                        .setImageResource(R.drawable.turntable_gold_free_btn_one_active)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_luck_one)
                        .setImageResource(R.drawable.game_turntable_gold_btn_one_active)
                }
            }
            2 -> {
                if (freeTime >= 10) {
                    requireView().findViewById<ImageView>(R.id.iv_luck_two)
                        .setImageResource(R.drawable.turntable_gold_free_btn_ten_active)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_luck_two)
                        .setImageResource(R.drawable.game_turntable_gold_btn_ten_active)
                }
            }
            3 -> {
                if (freeTime >= 30) {
                    requireView().findViewById<ImageView>(R.id.iv_luck_three)
                        .setImageResource(R.drawable.turntable_gold_free_btn_hundred_active)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_luck_three)
                        .setImageResource(R.drawable.game_turntable_gold_btn_hundred_active)
                }
            }
        }

    }

    /**
     * Maps a mode to its number of draws: 1 → 1, 2 → 10, 3 → 30, and anything else → 1.
     */
    override fun getDrawNum(luckDrawModel: Int): Int {
        return when (luckDrawModel) {
            1 -> {
                1
            }
            2 -> {
                10
            }
            3 -> {
                30
            }
            else -> {
                1
            }
        }
    }

}
