package com.galmeto.base.bean

/**
 * The load-more row under a comment's replies. type 0 offers to expand replyCount replies, 1 to
 * expand more, any other value to collapse.
 */
class CommentType(var type: Int = 0, var replyCount: Int = 0)
