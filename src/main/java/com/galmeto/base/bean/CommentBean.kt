package com.galmeto.base.bean

/**
 * A top-level comment on a moment. can_delete "1" shows the delete button, is_lord "1" marks the
 * moment's author; comment_num and addHeat come back with a newly posted comment.
 */
class CommentBean : AbsComment() {
    var avatar: String? = null
    var can_delete: String? = null
    var isIs_like: Boolean = false
    var like_num: String = "0"
    var reply_num: String = "0"
    var comment_num: String = "0"
    var addHeat: Int = 0
    var is_lord: String? = null
    var time_desc: String? = null
}
