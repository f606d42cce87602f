package com.galmeto.base.bean

import java.io.Serializable

/**
 * A moment being written, kept as a draft: its text, topics and pictures or video.
 */
class MomentDraftBean : Serializable {
    var content: String? = null
    var topicBeanList: List<TopicBean>? = null
    var paths: List<PublishPicBean>? = null
}
