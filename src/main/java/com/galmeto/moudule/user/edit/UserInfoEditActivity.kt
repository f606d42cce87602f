/*
 * Lets the user edit their profile by loading the cached sub-user info into the avatar, sex,
 * birthday and nickname views, then writing each change back into the one shared userInfoSubBean.
 * An avatar change goes through a photo dialog. onActivityResult then gets the file, checks the
 * image on a background thread, uploads it and stores the returned URL in the bean. Submitting
 * validates the nickname, checks its text on a background thread and asks the view model to
 * update. The update observer then shows a toast and closes the screen.
 */
package com.galmeto.moudule.user.edit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaiduAudioManger
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonViewModel
import com.galmeto.base.config.Constant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.secret.UploadHelper
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.im.UserInfoSubBean
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_info_edit.*
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

@com.alibaba.android.arouter.facade.annotation.Route(path = "/userCenter/UserInfoEditActivity")
class UserInfoEditActivity : BaseActivity<CommonViewModel>() {

    /**
     * Assigned in setViewData and mutated by the pickers, the upload callback and the submit
     * button, so the submitted object carries every edit.
     */
    public lateinit var userInfoSubBean: UserInfoSubBean

    override fun observeLiveData() {
        // Null emissions are ignored, so only a non-null update result shows a toast and finishes
        // the screen.
        viewModel.getUserInfoUpdateLiveData().observe(this) {
            update -> update?.apply {
                // avatar_new is set only by a successful upload in onActivityResult, so a changed
                // avatar gets the "submitted" toast instead of the plain success toast.
                if (TextUtils.isEmpty(userInfoSubBean.avatar_new)) {
                    ToastUtil.show(AppCache.getContext(), "修改成功")
                } else {
                    ToastUtil.show(AppCache.getContext(), "已提交修改")
                }
                finish()
        } }
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info_edit
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        userInfoSubBean = UserInfoManager.getSubUserInfo()!!

        // The newly uploaded avatar takes priority over the stored one; with neither set, the
        // image view keeps its layout default.
        if (!TextUtils.isEmpty(userInfoSubBean.avatar_new)) {
            ImageLoader.with(this).transform(CircleCrop()).placeHolder(R.mipmap.ic_launcher)
                    .url(userInfoSubBean.avatar_new).into(ivEditAvatar)
        } else if (!TextUtils.isEmpty(userInfoSubBean.avatar)) {
            ImageLoader.with(this).transform(CircleCrop()).placeHolder(R.mipmap.ic_launcher)
                    .url(userInfoSubBean.avatar).into(ivEditAvatar)
        }


        tvSex.text = userInfoSubBean.sex

        tvBirth.text = userInfoSubBean.birthday

        etName.setText(userInfoSubBean.nickName)

        tvUploadAvatar.setOnClickListener{
            upLoad()
        }
        ivEditAvatar.setOnClickListener {
            upLoad()
        }
        ivBack.setOnClickListener {
            finish()
        }
        tvSex.setOnClickListener {
           // The chosen index options1 picks the same entry from Constant.sexLists for both the
           // bean and the label, keeping them in step.
           val view = OptionsPickerBuilder(activityContext, OnOptionsSelectListener{options1,option2,options3, v ->
               userInfoSubBean?.apply {
                   sex = (Constant.sexLists[options1])
                   tvSex.text = Constant.sexLists[options1]
               }
           }).build<Any>()
            view.setTitleText("选择性别")
            view.setPicker(Constant.sexLists)
            view.show()
        }

        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so these set February 2, 1970 to February 1, 2004 as the
        // allowed range, with February 1, 2000 preselected.
        startDate.set(1970, 1,2)
        endDate.set(2004, 1,1)
        selectedDate.set(2000, 1,1)

        tvBirth.setOnClickListener {
            val view = TimePickerBuilder(activityContext, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // The picked Date is passed as its epoch-millisecond string to
                    // Utility.getStrTime, and that same string is stored in the bean and shown.
                    val strTime = Utility.getStrTime(date!!.time.toString())
                    LogUtil.d("getStrTime--> ")
                    LogUtil.d("getStrTime--> $strTime")
                    userInfoSubBean.birthday = strTime
                    tvBirth.text = strTime
                }
            }).setRangDate(startDate, endDate).setDate(selectedDate).build()
            view.show()
        }
        btOk.setOnClickListener {
            val name = etName.text.toString()
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(AppCache.getContext(), "请输入您的昵称")
                return@setOnClickListener
            }
            if (!checkName(name)) {
                return@setOnClickListener
            }
            // The bean is changed before the text check, so a rejected name still stays in
            // userInfoSubBean until the next submit.
            userInfoSubBean.nickName = name
            userInfoSubBean.audio_type = 1

            //敏感词检测
            Thread {
                val isOk = BaiduAudioManger.getInstance().audioText(name)
                runOnUiThread {
                    if (isOk) {
                        viewModel.updateUserInfo(userInfoSubBean, true)
                    } else {
                        ToastUtil.show(AppCache.getContext(), "您的昵称含有敏感词，请修改后重试")
                    }
                }
            }.start()

        }
    }

    /**
     * Both choices dismiss the dialog after starting the camera or gallery flow, and the chosen
     * image comes back through onActivityResult.
     */
    private fun upLoad() {
        //头像上传
        val pickPhotoDialog = PickPhotoDialog()
        pickPhotoDialog.setonItemCkickListener(object : PickPhotoDialog.onItemCkickListener {
            override fun onTakePhoto() {
                PhotoUtil.requestPermissionCamera(this@UserInfoEditActivity, true)
                pickPhotoDialog.dismiss()
            }

            override fun onPickPhoto() {
                PhotoUtil.getPhotoLib(this@UserInfoEditActivity, true)
                pickPhotoDialog.dismiss()
            }

        })
        pickPhotoDialog.show(supportFragmentManager)
    }

    /**
     * Returns false after showing a toast when the name has any character other than ASCII
     * letters, digits or CJK ideographs in U+4E00–U+9FA5.
     */
    fun checkName(msg: String): Boolean {
        val regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5]+"
        val p = Pattern.compile(regEx)
        val m = p.matcher(msg)
        if (m.find()) {
            ToastUtil.show(this, "昵称只能使用字母数字中文")
            return false
        }
        // Every allowed character is one UTF-16 unit, so the byte count is twice the character
        // count. For example, "张三abc" gives 10 bytes and passes, while 13 characters give 26 bytes
        // and exceed 24.
        val byteArray = msg.toByteArray(Charsets.UTF_16BE)
        val size = byteArray.size
        LogUtil.d("msg.toByteArray().size$size")
        if (size > 24) {
            ToastUtil.show(this, "昵称不能超过12个字哦")
            return false
        }
        return true
    }
    

    override fun isToolBarEnable(): Boolean {
        return false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null result, as when no image was returned, skips the whole upload; inside apply, this
        // refers to the returned file.
        val file = PhotoUtil.onActivityResult(requestCode, resultCode, data, this, "")
        LogUtil.d("file--->${file?.path}")
        file?.apply {
            ToastUtil.show(this@UserInfoEditActivity, "头像正在上传.....")
            Thread{
                // The image check blocks, so it runs off the main thread, and only an approved
                // image goes on to the upload.
                val audioPic = BaiduAudioManger.getInstance().audioPic(this)
                if (audioPic){
                    runOnUiThread {
                        UploadHelper.startUploadPic(this, "avatar_", object : UploadHelper.CallBack{
                            override fun onComplete(url: String) {
                                ImageLoader.with(ivEditAvatar).transform(CircleCrop()).placeHolder(R.mipmap.ic_launcher)
                                        .url(url)
                                        .into(ivEditAvatar)
                                // Both avatar fields take the new URL. Setting avatar_new is what
                                // makes the update observer show the "submitted" toast later.
                                userInfoSubBean.avatar_new = url
                                userInfoSubBean.avatar = url
                                userInfoSubBean.isAvatarAudio = 1
                                userInfoSubBean.contentLevel = 2
                                ToastUtil.show(AppCache.getContext(), "头像上传成功！")
                            }

                            override fun onProcess(percent: String) {
                                LogUtil.d("上传进度-->${percent}")
                            }

                            override fun error() {
                                ToastUtil.show(AppCache.getContext(), "头像上传失败！")
                            }

                        })
                    }
                }else{
                    ToastUtil.show(AppCache.getContext(), "头像内容不符合规范，请重新上传！")
                }
            }.start()
        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
