/*
 * Shows a fan group chat screen opened by route. Routing fills auid, groupID and auidName.
 * initView then loads group info by auid, auto-refreshes the message list and applies to join the
 * Tencent IM group, which onDestroy quits. Observers on the view model's LiveData set the title,
 * online count and manager icon, and decide whether the text box can be typed in. Typed text is
 * sent from the keyboard's send action, and red envelope results come back through
 * onActivityResult.
 */
package com.galmeto.module.chat

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.addiction.NoMenuEditText
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.msg.custom.RedEnvelopesMessage
import com.galmeto.base.utils.Utility
import com.galmeto.chatinput.ChatInputViewNew
import com.galmeto.chatinput.bean.OperateAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager

@Route(path = "/message/fanoOficial")
class GroupFanChatActivity : BaseChatActivity<GroupChatViewModel>() {

    /**
     * Injected from the "auid" extra and left as "0" when it is absent. It must be a decimal
     * integer string, because initView passes it to Integer.parseInt.
     */
    @JvmField
    var auid = "0"

    /**
     * Injected from the "conv_peer" extra. It is the group joined in initView and quit in
     * onDestroy, and it is bound into the red envelope option.
     */
    @JvmField
    var groupID = "0"

    /**
     * Injected from the "auidname" extra and written into tv_chatname each time chat info arrives.
     */
    @JvmField
    var auidName = "0"

    /**
     * Written only by the fanBannedOrNotLiveData observer: false while the fan is muted, true
     * otherwise.
     */
    var canSendMessage = true;

