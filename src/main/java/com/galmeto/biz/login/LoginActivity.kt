/*
 * Shows a login screen that creates a guest account for the device and opens the main screen once
 * the view model reports success. setViewData wires up the buttons. The guest button calls
 * registerUser only when the agreement box is ticked, and registerUser fills the shared
 * userInfoSubBean and passes it to viewModel.register. observeLiveData handles the register result
 * and, when the account already exists, falls back to viewModel.loginNoPsd, whose answer arrives
 * on loginLiveData. Both success paths save the account and password under the "login"
 * preferences, update UserInfoManager and open "/main/main".
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.deviceunique.OAIDHelper
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.RandomUtil
import com.galmeto.base.config.Constant
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility
import com.galmeto.im.UserInfoSubBean

import web.WebSubActivity

import java.util.UUID

import kotlin.math.abs

@Route(path = "/login/login")
class LoginActivity : BaseActivity<RegisterViewModel>(), View.OnClickListener {
    /**
     * registerUser fills this object and the registerLiveData observer reads it back, so the saved
     * account and password are the ones just sent to register. Because the same instance is
     * reused, a second tap overwrites the first attempt's values.
     */
    var userInfoSubBean = UserInfoSubBean()

    override fun observeLiveData() {
        // Receives the result of loginNoPsd, where a null user counts as failure. The screen is
        // closed on both outcomes.
        viewModel.loginLiveData.observe(this) {
            if (it != null) {
                //自动登录成功，进入主界面
                SpUtil.get("login").saveData("account", it.userId)
                SpUtil.get("login").saveData("password", it.psword)
                UserInfoManager.updateUserInfo(it)
                PRouter.openUrl(this@LoginActivity, "/main/main")
                finish()
            } else {
                ToastUtil.show(AppCache.getContext(), "账号或密码错误")
                finish()
            }
        }
        viewModel.registerLiveData.observe(this) {
            // Hides the load dialog before any result code is handled.
            hideLoadDialog()
            // Result codes: 0 means the account was created, so the locally built bean becomes the
            // current user. 3 means the account exists, so a passwordless login with the same
            // userId is started and answered on loginLiveData. Any other code shows a failure
            // toast and closes the screen.
            if (it == 0) {
                SpUtil.get("login").saveData("account", userInfoSubBean.userId)
                SpUtil.get("login").saveData("password", userInfoSubBean.psword)
                UserInfoManager.updateUserInfo(userInfoSubBean)
                finish()
                PRouter.openUrl(this@LoginActivity, "/main/main")
            } else if( it == 3){
                LogUtil.d("账号已存在，进行无密码登录")
                viewModel.loginNoPsd(userInfoSubBean.userId)
            } else {
                ToastUtil.show(AppCache.getContext(), "注册失败")
                finish()
            }
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // On API 21 and above, content is laid out behind a transparent status bar. Older versions
        // use the full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = getWindow().decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

    }

    override fun requestLayoutId(): Int = R.layout.login_activity


    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)
        // Guest entry depends on the agreement checkbox. Without it, only a toast is shown and
        // nothing is registered.
        findViewById<LinearLayout>(R.id.ivLoginTourist).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbAgree).isChecked) {
                registerUser()
            } else {
                ToastUtil.show(AppCache.getContext(), "请先同意下方的《用户协议》和《隐私政策》")
            }

        }
        // Forwards this activity's "type" extra, or 0 if it is absent, to the code-login screen.
        findViewById<TextView>(R.id.tvLoginPhone).setOnClickListener { PRouter.openUrl(this, ARouter.getInstance().build("/login/loginbycode").withInt("type", intent.getIntExtra("type", 0))) }
        intent.getStringExtra("tip")?.takeIf { it.isNotEmpty() }?.let { ToastUtil.show(this, it) }

        // This listener is attached before the saved state is restored below, so restoring the box
        // also writes the same value back to "protocolConfig".
        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener { buttonView, isChecked ->
            SpUtil.get("protocolConfig").saveData("isAgreeProtocol", isChecked)
        }
        findViewById<CheckBox>(R.id.cbAgree).isChecked = SpUtil.get("protocolConfig").readBoolean("isAgreeProtocol",false)

    }

    fun registerUser() {
        // The stored UUID, or the OAIDHelper value when none is stored, is reduced to its Int
        // hashCode, so the same device string always yields the same id.
        var uuid = SpUtil.get(SPConstant.Config.spName)
            .readString(
                SPConstant.Config.UUID,
                OAIDHelper.getUUID(AppCache.getContext(),getString(R.string.app_name))
            ).hashCode()
        var id = abs(uuid).toString()

        // An Int has at most ten digits, so this keeps id to ten characters.
        if (id.length > 10) {
            id = id.substring(0, 10)
        }
        userInfoSubBean.sex = "未知"
        userInfoSubBean.avatar = String.format(
            "https://cdn.demo-site.example/common_avatar%s.jpg",
            RandomUtil.getNum(1, 107)
        )
        // String concatenation appends the character 0. For example, a hash of -123456 gives
        // "123456" and then the userId "1234560".
        userInfoSubBean.userId = id + 0
        // The tag, interest, look-for, nickname and about-me values are picked from the Constant
        // lists using RandomUtil indices.
        userInfoSubBean.myTag = Constant.tagLists[RandomUtil.getNum(0, Constant.tagLists.size)]
        userInfoSubBean.mailbox = ""
        // The password is a fresh random UUID, which is why the register observer reads it back
        // from the bean in order to save it.
        userInfoSubBean.psword = UUID.randomUUID().toString()

        userInfoSubBean.timeCount = "几天"
        userInfoSubBean.userType = 0
        userInfoSubBean.currState = ""
        userInfoSubBean.registerTime = Utility.getStrTime(System.currentTimeMillis().toString())
        userInfoSubBean.birthday = "2002-06-03"
        userInfoSubBean.height = ""
        userInfoSubBean.weight = ""
        userInfoSubBean.address = ""
        userInfoSubBean.levelSub = 0
        userInfoSubBean.channal = ChannelUtil.getChannel(this)
        userInfoSubBean.preference = Constant.interestLists[RandomUtil.getNum(0, Constant.interestLists.size)]
        userInfoSubBean.lookFor = Constant.lookForLists[RandomUtil.getNum(0, Constant.lookForLists.size)]
        userInfoSubBean.nickName = Constant.nickNameList[RandomUtil.getNum(Constant.nickNameList.size)]
        userInfoSubBean.sign = "有趣的个性签名会吸引更多志同道合的朋友哟~"
        userInfoSubBean.aboutMe = Constant.aboutList[RandomUtil.getNum(Constant.aboutList.size)]
        userInfoSubBean.hotValue = RandomUtil.getNum(100, 8257).toString()
        userInfoSubBean.isInMeet = 1
        userInfoSubBean.app_source = "P站视频"

        // The outcome comes back through registerLiveData in observeLiveData.
        viewModel.register(userInfoSubBean)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    inner class HideRunnable : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    var address = listOf<String>(
        "天津市",//；直辖市

        "辽宁省沈阳市",//沈阳  辽宁
        "吉林省长春市",//长春 吉林

        "黑龙江省哈尔滨市",//哈尔滨  黑龙江
        "上海市",//上海  上海

        "江苏省南京市",//南京 江苏
        "湖北省武汉市",//武汉 湖北
        "广东省广州市",//广州  广东
        "重庆市",//重庆  重庆
        "四川省成都市",//成都  四川


        "陕西省西安市",//西安  陕西
        "河北省石家庄市",//石家庄  河北
        "河北省唐山市",//唐山   河北
        "浙江省杭州市",//杭州    浙江

        "云南省昆明市",//昆明   云南
        "甘肃省兰州市",//兰州   甘肃
        "浙江省温州市",//温州   浙江
        "浙江省宁波市",//宁波   浙江

        "安徽省合肥市",//合肥   安徽
        "福建省厦门市",//厦门   福建
        "广东省湛江市",//湛江  广东
        "湖南省湘潭市",//湘潭  湖南
        "广西柳州市",//柳州  广西

        "黑龙江省大庆市",//大庆  黑龙江

        "居住地未知"
    )


    override fun onClick(v: View?) {
        // Matches the clicked view by identity against fresh lookups of the two legal-text links.
        // Any other view falls through with no action.
        if (v == findViewById<TextView>(R.id.tvUserPrivate)) {
            WebSubActivity.start(
                this,
                "https://www.demo-site.example/private_pzhan.html",
                "隐私政策"
            )
        } else if (v == findViewById<TextView>(R.id.tvUserAgreement)) {
            WebSubActivity.start(
                this,
                "https://www.demo-site.example/register.html",
                "用户协议"
            )
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Reports the current checkbox state directly rather than the value saved in preferences.
     */
    fun checkProtocol(): Boolean =
        findViewById<CheckBox>(R.id.cbAgree).isChecked
}
