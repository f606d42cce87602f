/*
 * Binds each MomentMsg to a row: avatar, name, HTML message, time with an action label picked by
 * posi, an unread dot, and either text content or a cover image. Tapping the avatar routes to the
 * user home by uid. Tapping the row routes to a single or video detail page by type, marks the
 * item read locally and hides the dot. Rows are recycled, so each branch sets every visibility it
 * depends on.
 */
package com.quararen.moment.dynamic

import android.text.Html
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.MomentMsg
import kotlinx.android.synthetic.main.item_moment_msg.view.*

class MomentMsgAdapter :
    BaseQuickAdapter<MomentMsg, BaseViewHolder>(R.layout.item_moment_msg, ArrayList<MomentMsg>()) {

    // Listeners are reassigned on every bind so they capture the item currently in this recycled
    // row.
    override fun convert(helper: BaseViewHolder, item: MomentMsg) {


        helper.itemView.ivAvatar.setOnClickListener {
            val userHome = ARouter.getInstance().build("/userCenter/userHome")
                .withInt("uid", item.uid.toInt())
            PRouter.openUrl(mContext, userHome)
        }

        helper.itemView.setOnClickListener {
            //动态
            val goTo = if (item.type == "1") {
                ARouter.getInstance().build("/Moment/MomentSingleActivity")
                    .withString("momentId", item.authid)
            } else {
                ARouter.getInstance().build("/Moment/MomentVideoSingleActivity")
                    .withString("momentId", item.authid)
            }
            // Changing the item itself keeps the dot hidden when the row is rebound after
            // scrolling; no server call is made here.
            item.is_read = "1"
            helper.itemView.readIcon.visibility = View.GONE
            PRouter.openUrl(mContext, goTo, null)


        }



        // Any is_read other than "1", including null, shows the dot.
        if (item.is_read == "1") {
            helper.itemView.readIcon.visibility = View.GONE
        } else {
            helper.itemView.readIcon.visibility = View.VISIBLE
        }
        ImageLoader.with(mContext).url(item.avatar).into(helper.itemView.ivAvatar)
        helper.itemView.tvName.text = item.nickname
        helper.itemView.tvComment.text = Html.fromHtml(item.getShowMsgHtmlnoNick())
        // Example: time_desc "2h" with posi "5" gives "2h 回复了你"; an unknown posi leaves "2h " with
        // a trailing space.
        helper.itemView.tvTime.text =
            item.time_desc + " " + when (item.posi) {
                "3" -> {
                    "评论了你的作品"
                }
                "4" -> {
                    "打赏了你的作品"
                }
                "5" -> {
                    "回复了你"
                }
                else -> ""
            }
        // mine_type "0" shows text. "1" shows a cover without the play icon. Any other value shows
        // a cover with the play icon.
        if (item.mine_type == "0") {
            helper.itemView.tvContent.visibility = View.VISIBLE
            helper.itemView.ivCover.visibility = View.GONE
            helper.itemView.ivPlay.visibility = View.GONE

            helper.itemView.tvContent.text = item.content
        } else {
            helper.itemView.tvContent.visibility = View.GONE
            helper.itemView.ivCover.visibility = View.VISIBLE
            if (item.mine_type == "1") {

                helper.itemView.ivPlay.visibility = View.GONE
            } else {
                helper.itemView.ivPlay.visibility = View.VISIBLE
            }

            // In the non-text case content holds the image URL.
            ImageLoader.with(mContext).url(item.content).into(helper.itemView.ivCover)
        }

    }
}
