/*
 * Keeps a short rolling list of turnplate prize broadcasts taken from system messages of the large
 * IM group, and pushes each new text to the registered listeners. init registers the receiver and,
 * when msgList is empty, seeds it from getTurnplateRecordLog. release unregisters that same
 * receiver. lastBrodcastStr holds the newest text added by either path.
 */
package com.quararen.game

import android.text.TextUtils
import android.util.Log

import com.galmeto.base.encrypt.Base64Utils
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.service.game.GameReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType

import java.io.UnsupportedEncodingException

import org.json.JSONException
import org.json.JSONObject

object GameImManager {

    /**
     * Empty until the seed request or the receiver supplies a text.
     */
    var lastBrodcastStr = ""

    /**
     * Each listener gets onNewMsg with the newest accepted text, in list order, on the thread that
     * runs the receiver.
     */
    var gameImMsgListener = ArrayList<GameImMsgListener>()
    interface GameImMsgListener {
        fun onNewMsg(msg:String)

    }

    fun init() {
        val ids: MutableList<String> = ArrayList()
        ids.add(EnvironmentConfig.IMSDK_BIGGROUDID)
        MessageReceiver.getInstance().addGroupSystemListener(receiver, ids)
        // Seeding only while the list is empty keeps a second init from adding the same records
        // again, since msgList lives in this object.
        if (msgList.isEmpty()) {
            GameReposity().getTurnplateRecordLog(1).subscribe({
                it?.let {
                    // Only indices 0 to 4 are kept. A page of 8 records adds five entries, and
                    // lastBrodcastStr ends on the fifth.
                    it.data?.forEachIndexed { index, luckyRecord ->
                        if (index < 5) {
                            msgList.add(luckyRecord.content)
                            lastBrodcastStr = luckyRecord.content
                        }
                    }
                }
            }) { it.printStackTrace() }
        }
    }

    fun release(){
        MessageReceiver.getInstance().removeGroupSystemListener(receiver)
    }

    val msgOutDelay = 40 * 1000L
    /**
     * Oldest entry first. Receiver additions trim it back to five entries.
     */
    val msgList = ArrayList<String>()
    /**
     * Accepts only custom-info system messages from the big group id whose JSON has type
     * normal_turnplateBingo and a non-empty turnplateBingo field inside msgBody.
     */
    private val receiver = MessageReceiver.GroupSystemMsgListener { timMessage, identify -> //大群系统消息中的转盘中奖广播
        if (EnvironmentConfig.IMSDK_BIGGROUDID == identify) {
            val msg = timMessage as BaseGroupSystemMessage
            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == msg.subType) {
                try {
                    val elem: ByteArray = (msg.timElem as TIMGroupSystemElem).userData
                    var str = String(elem)
                    // The payload may be plain JSON or Base64 text. isCheck decides which, and the
                    // decoded bytes replace str.
                    if (Base64Utils.isCheck(str)) {
                        str = String(Base64Utils.decode(str))
                    }
                    Log.d("receiveGroupSystemMsg", "消息${str}")
                    val json = JSONObject(str)
                    val type: String = json.optString("type")
                    val msgBody: String = json.optString("msgBody")
                    // msgBody is itself a JSON string, so it is parsed a second time. A missing
                    // msgBody gives an empty string, which throws JSONException and is caught
                    // below.
                    val brodcast: Any? = JSONObject(msgBody).opt("turnplateBingo")

                    if (type == "normal_turnplateBingo" && !TextUtils.isEmpty(
                            brodcast?.toString()
                        )
                    ) {
                        lastBrodcastStr = brodcast.toString()
                        msgList.add(brodcast.toString())
                        // Drops the oldest entry, so after a sixth broadcast the list holds
                        // broadcasts two to six.
                        if (msgList.size > 5) {
                            msgList.removeAt(0)
                        }
                        Log.d("lastBrodcastStr", "lastBrodcastStr $lastBrodcastStr")
                        gameImMsgListener.forEach {
                            it.onNewMsg(lastBrodcastStr)
                        }
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
