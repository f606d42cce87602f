/*
 * Shows a centered dialog for one group red envelope carried by an IM message, lets the user try
 * to open it, and shows the server's answer in the layout. Each show queries the envelope's
 * status, and the open button starts a spin and asks the repository to claim it. Both calls pass
 * codes to refreshStatus, which swaps the visible panels, writes a status into the message's
 * custom int and fires the change callback.
 */
package com.galmeto.module.redenvelopes

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.quararen.widget.GlideImageView
import com.quararen.widget.util.DecelerateAccelerateInterpolator
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMMessageExt

import kotlin.Unit

/**
 * The TIMMessage is the chat message whose custom int is rewritten with the envelope's new status;
 * change may be null, in which case status updates happen without notifying anyone.
 */
class RedEnvelopesOpenDialog(private val mContext: Context,
                             private val imMessage: TIMMessage,
                             private val msg: RedEnvelopesInfo,
                             private var change: (() ->Unit)?) : Dialog(mContext, R.style.TranslucentDialog), View.OnClickListener {
    /**
     * Held so stopOpenAnima can cancel the endless spin started by startOpenAnima; null until the
     * first open attempt.
     */
    private var animator: ObjectAnimator? = null;
    private val view: View = LayoutInflater.from(mContext).inflate(R.layout.redpack_open_dialog, null)
    init {
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<ImageButton>(R.id.closeBtn).setOnClickListener(this)
        findViewById<Button>(R.id.openBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.detailTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.openView).visibility = View.VISIBLE
        findViewById<GlideImageView>(R.id.headIV).loadCircleUrl(msg.avatar, RequestOptions().placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small))
        findViewById<TextView>(R.id.nameTv).text = msg.nickname
        findViewById<TextView>(R.id.openDesTv).text = msg.sendWord
    }

    /**
     * Size and gravity are applied after super.show(), once the window exists: 300 by 378 dp
     * converted to pixels, centered.
     */
    override fun show() {
        super.show()
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewUtil.dip2px(300f)
        params?.height = ViewUtil.dip2px(378f)
        window?.attributes = params
        // Runs on every show, so reopening the dialog asks the server for the envelope's status
        // again.
        checkStatus()
    }

    /**
     * Only the error path changes the view: a RenovaceException's code and message go to
     * refreshStatus, while a successful emission leaves the unopened panel as it is.
     */
    private fun checkStatus(){
        ReposityManager.get().getRepo(RedEnvelopesReposity::class.java)
                .checkRedPackStatus(userId = UserInfoManager.getUserId(),
                        userName = UserInfoManager.getUserInfo()!!.nickname,group_id = msg.groupId,group_red_id =  msg.groupRedId,sender = msg.sender)
                .subscribe(
                {

                },
                {
                    if(it is RenovaceException){
                        refreshStatus(it.code,message = it.message)
                    }
                }
        )
    }

    override fun onClick(v: View) {
        // Clicks are matched by view identity against the same ids the listener was attached to in
        // init.
        if(v === findViewById<Button>(R.id.openBtn)){
            openRedEnvelopes()
        }else if (v === findViewById<ImageButton>(R.id.closeBtn)){
            dismiss()
        } else if (v === findViewById<TextView>(R.id.detailTv)){
            val routerUrl = ARouter.getInstance().build("/redenvelopes/detail")
                    .withString("groupId", msg.groupId)
                    .withString("groupRedId", msg.groupRedId)
            PRouter.openUrl(mContext,routerUrl)
            dismiss()
        }
    }


    private fun startOpenAnima(){
        // Disabling the button blocks a second receive request while the first is still pending.
        findViewById<Button>(R.id.openBtn).isEnabled = false
        // One turn per second about the vertical axis, from 0 to 359 degrees, restarting without
        // end until stopOpenAnima cancels it.
        animator = ObjectAnimator
                .ofFloat(findViewById<Button>(R.id.openBtn), "rotationY", 0f, 359f)
                .setDuration(1000)
        animator?.interpolator = DecelerateAccelerateInterpolator()
        animator?.repeatMode = ObjectAnimator.RESTART
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.start()
    }

    private fun stopOpenAnima(){
        findViewById<Button>(R.id.openBtn).isEnabled = true
        animator?.cancel()
        findViewById<Button>(R.id.openBtn).rotationY = 0f
    }

    private fun openRedEnvelopes(){
        startOpenAnima()
        ReposityManager.get().getRepo(RedEnvelopesReposity::class.java)
                .receiveGroupRed(userId = UserInfoManager.getUserId(),userName = UserInfoManager.getUserName(),
                        groupRedId = msg.groupRedId,groupId = msg.groupId,sender = msg.sender)
                .subscribe(
                {
                    // A successful claim is reported to refreshStatus as code 200 together with
                    // the amount received.
                    refreshStatus(200,money = it.get_money)
                },
                {
                     // The spin stops before the status is applied, so a failed claim leaves the
                     // button usable again.
                     stopOpenAnima()
                     if(it is RenovaceException){
                        refreshStatus(it.code,message = it.message)
                    }
                },
                {
                    // Completion also stops the spin after the 200 update; by then the open panel
                    // is already hidden.
                    stopOpenAnima()
                }
        )
    }

    // Server status codes: 200 opened now, 401 received before, 402 expired, 406 already opened, 407 show message only
    private fun refreshStatus(code: Int,money: String? = "",message: String? = null){
        // Each status branch chooses which of the open panel, result panel, detail link and
        // description text are visible, records a status on the message and notifies the caller;
        // 407 and unknown codes only show a toast and leave the view unchanged.
        when(code){
            200 -> {
                findViewById<LinearLayout>(R.id.openView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detailTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).visibility = View.GONE
                // The amount is shown with a fixed suffix; with the default empty money value the
                // text is only that suffix.
                findViewById<TextView>(R.id.coinTv).text = "${money}金币"
                TIMMessageExt(imMessage).customInt = RedEnvelopesStatus.Opened.value
                change?.invoke()
            }
            401 ->{
                findViewById<LinearLayout>(R.id.openView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = View.GONE
                findViewById<TextView>(R.id.detailTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).text = message
                TIMMessageExt(imMessage).customInt = RedEnvelopesStatus.RevOver.value
                change?.invoke()
            }
            402 ->{
                findViewById<LinearLayout>(R.id.openView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = View.GONE
                // Code 402 is the only branch here that hides the detail link.
                findViewById<TextView>(R.id.detailTv).visibility = View.GONE
                findViewById<TextView>(R.id.resultDesTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).text = message
                TIMMessageExt(imMessage).customInt = RedEnvelopesStatus.Overdue.value
                change?.invoke()
            }
            406->{
                findViewById<LinearLayout>(R.id.openView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = View.GONE
                findViewById<TextView>(R.id.detailTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).text = message
                TIMMessageExt(imMessage).customInt = RedEnvelopesStatus.Opened.value
                change?.invoke()
            }
            407->{
                ToastUtil.show(mContext,message)
            }
            else ->{
                // Unknown codes put a fixed failure prefix in front of the server message.
                ToastUtil.show(mContext,"红包领取失败:"+message)
            }

        }
    }

}
