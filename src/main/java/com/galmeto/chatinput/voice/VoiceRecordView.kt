package com.galmeto.chatinput.voice

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmeto.chatinput.R

/**
 * The overlay shown while a voice clip is recorded: recording, or release to cancel.
 */
class VoiceRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun showRecording() {
        setText(R.string.voice_record_slide_cancel)
    }

    fun showCancel() {
        setText(R.string.voice_record_release_cancel)
    }

    fun release() {
        text = ""
    }
}
