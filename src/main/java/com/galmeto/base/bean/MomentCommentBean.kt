package com.galmeto.base.bean

import java.io.Serializable

/**
 * One page of a moment's comments and the moment's total comment count.
 */
class MomentCommentBean : Serializable {
    var comment_num: Int = 0
    var list: MutableList<CommentBean> = ArrayList()
}
