/*
 * Builds a pop-up menu for one conversation row, anchored to a view. Each of its three items
 * changes the given ConversationItem or the chat SDK, then passes the item to an optional caller
 * callback. Construction loads the menu, wires click handling and sets the pin item's title. show
 * then displays the menu at the anchor or at a given position.
 */
package com.galmeto.module.chat.conv

import android.content.Context
import android.view.View
import com.quararen.widget.PopMenuSupport
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.tencent.imsdk.ext.message.TIMManagerExt

class ConversationPopMenu(
    private val mContext: Context,
    private val anchorView: View,
    private val convItem: ConversationItem,
    private val topFun: ((ConversationItem) -> Unit)? = null,
    private val markReadFun: ((ConversationItem) -> Unit)? = null,
    private val delFun: ((ConversationItem) -> Unit)? = null
) {

    var popMenu: PopMenuSupport = PopMenuSupport(mContext, anchorView)

    init {
        popMenu.menuResId = R.menu.chat_menu_conversation
        popMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.topMenu -> {
                    // Toggles only between 1 and 0. Any other topType is left unchanged, yet
                    // topFun still runs.
                    if (convItem.topType == 1) {
                        convItem.topType = 0
                    } else if (convItem.topType == 0) {
                        convItem.topType = 1
                    }
                    topFun?.invoke(convItem)
                }
                R.id.markRedMenu -> {
                    convItem.setReadMessage()
                    markReadFun?.invoke(convItem)
                }
                R.id.deleteMenu -> {
                    // Removes the conversation and its local messages in the SDK before delFun
                    // lets the caller update its list.
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                        convItem.convType,
                        convItem.peer
                    )
                    delFun?.invoke(convItem)
                }
            }
            true
        }
        // The title is picked from topType once, at construction. After a toggle, a new menu is
        // needed for the label to change.
        if (convItem.topType == 1) {
            popMenu.setMenuTitle(R.id.topMenu, "取消置顶")
        } else {
            popMenu.setMenuTitle(R.id.topMenu, "置顶聊天")
        }
    }


    fun show() {
        popMenu.show()
    }

    fun show(x: Int, y: Int) {
        popMenu.show(x, y)
    }


}
