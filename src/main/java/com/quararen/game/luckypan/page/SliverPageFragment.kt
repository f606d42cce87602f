/*
 * Fills the silver tier of a lucky-wheel screen on top of AbsLuckyPageFragment, supplying the win
 * animation, progress and key resources and the silver wheel, button and energy-bar images. The
 * shared controller's luckDrawModel (1, 2 or 3) drives three things together: the coin threshold
 * in checkMoney, the highlighted button in initFreeView and the draw count in getDrawNum. Build it
 * through newInstance so that initView can read auid from the arguments.
 */
package com.quararen.game.luckypan.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.helper.UserInfoManager

class SliverPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {
    override var winItemRes: Int = R.drawable.game_webp_win_item_sliver
    override var winCircleRes: Int = R.drawable.game_webp_win_circle_sliver
    override var progress: Int = R.drawable.sliver_update
    /**
     * The getter always returns "2", and the empty setter discards any assignment, so the key
     * cannot be changed.
     */
    override var key: String
        get() = "2"
        set(value) {
        }

    /**
     * Always reports 0, whatever the draw mode or user state.
     */
    override fun getIsFree(): Int {
        return 0
    }

    /**
     * Reads the user's coin balance as a float, and a missing user or coin counts as 0. Mode 1
     * needs 1000, mode 2 needs 10000, mode 3 needs 100000, and any other mode falls back to 1000;
     * for example, 5000 coins pass in mode 1 but fail in mode 2.
     */
    override fun checkMoney(): Boolean {
        when (controller.luckDrawModel) {
            1 -> {
                val v = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f

                return v >= 1000.0f
            }
            2 -> {
                val v = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
                return v >= 10000.0f
            }
            3 -> {
                val v = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
                return v >= 100000.0f
            }
            else -> {
                val v = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
                return v >= 1000.0f
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The key is read with a default of 0, so it is null only when there is no arguments
        // bundle, and then the inherited auid is kept.
        var auid= arguments?.getInt("auid",0)
        if(auid!=null){
            this.auid = auid
        }
        // Both bitmaps are decoded at full size on each initView call and passed together to the
        // wheel view as its background and border.
        val bg = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_silver_img
        )

        val border = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_silver_nail_img
        )
        requireView()?.apply {
            findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView).setPanItems(
                bg, border
            )
            findViewById<ImageView>(R.id.ivStart).setImageResource(
                R.drawable.game_turntable_silver_btn_start
            )
            findViewById<ImageView>(R.id.ivPanCover).setImageResource(R.drawable.game_turntable_sd_img)
            // Called after the start and cover images are set, so the draw-count buttons show the
            // current mode when the view first appears.
            initFreeView()

            // Silver pages hide ivGlodTemp and show the energy frame, then give every energy-bar
            // layer and prize image its silver resource.
            findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flEnergy).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEnergyProgressBg).setImageResource(R.drawable.game_silver_img_schedule_outside)
            findViewById<ImageView>(R.id.ivEnergyProgress).setImageResource(R.drawable.game_silver_img_schedule)
            findViewById<ImageView>(R.id.ivEnergySecondProgress).setImageResource(R.drawable.game_shape_energy_sliver)
            findViewById<ImageView>(R.id.ivPrize).setImageResource(R.drawable.game_silver_icon_ferrari)
            findViewById<ImageView>(R.id.ivPrizeAnimal).setImageResource(R.drawable.turntable_silver_img_bright)



        }
    }
    /**
     * All three buttons are first reset to their generic images, and then only the button matching
     * luckDrawModel gets its silver image. A mode outside 1 to 3 leaves all three generic, and
     * calling this again after a mode change clears the old highlight.
     */
    override fun initFreeView() {
        requireView()?.apply {
            findViewById<ImageView>(R.id.iv_luck_one).setImageResource(
                R.drawable.game_turntable_lucky_btn_one_normal
            )
            findViewById<ImageView>(R.id.iv_luck_two).setImageResource(
                R.drawable.game_turntable_lucky_btn_ten_normal
            )
            findViewById<ImageView>(R.id.iv_luck_three).setImageResource(
                R.drawable.game_turntable_lucky_btn_hundred_normal
            )
            when (controller.luckDrawModel) {
                1 -> {
                    findViewById<ImageView>(R.id.iv_luck_one).setImageResource(
                        R.drawable.game_turntable_silver_btn_one_normal
                    )
                }
                2 -> {
                    findViewById<ImageView>(R.id.iv_luck_two).setImageResource(
                        R.drawable.game_turntable_silver_btn_ten_normal
                    )
                }
                3 -> {
                    findViewById<ImageView>(R.id.iv_luck_three).setImageResource(
                        R.drawable.game_turntable_silver_btn_hundred_normal
                    )
                }
            }
        }

    }
    /**
     * Maps mode 1 to 1 draw, 2 to 10 and 3 to 100, and any other value keeps the default of 1.
     */
    override fun getDrawNum(luckDrawModel: Int): Int {
        var num = 1
        when (luckDrawModel) {
            1 -> {
                num = 1
            }
            2 -> {
                num = 10
            }
            3 -> {
                num = 100
            }
        }
        return num
    }

    companion object {
        /**
         * Stores both values in the arguments bundle; initView in this class reads only auid back.
         */
        fun newInstance(auid:Int,order_num:Int) =
            SliverPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("auid",auid)
                    putInt("order_num",order_num)
                }
            }
    }
}
