/*
 * Backs the user-profile edit screen. It loads the remaining-count info into LiveData, uploads an
 * avatar image or a voice clip as multipart requests to the updateUserInfo endpoint, and submits
 * the text profile fields through the user repository. Each upload callback reads the JSON body,
 * treats code 200 as success, and posts its handling to the main thread before touching toasts or
 * LiveData. A successful avatar upload pushes the new URL to the IM profile and to the cached user
 * info, then emits true on uploadAvatarLiveData. A successful text update syncs the nickname to IM
 * and closes the top activity, while a failure's message goes to updateLiveData.
 */
package com.galmeto.moudule.user.edit

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.EditInfoBean
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.io.File

class UserInfoEditViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives the error message of a failed text-field update; success closes the screen instead
     * of emitting here.
     */
    val updateLiveData by lazy { MutableLiveData<String>() }
    /**
     * Filled by getMultInfo with the server's EditInfoBean for the current user.
     */
    val remainNumLiveData by lazy { MutableLiveData<EditInfoBean>() }

    /**
     * true after a code-200 avatar upload, false after any other code; network errors from onError
     * do not emit.
     */
    val uploadAvatarLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * Fetches the current user's EditInfoBean; a failure prints the stack trace and toasts the
     * throwable's message.
     */
    fun getMultInfo() {
        getRepo(UserReposity::class.java).getMultInfo(UserInfoManager.getUserId())
                .subscribe({
                    remainNumLiveData.setValue(it)
                }, {
                    it.printStackTrace()
                    ToastUtil.show(getApplication(), it.message)
                })
    }

    fun updateUserInfo(file: File) {
        "头像上传中".asToast(application)
        // Sends the image under the multipart field name "avatar" as JPEG, together with the uid
        // form field.
        UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/q100/updateUserInfo")
            .addFile(UploadRequest.FileInput(file, "avatar", "image/jpeg; charset=utf-8".toMediaTypeOrNull()))
            .withParams("uid", UserInfoManager.getUserId().toString())
            .uploadAsync(object : UploadListener() {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    throwable?.message?.asToast(application)
                }

                override fun onSuccess(response: Response?) {
                    // Reads the whole body as a trimmed string; it is parsed once below and reused
                    // inside the posted Runnable.
                    val body = response?.body?.string()?.trim()

                    LogUtil.d("updateUserInfo$body")
                    val jsonObject = JSONObject(body)
                    val code = jsonObject.optInt("code")
                    // LiveData's value setter must run on the main thread, so the result handling
                    // is posted there rather than run on the upload callback's thread.
                    MainThreadHelper.post(Runnable {
                        if (code == 200) {
                            val avatar = jsonObject.getJSONObject("data").optString("avatar")

                            // The success toast depends on auth state: a user whose authStatus
                            // equals AuthType.OK is told the change awaits review, others that it
                            // took effect.
                            if (UserInfoManager.getUserInfo()?.authStatus == AuthType.OK.type) {
                                "提交成功，运营人员正在加紧审核".asToast(application)
                            } else {
                                "头像修改成功".asToast(application)
                            }
                            // Passes only the avatar, leaving the nickname slot null, as the
                            // text-update path does in reverse with a nickname and a null avatar.
                            TCUserInfoMgr.getInstance().modifySelfProfile(null,avatar);
                            // Updates the cached user object in place, so later reads through
                            // UserInfoManager see the new URL; nothing is written if no user is
                            // cached.
                            UserInfoManager.getUserInfo()?.avatar = avatar
                            uploadAvatarLiveData.value = true
                        } else {
                            // A non-200 reply toasts the server message only when it is non-empty,
                            // then reports false.
                            val message = jsonObject.optString("message")
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(AppCache.getContext(), message)
                            }
                            uploadAvatarLiveData.value = false
                        }

                    })
                }
            })
    }

    /**
     * voice is a local file path sent as MP3 under the field "voice"; voice_time goes along as a
     * plain form field. Only toasts report the outcome, and no LiveData is set.
     */
    fun updateUserVoice(voice: String, voice_time:String) {
        UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/q100/updateUserInfo")
            .addFile(UploadRequest.FileInput(File(voice), "voice", "audio/mp3; charset=utf-8".toMediaTypeOrNull()))
            .withParams("uid", UserInfoManager.getUserId().toString())
            .withParams("voice_time", voice_time)
            .uploadAsync(object : UploadListener() {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    throwable?.message?.asToast(application)
                }

                override fun onSuccess(response: Response?) {
                    val body = response?.body?.string()?.trim()
                    LogUtil.d("updateUserInfo$body")
                    val jsonObject = JSONObject(body)
                    val code = jsonObject.optInt("code")
                    MainThreadHelper.post(Runnable {
                        if (code == 200) {
                            "提交成功，运营人员正在加紧审核".asToast(application)
                        } else {
                            val message = jsonObject.optString("message")
                            message.asToast(application)
                        }

                    })
                }
            })
    }

    /**
     * Submits the text profile fields through the repository, after converting the sex label into
     * the server's numeric code.
     */
    fun updateUserInfo(
        nickname: String,
        age: String,
        sign: String,
        sex: String,
        constellation: String,
        nickname_confirm: Int
    ) {

        var s = sex
        // The two assignments map "男" to "1" and "女" to "2"; any other value, such as "1", passes
        // through unchanged.
        s = if (sex == "男") "1" else sex
        s = if (sex == "女") "2" else s
        getRepo(UserReposity::class.java)
            .updateUserInfo(UserInfoManager.getUserId(), nickname, age, sign, s, constellation, nickname_confirm)
            .subscribe({
                "修改成功".asToast(application)
                // An empty nickname means unchanged here, so the IM profile is only touched when
                // one was given.
                if (!TextUtils.isEmpty(nickname)) {
                    TCUserInfoMgr.getInstance().modifySelfProfile(nickname, null)
                }
                getUserInfo()
                // Closes whatever activity sits on top of ActivityManager's stack once the save
                // succeeds.
                ActivityManager.get().finishTopActivity()
            }, {
                // A throwable with a null message produces the string "null" here, because
                // toString is called on the nullable message.
                updateLiveData.value = it.message.toString()
            })
    }

    private fun getUserInfo() {

    }
}