    override fun requestLayoutId(): Int {
        return R.layout.chat_chat_detail_title
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        //注入ARouter参数
        ARouter.getInstance().inject(this)

        // Runs after injection, so auid holds the routed value rather than the default. A
        // non-numeric auid throws NumberFormatException here.
        viewModel.getGroupInformation(Integer.parseInt(auid))

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()//第一次进入触发自动刷新

        // Both join callbacks are empty, so the screen neither waits for nor reacts to the join
        // outcome.
        joinInGroup(groupID)

        // Opens "/fan/manager" with auid under the key "auidd". The icon's visibility is set from
        // is_anchor in the chat info observer.
        findViewById<ImageView>(R.id.img_manager).setOnClickListener { v ->
            var postcard = ARouter.getInstance().build("/fan/manager").withString("auidd", auid)
            PRouter.openUrl(this, postcard)
        }

        findViewById<ImageView>(R.id.img_back).setOnClickListener { v ->
            finish()
        }


        // Only IME_ACTION_SEND is consumed. Every other editor action returns false and gets
        // default handling.
        findViewById<NoMenuEditText>(R.id.tv_send).setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                this.sendMessage()
                return@OnEditorActionListener true
            }
            false
        })
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.convInfoLiveData.observe(this, Observer {
            if (it != null) {
                setTitle(it.groupName)

            }
        })

        viewModel.bannedLiveData.observe(this, Observer {

        })
        // True means muted: the keyboard is hidden, the box stops taking focus and shows a mute
        // notice as its text. False clears that text and restores the hint.
        viewModel.fanBannedOrNotLiveData.observe(this, Observer {
            if (it) {
                SoftInputUtil.hideSoftInputView(findViewById<NoMenuEditText>(R.id.tv_send))
                editTextable(findViewById<NoMenuEditText>(R.id.tv_send), false)
                findViewById<NoMenuEditText>(R.id.tv_send).setText("您已被禁言")
                canSendMessage = false
            } else {
                editTextable(findViewById<NoMenuEditText>(R.id.tv_send), true)
                findViewById<NoMenuEditText>(R.id.tv_send).setText("")
                canSendMessage = true
                findViewById<NoMenuEditText>(R.id.tv_send).setHint("说点什么吧...")
            }


        })

        // Re-enables the ChatInputViewNew input, which is a separate view from the tv_send box.
        viewModel.unbannedLiveData.observe(this, Observer {
            findViewById<ChatInputViewNew>(R.id.inputView).bannedInput(false)
        })

        // The online count is wrapped in full-width parentheses; for example, 12 online gives
        // "（在线12人）". An is_anchor of 1 shows the manager icon and 0 hides it; any other value
        // leaves it unchanged.
        viewModel.chatInformaionLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.tv_chatname).setText(auidName)
            findViewById<TextView>(R.id.tv_online).setText("（在线" + it.getOnline() + "人）")
            when (it.is_anchor()) {
                0 -> findViewById<ImageView>(R.id.img_manager).visibility = View.GONE
                1 -> findViewById<ImageView>(R.id.img_manager).visibility = View.VISIBLE

            }

            // A getNowords value of 1 mutes the box the same way the banned observer does, but
            // canSendMessage is left as is. A value of 0 only restores editability and does not
            // clear the text.
            when (it.getNowords()) {
                0 -> editTextable(findViewById<NoMenuEditText>(R.id.tv_send), true)
                1 -> {
                    SoftInputUtil.hideSoftInputView(findViewById<NoMenuEditText>(R.id.tv_send))
                    editTextable(findViewById<NoMenuEditText>(R.id.tv_send), false)
                    findViewById<NoMenuEditText>(R.id.tv_send).setText("您已被禁言")
                }

            }

        })
    }

    /**
     * Focusable, focusable-in-touch-mode and clickable are switched together. With all three off,
     * taps cannot focus the box, so the keyboard cannot open on it.
     */
    private fun editTextable(edit_text: NoMenuEditText, editable: Boolean) {
        if (!editable) {
            edit_text.setFocusable(false);
            edit_text.setFocusableInTouchMode(false)
            edit_text.setClickable(false)
        } else {
            edit_text.setFocusable(true);
            edit_text.setFocusableInTouchMode(true)
            edit_text.setClickable(true)
        }
    }

    private fun sendMessage() {
        var content = findViewById<NoMenuEditText>(R.id.tv_send).getText().toString()
        // A blank or whitespace-only entry gets a toast. Non-blank text is sent untrimmed, for
        // example "  hi " as is.
        if (!TextUtils.isEmpty(content.trim().toString())) {
            viewModel.sendTextMessage(content)
            findViewById<NoMenuEditText>(R.id.tv_send).setText("")
            findViewById<NoMenuEditText>(R.id.tv_send).clearFocus()
        } else {
            ToastUtil.show(this, "请输入内容")
        }
        // The keyboard is closed on both branches.
        Utility.closeKeybord(findViewById<NoMenuEditText>(R.id.tv_send), this)
    }


    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun inputOperateOptions(): MutableList<OperateAction> {
        val options = java.util.ArrayList<OperateAction>()
        // The only option offered is the red envelope action, tied to this group's groupID.
        options.add(OperateActionFactory.redEnvelopesAction(groupID))
        return options
    }

    override fun onOperateItemClick(item: OperateAction): Boolean {
        // All handling is delegated to the base class; items it does not handle return false.
        if (super.onOperateItemClick(item)) {
            return true
        }
        return false
    }

    // The send screen hands back the packet it sent; its message goes into the group.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // No requestCode or resultCode check is made. Any result carrying a
        // "RedEnvelopesSendResult" extra is sent, while null data or a missing extra sends
        // nothing.
        super.onActivityResult(requestCode, resultCode, data)
        (data?.getSerializableExtra("RedEnvelopesSendResult") as RedEnvelopesInfo?)?.let {
            viewModel.sendMessage(RedEnvelopesMessage(it))
        }
    }

    private fun joinInGroup(groupId: String) {
        // The join request is sent with an empty message string.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
            }

            override fun onSuccess() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the base teardown, and the quit outcome is not acted on.
        TIMGroupManager.getInstance().quitGroup(groupID, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {

            }

            override fun onSuccess() {
            }
        })
    }


}
