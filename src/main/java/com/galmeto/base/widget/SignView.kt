/*
 * Shows a sign-in entry driven by the luxurySignIn request. refresh fetches it and tells the owner
 * through CallBackSign to open the sign-in web page or that signing is over. It then shows either
 * a countdown with a time icon or a plain sign icon. One countdown subscription is held in
 * countDownTimer and disposed before another starts. When the countdown reaches zero it calls
 * refresh again, so requests repeat until popup_type is 3 or the request fails, and either of
 * those hides the view. Tapping clSign also asks the owner to open the sign-in page.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.lib.rx.RxTimer
import com.quararen.logger.LogUtil
import com.galmeto.base.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.utils.Utility

import io.reactivex.disposables.Disposable

class SignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int=0
):RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * While undisposed, this countdown keeps updating tvTime and ends by calling refresh.
     */
    private var countDownTimer:Disposable?=null
    var onCallback:CallBackSign?=null

    init {
        initViewView()
    }

    private fun initViewView(){
        LayoutInflater.from(context).inflate(R.layout.view_sign, this, true)
        findViewById<ConstraintLayout>(R.id.clSign)
            .setOnClickListener {
                onCallback?.openSignWeb()
            }
    }

    /**
     * Requires a login model, since getLoginModel() is dereferenced with !!; callbacks are skipped
     * when onCallback is null.
     */
    fun refresh(){
        //请求数据
        ReposityManager.get().getRepo(ConfigReposity::class.java)
            .luxurySignIn(UserInfoManager.getLoginModel()!!.uid.toString())
            .subscribe({
               if(it.popup_type==1) {
                   //显示图标
                   //弹出签到的web
                   onCallback?.openSignWeb()
               }else if(it.popup_type==3){
                   //签到结束
                   //隐藏
                   onCallback?.signOver()
                   visibility = GONE
               }
                // Disposing the earlier countdown first keeps a repeated refresh from leaving the
                // previous timer running alongside the new one.
                stopTimer()
                if(it.popup_type!=3) {
                    if (it.is_hh_show == 1) {
                        //显示倒计时
                        findViewById<RelativeLayout>(R.id.rlTime).visibility = VISIBLE
                        ImageLoader.with(context)
                            .url(it.sign_timeIcon)
                            .into(findViewById(R.id.ivTime))
                        findViewById<ImageView>(R.id.ivNormalSign).visibility = GONE

                        // The countdown is given surplus_time + 2, e.g. 62 for surplus_time 60; a
                        // tick at 0 or below triggers a new refresh instead of a label update.
                        countDownTimer =
                            RxTimer.countDown(it.surplus_time + 2)
                                .subscribe({
                                    LogUtil.d("倒计时 $it")
                                    if (it <= 0) {
                                        //刷新数据，重新获取数据
                                        refresh()
                                    } else {
                                        val setHours =
                                            Utility.secToTime(it.toString())
                                        // Only the first two colon-separated parts of the
                                        // secToTime result are shown, joined by four spaces.
                                        val array = setHours.split(":")
                                        //更新时间
                                        findViewById<TextView>(R.id.tvTime).text =
                                            array[0] + "    " + array[1]

                                    }

                                }, {
                                    LogUtil.d("倒计时 出错")
                                })

                    } else {
                        findViewById<RelativeLayout>(R.id.rlTime).visibility = GONE
                        findViewById<ImageView>(R.id.ivNormalSign).visibility = VISIBLE
                        ImageLoader.with(context)
                            .url(it.sign_icon)
                            .into(findViewById<ImageView>(R.id.ivNormalSign))
                    }
                }
            },{
               //签到结束
               onCallback?.signOver()
               visibility = GONE
           })

    }


    fun stopTimer(){
        if(countDownTimer!=null){
            if(!countDownTimer!!.isDisposed){
                countDownTimer!!.dispose()
            }
        }
    }

    interface CallBackSign{
        fun openSignWeb()
        fun signOver()
    }
}
