package com.galmeto.chatinput.voice

/**
 * What the chat input's hold-to-talk button asks of its host.
 */
interface IVoiceRecord {
    fun startRecord()

    fun cancelRecord()

    fun continueRecord()

    fun finishRecord(isNeedSend: Boolean)
}
