/*
 * Shows the result of opening a red packet, chosen from a result code, the open result and a type.
 * The constructor values are written to the arguments, and init reads them back from there before
 * choosing one of three layouts. Code 101 means the packet still has money left. A success code
 * with a coin other than "0" shows the amount won. Anything else shows that the packet is used up.
 * Type 2 adds a follow red packet title; any other type hides the title.
 */
package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.module_fangroup.R
import com.quararen.renovace2.RenovaceCode
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * 获取多少个印票
 */
class GetRedDialogFragment(var code: Int, var result: RoomRedpackOpenResult, var type: Int) :
    BaseDialogFragment() {
    // The result is kept in the arguments, so the dialog can be made again after a rotation.
    constructor() : this(0, RoomRedpackOpenResult(), 0)

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        arguments = Bundle().apply {
            putInt("code", code)
            putSerializable("result", result)
            putInt("type", type)
        }
    }


    override fun getViewLayoutId() = R.layout.dialog_getcoin

    override fun init() {
        // Overwrites the fields with the argument values, so the fields match what was stored even
        // if the constructor values differ.
        code = requireArguments().getInt("code")
        result = requireArguments().getSerializable("result") as RoomRedpackOpenResult
        type = requireArguments().getInt("type")
        val result = result
        // Checked first, so code 101 wins whatever the coin is.
        if (code == 101) {
            gettedRed()
        } else if (code == RenovaceCode.CODE_SUCCESS && result.coin != "0") {
            val coin = result.coin
            isGetCoinLayout(coin)
        } else {
            isNoGetCoinLayout()
        }
        requireView().findViewById<ImageView>(R.id.img_rob).setOnClickListener { dismiss() }
    }

    /**
     * Shows the congratulation title and puts the coin string into tvState as it is.
     */
    fun isGetCoinLayout(coin: String) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = "恭喜您获得"
        requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvState).text = coin
    }

    /**
     * Title text and visibility depend only on type. For example, type 2 shows the title and type
     * 1 hides it; the state text is the same either way.
     */
    fun isNoGetCoinLayout() {
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "关注红包"
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvState).text = "手慢了，红包已领完"
    }

    fun gettedRed() {
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "关注红包"
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        // Sets the title the same way again and writes the used-up text. The next line then
        // overwrites that, so the final state text is the "still has money" message.
        isNoGetCoinLayout()
        requireView().findViewById<TextView>(R.id.tvState).text = "红包还有，快叫小伙伴来"
    }
}
