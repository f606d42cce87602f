package com.galmeto.module.chat

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.hapi.addiction.NoMenuEditText
import com.quararen.renovace2.RenovaceException
import com.quararen.widget.PopMenuSupport
import com.galmeto.chatinput.ChatInputViewNew
import com.galmeto.emoji.EmotionKindViewPager

/*
 * The chat screens read the input view's getters, the error code and the menu resource the Java way;
 * these give those names to the Kotlin members.
 */

val ChatInputViewNew.inputEditView: NoMenuEditText
    get() = getInputEditView()

val ChatInputViewNew.inputText: String
    get() = getInputText()

val ChatInputViewNew.ivGift: ImageView
    get() = getIvGift()

val ChatInputViewNew.isRecordEnable: Boolean
    get() = isRecordEnable()

fun RenovaceException.getCode() = code

fun PopMenuSupport.setMenuResId(menuResId: Int) {
    this.menuResId = menuResId
}

/** The chat's peer: the user id, or the group id. */
fun BaseMessageViewModel.getPeer(): String? = getConv().peer

/**
 * An input panel opened at this height: the emoji pager takes it and is bound to the input field
 * the first time.
 */
fun ChatInputViewNew.setOperRowHeight(height: Int) {
    val activity = context as? FragmentActivity ?: return
    val emotionView = activity.findViewById<EmotionKindViewPager>(R.id.emotionView) ?: return
    emotionView.layoutParams = emotionView.layoutParams.also { it.height = height }
    if (emotionView.currentHeight < 0) {
        emotionView.currentHeight = height
        emotionView.showEmojiView(activity.supportFragmentManager, inputEditView)
    }
}
