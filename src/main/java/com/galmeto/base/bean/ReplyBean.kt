package com.galmeto.base.bean

/**
 * A reply under a moment comment. can_delete "1" shows the delete button, is_lord "1" marks the
 * moment's author; comment_num and addHeat come back with a newly posted reply.
 */
class ReplyBean : AbsComment() {
    var avatar: String? = null
    var reply_nickname: String? = null
    var can_delete: String? = null
    var isIs_like: Boolean = false
    var like_num: String = "0"
    var comment_num: String = "0"
    var addHeat: Int = 0
    var is_lord: String? = null
    var time_desc: String? = null
}
