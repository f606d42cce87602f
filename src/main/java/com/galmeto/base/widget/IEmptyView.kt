package com.galmeto.base.widget

/** What a list shows in place of its rows when it has none. */
interface IEmptyView {
    fun showEmpty()

    fun hide()
}
