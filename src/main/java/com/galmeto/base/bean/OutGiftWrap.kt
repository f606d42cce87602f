package com.galmeto.base.bean

/** A gift sent outside a room: the gift bought and the server's answer to the purchase. */
class OutGiftWrap(val bean: GiftModel.GrabsBean, val result: GiftAnimationModel.DataBean)
