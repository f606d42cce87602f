/*
 * Builds a screen for publishing one MP4 video post with a title, content text and a topic tag.
 * The video picker fills `dates`, which backs a three-column grid, and the publish button checks
 * the input and applies a once-a-day limit for non-VIP users. sendMoment runs a text check off the
 * UI thread and fills `pubMomentBean`. uploadPic then uploads the first path, serializes the bean
 * to JSON and passes it to the view model's addMoment. observeLiveData closes the loading dialog
 * opened in sendMoment and, on success, records that a post was sent today.
 */
package com.galmeto.module.localvideo.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.hapi.mediapicker.PickCallback
import com.quararen.logger.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.BaiduAudioManger
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonViewModel
import com.galmeto.base.RandomUtil
import com.galmeto.base.bean.PubMomentBean
import com.galmeto.base.config.Util
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.secret.UploadHelper
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.ConnectingDialog
import com.galmeto.module.localvideo.PhotoOrVideoBeen
import com.galmeto.module.localvideo.PicAdapter2
import com.galmeto.module.localvideo.R
import java.io.File
import java.util.EnumSet

class PublishSubActivity : BaseActivity<CommonViewModel>() {
    /**
     * Grid adapter whose footer view acts as the add button; its data is `dates` once setNewData
     * runs.
     */
    var adapt: PicAdapter2 = PicAdapter2()
    /**
     * Picker options; the picker's first-level index is used directly as an index into this list.
     */
    val tagList = mutableListOf( "#自拍","#户外","#小清新","#萌萌哒","#心情愉悦")
    /**
     * Selected video paths, replaced by each successful pick. The picker allows one item, so
     * uploadPic reads index 0 only.
     */
    val dates = mutableListOf<String>()
    override fun requestLayoutId(): Int {
        return R.layout.activity_publish_new
    }

