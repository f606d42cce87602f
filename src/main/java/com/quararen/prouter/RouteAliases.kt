package com.quararen.prouter

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService

/** One screen under two names: a page path that callers use for another screen's page goes to that page's own path. */
@Route(path = "/prouter/aliases")
class RouteAliases : PathReplaceService {
    private val aliases = mapOf(
        "/ImgList/albumPhotoList" to "/ImgList/photoList",
        "/VideoWatch/VideoList" to "/VideoWatch/SmallVideoList"
    )

    override fun init(context: Context?) {}

    override fun forString(path: String): String = aliases[path] ?: path

    override fun forUri(uri: Uri): Uri = uri
}
