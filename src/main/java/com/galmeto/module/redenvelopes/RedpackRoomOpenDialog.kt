/*
 * Shows the outcome of opening a room red packet in a fixed-size, centred dialog. newInstance puts
 * the result code and the RoomRedpackOpenResult into the arguments. onActivityCreated reads them
 * back and calls init, which picks the success or failure look. onStart sets the window size.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quararen.lib.rx.RxViewUtil
import com.quararen.renovace2.RenovaceCode
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RoomRedpackOpenResult
import kotlinx.android.synthetic.main.redpack_room_open_dialog.*

class RedpackRoomOpenDialog : DialogFragment() {

    private var redpacketModel: RoomRedpackOpenResult? = null
    private var code: Int? = null

    companion object {
        fun newInstance(
            code: Int,
            result: RoomRedpackOpenResult
        ): RedpackRoomOpenDialog {
            return RedpackRoomOpenDialog().apply {
                arguments = Bundle().apply {
                    putInt("code", code)
                    putSerializable("open_result", result)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(activity!!, R.style.TranslucentDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.redpack_room_open_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Arguments are read here, after the views exist, because init writes into those views. A
        // missing code defaults to success.
        redpacketModel = arguments?.getSerializable("open_result") as RoomRedpackOpenResult?
        code = arguments?.getInt("code",
            RenovaceCode.CODE_SUCCESS);
        init()
    }


    private fun init() {
        redpacketModel?.run {
            // Success needs both a success code and a coin other than "0". Any other code, or a
            // coin of "0", shows the sold-out text. With no result at all, only the two close
            // buttons below are wired.
            if (code == RenovaceCode.CODE_SUCCESS && coin != "0") {
                titleIv.setImageResource(R.drawable.redpack_open_dialog_title_success)
                moneyTv.visibility = View.VISIBLE
                moneyTv.text = coin.toString()
                desTv.text = "获得金币"
            } else {
                titleIv.setImageResource(R.drawable.redpack_open_dialog_title_fail)
                moneyTv.visibility = View.GONE
                desTv.text = "红包已被抢完\n下次努力吧"
            }
        }
        RxViewUtil.RegistClick(closeBtn) { dismiss() }
        RxViewUtil.RegistClick(confirmBtn) { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        var window = dialog!!.window!!

        var attributes = window.attributes
        attributes.gravity = Gravity.CENTER
        attributes.width = ViewUtil.dip2px(300F)
        attributes.height = ViewUtil.dip2px(378F)

        // The edited attributes are assigned back to the window, because changing the LayoutParams
        // object alone does not update the window.
        dialog!!.window!!.attributes = attributes

    }
}
