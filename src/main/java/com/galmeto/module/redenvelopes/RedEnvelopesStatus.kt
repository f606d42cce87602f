package com.galmeto.module.redenvelopes

/**
 * Status of a group red envelope as written into the IM message's custom int; the values are those
 * RedEnvelopesMessage.Status reads back.
 */
enum class RedEnvelopesStatus(val value: Int) {
    New(0),
    Opened(1),
    RevOver(2),
    Overdue(3)
}
