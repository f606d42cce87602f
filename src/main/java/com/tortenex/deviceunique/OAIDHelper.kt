/*
 * Produces a device id and passes it once to the IgetUUIDListener given to init. The id is one of
 * three values: a non-empty value returned by FileUtil.saveUUID, the MD5 of the MSA OAID plus
 * salt, or UUIDUtils.getUniqueID as a fallback. The companion stores salt, context and callback so
 * the asynchronous OnSupport callback and the handler timeout can finish the work. onFree clears
 * context and callback after delivery, which makes any later result find no listener. getUUID is a
 * separate synchronous read that prefers the cached oaid.
 */
package com.tortenex.deviceunique

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.tortenex.deviceunique.interfaces.IgetUUIDListener
import com.tortenex.deviceunique.utils.Encryption
import com.tortenex.deviceunique.utils.FileUtil

class OAIDHelper {
    companion object : IIdentifierListener {
        var oaid = ""
        private var salt: String = ""


        @JvmStatic
        private var instance: OAIDHelper? = null
        fun setInstance(instance: OAIDHelper?) {
            Companion.instance = instance
        }

        /**
         * Creates the instance lazily. This method is not synchronized, only get() is.
         */
        fun getInstance(): OAIDHelper? {
            if (instance == null) {
                instance =
                        OAIDHelper()
            }
            return instance
        }

        /**
         * 获取单例
         */
        @Synchronized
        fun get(): OAIDHelper? {
            val oaidHelper =
                    getInstance()
            if (oaidHelper == null) {
                throw NullPointerException()
            } else {
                return oaidHelper
            }
        }


        // 超时未收到 OAID 回调时，改用本地唯一 ID
        private val handler = Handler(Handler.Callback { msg ->
            if (msg.what == 10000) {
                // context is null after onFree, so a timeout that fires after delivery does
                // nothing.
                context?.let { setUUIDCallBack(it) }
            }
            false
        })
        var callback: IgetUUIDListener? = null
        var context: Context? = null
        @JvmStatic
        fun getUUID(cxt: Context,salt: String): String {
            // When oaid is empty, it tries the file-stored id first and then
            // UUIDUtils.getUniqueID, without writing either into oaid.
            if (TextUtils.isEmpty(oaid)) {
                var s = FileUtil.getUUID(cxt.applicationContext,salt)
                if (!TextUtils.isEmpty(s))
                {
                    return s
                }
                s= UUIDUtils.getUniqueID(cxt.applicationContext,salt)
                return s
            }
            return oaid
        }

        @JvmStatic
        fun init(context: Context, callback: IgetUUIDListener, salt: String) {
            Companion.salt = salt
            Companion.context = context.applicationContext
            Companion.callback = callback
            // A non-empty return from saveUUID is taken as the id and delivered synchronously. An
            // empty return starts the MSA lookup.
            var s: String = FileUtil.saveUUID(context.applicationContext, oaid)
            if (TextUtils.isEmpty(s)) {
                getDeviceIds(context.applicationContext)
            } else {
                oaid = s
                Log.d("device-->","init $oaid")
                callback.returnUUID(s)
                onFree()
            }
        }


        /**
         * Android 10 及以上通过 MSA SDK 获取 OAID，否则直接使用本地唯一 ID
         */
        @JvmStatic
        private fun getDeviceIds(cxt: Context): Int {
            var errCode = -1
            // Below Android 10 (API 29) the local id is delivered immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                errCode = MdidSdkHelper.InitSdk(cxt, true, this)
                var message = when (errCode) {
                    1008611 -> "不支持的设备厂商"
                    1008612 -> "不支持的设备"
                    1008613 -> "加载配置文件出错"
                    1008614 -> {
                        Log.d("getDeviceIds ", "start")
                        // Only this code means the result will arrive through OnSupport. So only
                        // this case schedules the 500 ms timeout, and it skips the immediate
                        // fallback below.
                        handler.sendEmptyMessageDelayed(10000, 500)
                        "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程"
                    }
                    1008615 -> "反射调用出错"
                    else -> "其他错误请联系管理员！"
                }
                if (errCode != 1008614)
                    setUUIDCallBack(cxt)
                Log.e("OAIDHelper", "return value:$message")
            } else {
                setUUIDCallBack(cxt)
            }
            return errCode
        }

        @JvmStatic
        private fun setUUIDCallBack(cxt: Context){
            // The local id replaces oaid. If callback is already null, only oaid and the pending
            // timeout are affected.
            oaid = UUIDUtils.getUniqueID(cxt, salt)
            callback?.let {
                Log.d("device-->","setUUIDCallBack $oaid")
                it.returnUUID(oaid)
                onFree()
            }
            // Removing message 10000 keeps the timeout from running a second delivery.
            handler.removeMessages(10000)
        }


        @JvmStatic
        fun onFree() {
            Log.e("TAG22", "onFree")
            callback = null
            context = null
        }


        /**
         * The MSA SDK may call this on a worker thread, so delivery is posted to the main looper
         * of the stored context.
         */
        override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
            if (idSupplier == null)
                return
            val id = idSupplier.oaid.toString()
            val idLeng = countStr(id, "0000")
            // An id that passes the countStr check is salted and hashed with MD5, so the stored
            // value is derived from the raw OAID. Any other id falls back to the local id.
            if (idLeng <= 5 && !TextUtils.isEmpty(id)) {
                //不是全0的,按正常
                Log.d("device-->","OnSupport $id")
                val md5 = Encryption.md5(id + salt)
                oaid = md5
            } else {
                oaid = UUIDUtils.getUniqueID(context, salt)
                Log.d("device-->","getUniqueID $oaid")
            }

            Log.d("getDeviceIds ", oaid)
            Log.d("device-->","oaid $oaid")
            // If the timeout has already delivered, context is null here, and the run block below
            // posts nothing.
            FileUtil.saveUUID(context, oaid)
            context?.run {
                Handler(mainLooper).post {
                    // callback is read inside the post, so if a delivery happened in between, it
                    // is null and this call is skipped.
                    callback?.returnUUID(oaid)
                    onFree()
                    handler.removeMessages(10000)
                }
            }
        }
    }
}