    /**
     * Filled in steps: the tag from the topic picker, the user fields in sendMoment, and the cover
     * and video URL in the upload callback. It is then serialized as a whole.
     */
    var pubMomentBean = PubMomentBean()
    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.ivBack).setOnClickListener { finish() }
        val foot = mInflater.inflate(R.layout.head_add, null)
        adapt.addFooterView(foot)
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcvList).adapter = adapt
        // The pick callback later clears and refills `dates` in place and then calls
        // notifyDataSetChanged instead of setting new data.
        adapt.setNewData(dates)
        foot.setOnClickListener {
            // Without write-storage permission, a dialog explains the need and requests it with
            // request code 1. Its result callback is empty, so the user must tap the footer again
            // after granting to open the picker.
            if (PermissionChecker.checkSelfPermission(
                    AppCache.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val tipDialog = CommonTipDialog.newInstance("","上传视频需要获取您手机的文件夹读取权限",true,"确定")
                    .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener(){
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            super.onDialogPositiveClick(dialog, any)
                            PhotoUtil.checkPermission(
                                this@PublishSubActivity, arrayListOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 1
                            ) {
                            }
                        }
                    })
                tipDialog.show(supportFragmentManager)

            }else{
                showPhotoPickDialog(1)
            }
        }



        adapt.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivClose -> {
                    val tipDialog = CommonTipDialog.newInstance("","是否删除？",true,"确定")
                        .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener(){
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                // Removes the position captured when the close icon was tapped,
                                // and only after the user confirms.
                                adapter.remove(position)
                            }
                        })
                    tipDialog.show(supportFragmentManager)
                }
            }
        }
        // Opens the video watch route with a one-element list holding the tapped path and a fixed
        // cover image, starting at index 0.
        adapt.setOnItemClickListener { adapter, view, position ->
            val mList: ArrayList<PhotoOrVideoBeen> = ArrayList()
            val picAndVideoBeen: PhotoOrVideoBeen = PhotoOrVideoBeen()
            picAndVideoBeen.path =  adapter.data[position] as String
            picAndVideoBeen.cover_path =  "https://cdn.app.example/common_avatar104.jpg"

            mList.add(picAndVideoBeen)
            val post = ARouter.getInstance()
                .build("/VideoWatch/SmallVideoList")
                .withParcelableArrayList("video_lists",mList)
                .withInt("position", 0)
            PRouter.openUrl(this@PublishSubActivity,post)
        }
        findViewById<TextView>(R.id.tvAddTopic).setOnClickListener {
            // Hides the keyboard so it does not cover the option picker.
            Utility.closeKeybord(findViewById<EditText>(R.id.etTitle),this)
            // options1 indexes tagList. The bean and the label are set together so the label
            // always shows the tag that will be published.
            var pvOptions =
                OptionsPickerBuilder(getActivityContext()) { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
                    pubMomentBean.tag = tagList[options1]
                    findViewById<TextView>(R.id.tvAddTopic).text = tagList[options1]
                }.build<Any>()

            pvOptions.setTitleText("设置话题")
            pvOptions.setPicker(tagList)
            pvOptions.show()
        }
        // The default tag is written to both the label and the bean, so the topic check at publish
        // passes unless the tag is cleared.
        findViewById<TextView>(R.id.tvAddTopic).text = "#自拍"
        pubMomentBean.tag = "#自拍"
        // Checks run in order: title, content, content longer than 100 characters (100 passes, 101
        // fails), a chosen video, then the tag. The first failure shows a toast and stops.
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            val title = findViewById<EditText>(R.id.etTitle).text.toString()
            val content = findViewById<EditText>(R.id.edContent).text.toString()
            if (TextUtils.isEmpty(title)) {
                ToastUtil.show(AppCache.getContext(), "请输入标题")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(AppCache.getContext(), "请输入内容")
                return@setOnClickListener
            }
            if (content.length > 100) {
                ToastUtil.show(AppCache.getContext(), "内容超过了最大值")
                return@setOnClickListener
            }
            if (dates.isEmpty()) {
                ToastUtil.show(AppCache.getContext(), "请选择视频")
                return@setOnClickListener
            }


            if (TextUtils.isEmpty(pubMomentBean.tag)) {
                ToastUtil.show(AppCache.getContext(), "请选择话题")
                return@setOnClickListener
            }

            // Non-VIP users may publish one video per day
            if (!UserInfoManager.isVip()) {
                // Passes false so this check does not record a send. The day is only recorded
                // after the server reports success.
                if (checkSendMomentAndAdd(false)) {
                    CommonTipDialog.newInstance("提示","当天只能发送一条视频，是否发送？",true,"确定")
                        .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener(){
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                sendMoment(content, title)
                            }
                        }).show(supportFragmentManager)
                } else {
                    // No listener is set, so this dialog only informs and nothing is sent.
                    CommonTipDialog.newInstance("提示","当天发送视频次数已用完，请明天再发送",true,"确定").show(supportFragmentManager)

                }
            } else {
                sendMoment(content, title)
            }
        }

    }

    /**
     * Restricts the picker to MP4, one item and one media type. On success the result replaces the
     * contents of `dates`. Cancel and permission-denied do nothing, and the parameter is not read.
     */
    private fun showPhotoPickDialog(i: Int) {
        KdMatisse(this@PublishSubActivity).choose(EnumSet.of(MimeType.MP4),true)
            .theme(R.style.Matisse_Zhihu)
            .maxSelectable(1)//1以内
            .showSingleMediaType(true)
            .thumbnailScale(0.85f)
            .execute(object : PickCallback {
                override fun onSuccess(result: MutableList<String>) {
                    dates.clear()
                    result.forEach {
                        dates.add(it)
                    }
                    adapt?.notifyDataSetChanged()
                }
                override fun onCancel() {
                }
                override fun onPermissonNotGet(permission: String) {
                }
            })
    }


    override fun onResume() {
        super.onResume()

    }

    /**
     * Returns whether a non-VIP user may post now; VIP users always get true. It compares the
     * "sendMoment" value in the "msg" store with the formatted UserInfoManager.currentTime. An
     * empty or different stored value gives true, and also saves the current value when isAddTime
     * is true. An equal value gives false, so after a recorded send, later calls with the same
     * formatted time are refused.
     */
    fun checkSendMomentAndAdd(isAddTime: Boolean): Boolean {
        if (UserInfoManager.isVip()) {
            return true
        }
        val currentTime = Util.timeTostr(UserInfoManager.currentTime)

        val sendMoment = SpUtil.get("msg").readString("sendMoment", "")
        if (TextUtils.isEmpty(sendMoment)) {
            if (isAddTime) {
                SpUtil.get("msg").saveData("sendMoment", currentTime)
            }
            return true
        }
        if (!sendMoment.equals(currentTime)) {
            if (isAddTime) {
                SpUtil.get("msg").saveData("sendMoment", currentTime)
            }
            return true
        }

        return false
    }
    /**
     * Shows the loading dialog, then calls audioText on a new thread with title and content
     * joined. The result is handled on the UI thread. On false, a tip dialog appears and loading
     * is cancelled. On true, the bean is filled and uploadPic runs, with the loading dialog still
     * open.
     */
    internal fun sendMoment(content: String, title: String) {
        ConnectingDialog.getInstance().showLoadingDialog(this, "正在发表动态")
        Thread {
            val s = BaiduAudioManger.getInstance().audioText(title+content)
            runOnUiThread {
                if (!s) {
                    CommonTipDialog.newInstance("提示","标题或内容存在敏感词，请检查后发送！",false,"确定").show(supportFragmentManager)
                    ConnectingDialog.getInstance().cancelLoadingDialog()
                } else {
                    pubMomentBean.msg = content
                    pubMomentBean.userName = (UserInfoManager.getSubUserInfo()?.nickName)
                    pubMomentBean.userAvatar = (UserInfoManager.getSubUserInfo()?.avatar)
                    pubMomentBean.title = title
                    pubMomentBean.userMail = (UserInfoManager.getSubUserInfo()?.mailbox)
                    // Stores a random count from RandomUtil.getNum(10, 100) as a string.
                    pubMomentBean.likeNum = (RandomUtil.getNum(10,100).toString())
                    pubMomentBean.uesrId = (UserInfoManager.getSubUserInfo()?.userId)
                    pubMomentBean.contentLevel = (1)
                    pubMomentBean.isAudio = (0)
                    pubMomentBean.audio_type = (1)
                    pubMomentBean.channel_from = (ChannelUtil.getChannel(this))
                    // Maps the user's sex string to 1 or 0 for the two literal values. Anything
                    // else, including a null user or a null field, becomes 2.
                    val sex = UserInfoManager.getSubUserInfo()?.sex
                    if (sex == "男") {
                        pubMomentBean.sex = 1
                    } else if (sex == "女") {
                        pubMomentBean.sex = 0
                    } else {
                        pubMomentBean.sex = 2
                    }
                    uploadPic()
                }
            }
        }.start()

    }

    /**
     * Precondition: `dates` is not empty, which the publish handler checks before any upload. Only
     * the first path is uploaded.
     */
    fun uploadPic() {
        val s = dates[0]
        ConnectingDialog.getInstance().setText("正在发表动态,上传视频中...")

        val file1 = File(s)
        val callBack = object :UploadHelper.CallBack{
            // Sets a fixed cover image and the returned URL, then posts the whole bean as JSON.
            // The loading dialog stays open until momentLiveData emits.
            override fun onComplete(result: String) {
                pubMomentBean.cover =("https://cdn.app.example/common_avatar30.jpg");
                pubMomentBean.videoUrl = (result)
                val string:String = JSON.toJSONString(pubMomentBean)
                (viewModel as CommonViewModel).addMoment(string)
            }

            // Closes the loading dialog so the user can retry. A retry goes through sendMoment
            // again and refills the bean.
            override fun error() {
                ToastUtil.show(AppCache.getContext(),"视频上传失败，请检查网络！")
                ConnectingDialog.getInstance().cancelLoadingDialog()

            }

            override fun onProcess(progress: String) {
                LogUtil.d("上传进度-->"+progress)
            }

        }
        // Uploads through UploadHelper with the "moment_" prefix and the app cache directory path.
        UploadHelper.upPicWithluban(file1,"moment_",callBack,cacheDir.absolutePath)
    }


    override fun initView(contentView: View?) {
        super.initView(contentView)
        val decorView: View = getWindow().decorView
        // Lays the content out behind the status bar, which the next line makes transparent.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        getWindow().statusBarColor = Color.TRANSPARENT //设置状态栏颜色

    }
    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Each emission cancels the loading dialog. True shows a message that depends on isAudio,
     * records today's send and closes the screen. False shows a network-failure toast and keeps
     * the screen open with its input.
     */
    override fun observeLiveData() {
        (viewModel as CommonViewModel).momentLiveData.observe(this) { b ->
            ConnectingDialog.getInstance().cancelLoadingDialog()
            if (b) {
                if (UserInfoManager.isAudio()) {
                    ToastUtil.show(AppCache.getContext(), "动态已提交，审核通过后自动发布");
                } else {
                    ToastUtil.show(AppCache.getContext(), "动态已发布");
                }
                // The day is recorded only here, so a failed upload or failed post does not use up
                // the daily limit. The return value is ignored.
                checkSendMomentAndAdd(true)
                finish()
            } else {
                ToastUtil.show(AppCache.getContext(), "发布失败，请检查网络");
            }
        }
    }

}
