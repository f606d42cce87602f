/*
 * Routes a URL string to a screen. An "app" scheme with host "moment" opens topic details through
 * ARouter, with a TopicBean built from the query parameters. Any other app host is only logged,
 * and any other scheme opens the URL in WebActivity.
 */
package com.galmeto.base

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.WebTransportModel
import web.WebActivity

/**
 * scheme 处理
 */
object SchemeHandler {


    fun parUrl(context: Context, urlStr: String) {
        val uri = Uri.parse(urlStr)
        val scheme = uri.scheme
        val host = uri.host
        Log.d("SchemeHandler", " $urlStr  router ")
        // The comparison is case-sensitive, and a string with no scheme gives null, which falls
        // through to the web branch.
        if (scheme == "app") {
            if (host == "moment") {
                // A missing query parameter yields null, which is stored in the bean as it is.
                val topicId = uri.getQueryParameter("topic_id")
                val topicName = uri.getQueryParameter("topic_name")
                val card = ARouter.getInstance().build("/Moment/TopicDetailsActivity")
                val bean = TopicBean()
                bean.id = topicId
                bean.content = topicName
                card.withParcelable("topicBean", bean).navigation(context)
            } else {
                Log.d("SchemeHandler", " $urlStr  router no found")
            }
        } else {
            val model = WebTransportModel()
            // The title is fixed and does not depend on the URL.
            model.title = "公告详情"
            model.url = urlStr
            WebActivity.start(context, model)
        }


    }
}
