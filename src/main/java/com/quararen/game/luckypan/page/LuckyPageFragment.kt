/*
 * Runs the standard lucky turntable page. It has no free draws: getIsFree always returns 0, and
 * initFreeView only resets the buttons and highlights the selected one. Compared with the gold
 * page, it uses lower coin thresholds and 100 draws for mode 3. It also draws its buttons in
 * initView instead of waiting for a view-model answer.
 */
package com.quararen.game.luckypan.page

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.quararen.ut.ViewUtil
import com.galmeto.base.helper.UserInfoManager

class LuckyPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

    companion object {

        fun newInstance(auid: Int, order_num: Int): LuckyPageFragment {
            val fragment = LuckyPageFragment()
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            bundle.putInt("order_num", order_num)
            fragment.arguments = bundle
            return fragment
        }
    }

    // The key is fixed for this page; assigned values are ignored.
    override var key: String
        get() = "1"
        set(value) {}

    /**
     * Passes when the coin balance, as a Float, reaches the mode's minimum: 1,000 for mode 1 or an
     * unknown mode, 10,000 for mode 2 and 100,000 for mode 3. A missing user or null coin counts
     * as 0f and fails.
     */
    override fun checkMoney(): Boolean {
        when (controller.luckDrawModel) {
            1 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 1000) {
                    return true
                }
            }
            2 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 1_0000) {
                    return true
                }
            }
            3 -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 100_000) {
                    return true
                }
            }
            else -> {
                if ((UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f) >= 1000) {
                    return true
                }
            }
        }
        return false
    }

    override fun getIsFree(): Int {
        return 0
    }

    /**
     * The super call runs first, then auid is read from the arguments and the lucky spinner
     * bitmaps and start button are set up.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)

        val bundle = arguments
        if (bundle != null) {
            auid = bundle.getInt("auid", 0)
        }

        ViewUtil.dip2px(288f)
        val pInBitmap: Bitmap = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_lucky_img
        )

        val pOutBitmap: Bitmap = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.game_turntable_lucky_nail_img
        )


        requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView)
            .setPanItems(pInBitmap, pOutBitmap)


        requireView().findViewById<ImageView>(R.id.ivStart)
            .setImageResource(R.drawable.game_turntable_lucky_btn_start)
        // This page has no free-count request to wait for, so the mode buttons are drawn right
        // away.
        initFreeView()

        // Hides the view that the gold page makes visible.
        requireView().findViewById<ImageView>(R.id.ivGlodTemp).visibility = View.GONE
    }

    /**
     * Resets all three buttons to normal art, then highlights the current mode's button. An
     * unknown mode leaves every button normal.
     */
    override fun initFreeView() {
        requireView().findViewById<ImageView>(R.id.iv_luck_one)
            .setImageResource(R.drawable.game_turntable_lucky_btn_one_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_two)
            .setImageResource(R.drawable.game_turntable_lucky_btn_ten_normal)
        requireView().findViewById<ImageView>(R.id.iv_luck_three)
            .setImageResource(R.drawable.game_turntable_lucky_btn_hundred_normal)
        when (controller.luckDrawModel) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_one)
                    .setImageResource(R.drawable.game_turntable_lucky_btn_one_active)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_two)
                    .setImageResource(R.drawable.game_turntable_lucky_btn_ten_active)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.iv_luck_three)
                    .setImageResource(R.drawable.game_turntable_lucky_btn_hundred_active)
            }
        }
    }

    /**
     * Maps a mode to its number of draws: 1 → 1, 2 → 10, 3 → 100, and anything else → 1. The gold
     * page uses 30 for mode 3.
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
                100
            }
            else -> {
                1
            }
        }
    }

}
