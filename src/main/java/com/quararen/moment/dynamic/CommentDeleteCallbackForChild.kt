/*
 * Delete callback for a child comment that ignores the passed comment and deletes by the position
 * captured at construction.
 */
package com.quararen.moment.dynamic

import com.galmeto.base.bean.AbsComment

class CommentDeleteCallbackForChild(
    private val fragment: DynamicCommentFragment,
    private val position: Int
) : CommentMoreDialog.Callback {
    override fun delete(absComment: AbsComment?) {
        fragment.childDelete(position)
    }
}
