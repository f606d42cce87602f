package com.galmeto.chatinput

import android.content.Intent
import com.galmeto.chatinput.bean.OperateAction

/**
 * The send button's action: sends the typed text.
 */
class ChatInputViewNewTextOperateAction : OperateAction("", 0, Intent("action_input_text"))
