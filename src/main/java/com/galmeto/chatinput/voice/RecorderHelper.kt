/*
 * Holds at most one MediaRecorder at a time. isRecording is true while it exists. A new file named
 * by the current time is made in the cache folder on each start. Stopping works out the clip's
 * length in whole seconds.
 */
package com.galmeto.chatinput.voice

import android.media.MediaRecorder
import com.quararen.ut.AppCache
import java.io.File

/**
 * Records one voice clip to the cache folder; timeInterval is its length in seconds.
 */
class RecorderHelper {

    private var recorder: MediaRecorder? = null
    private var startTime = 0L

    var filePath: String = ""
        private set

    var timeInterval: Long = 0
        private set

    val isRecording: Boolean
        get() = recorder != null

    fun startRecording() {
        if (recorder != null) {
            return
        }
        // The path is set before the recorder starts. After a failed start it still names the new
        // file, while isRecording stays false.
        filePath = File(AppCache.getContext().cacheDir, "voice_${System.currentTimeMillis()}.aac").absolutePath
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(filePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        startTime = System.currentTimeMillis()
        timeInterval = 0
    }

    fun stopRecording() {
        val mediaRecorder = recorder ?: return
        // The recorder is cleared first, so isRecording is false even if stop throws.
        recorder = null
        // Integer division drops the part-second: 2,900 ms gives 2.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            timeInterval = 0
        }
        mediaRecorder.release()
    }
}
