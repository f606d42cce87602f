/*
 * Collects a URL, text fields and file parts. uploadAsync then builds a multipart form, wraps it
 * to count written bytes and enqueues it on Renovace's shared client. The listener is called on
 * OkHttp threads: onSuccess for successful status codes, onError for network failures and any
 * other status.
 */
package com.quararen.renovace2.request.upload

import com.quararen.renovace2.Renovace
import com.quararen.renovace2.RenovaceException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.File
import java.io.IOException

/** A multipart POST of form fields and files to [url], sent through the app's HTTP client ([config] names the settings the caller asks for, e.g. UploadHttpConfig; they are the client's). */
class UploadRequest(private val config: Class<*>) {
    /** A file part: the file, its field name, its media type and the file name sent. */
    class FileInput(val file: File, val name: String, val mediaType: MediaType?, val fileName: String = file.name)

    private var url = ""
    /**
     * Insertion ordered, so fields go out in the order added. A repeated key keeps its first
     * position but takes the last value.
     */
    private val params = LinkedHashMap<String, String>()
    private val files = ArrayList<FileInput>()

    fun url(url: String): UploadRequest = apply { this.url = url }

    /**
     * A null value is sent as an empty field.
     */
    fun withParams(key: String, value: String?): UploadRequest = apply { params[key] = value ?: "" }

    fun addFile(file: FileInput): UploadRequest = apply { files.add(file) }

    fun uploadAsync(listener: UploadListener) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Text fields are written before any file part.
        params.forEach { (key, value) -> body.addFormDataPart(key, value) }
        files.forEach { body.addFormDataPart(it.name, it.fileName, it.file.asRequestBody(it.mediaType)) }
        // An empty or malformed url makes Request.Builder throw here, before anything is sent.
        val request = Request.Builder().url(url).post(ProgressBody(body.build(), listener)).build()
        Renovace.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // A successful response reaches the listener open, and the listener must close it;
                // error responses are closed here.
                if (response.isSuccessful) listener.onSuccess(response)
                else response.use { listener.onError(RenovaceException(it.code, it.message)) }
            }
        })
    }

    /** Reports the bytes written to the listener. */
    private class ProgressBody(val body: RequestBody, val listener: UploadListener) : RequestBody() {
        override fun contentType() = body.contentType()

        override fun contentLength() = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            // contentLength can be -1 when unknown, and then done is never true.
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    listener.onProgress(written, total, written == total)
                }
            }
            // Buffering collects the multipart writer's small writes into larger chunks. The flush
            // pushes the last chunk through, so the final progress call happens.
            val buffered = (counting as Sink).buffer()
            body.writeTo(buffered)
            buffered.flush()
        }
    }
}
