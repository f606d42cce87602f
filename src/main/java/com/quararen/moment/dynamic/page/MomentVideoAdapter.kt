/*
 * Binds the overlay of each moment video row (author avatar, follow, like, comment, gift and
 * share) on top of the base video list adapter and hands each button to a host-supplied callback.
 * Each callback gets the item and a completion lambda. The host does the actual work and calls the
 * lambda, and only then does the adapter change the item or the row's views. The row view is
 * tagged with the item id before binding, and the like completion checks that tag before touching
 * views. A double tap is routed through the like button, so it follows the same path.
 */
package com.quararen.moment.dynamic.page

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.base.widget.SimpleWebpView
import de.hdodenhof.circleimageview.CircleImageView

class MomentVideoAdapter(private val mLifecycleVideoView: LifecycleVideoView) :
    CommonVideoAdapter<MomentVideo>(mLifecycleVideoView) {

    /**
     * The completion marks every loaded item with the same uid as followed; while this stays null,
     * tapping follow does nothing.
     */
    var followCall: ((MomentVideo, (item: MomentVideo) -> Unit) -> Unit)? = null
    /**
     * The completion's count replaces comment_num; its isShow argument is not used by this
     * adapter.
     */
    var commentCall: ((MomentVideo, ((isShow: Int, count: Int) -> Unit)) -> Unit)? = null
    /**
     * The completion re-reads item.gift_num rather than taking a value, so the host must update
     * the item before calling it.
     */
    var giftCall: ((MomentVideo, ((item: MomentVideo) -> Unit)) -> Unit)? = null
    /**
     * Receives the target state, the opposite of the current isIs_star. The adapter never flips
     * isIs_star or like_num itself; it shows whatever the item holds. A MomontLike with addcoin
     * above zero starts the coin animation.
     */
    var likeClickCall: ((MomentVideo, isLike: Boolean, ((item: MomentVideo, Like: MomontLike) -> Unit)) -> Unit)? =
        null
    var shareCall: ((MomentVideo, (item: MomentVideo) -> Unit) -> Unit)? = null
    /**
     * Runs on every like tap, before likeClickCall, for liking and unliking alike.
     */
    var likeAnimalCall: (() -> Unit)? = null

    override fun getCoverLayout(parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    override fun convert(helper: BaseViewHolder, item: MomentVideo) {
        super.convert(helper, item)
        Log.d("convertPlayer", "convert ${getData().indexOf(item)}");
        // Read back by the like completion to detect that this row now shows a different item.
        helper.itemView.tag = item.id
        bindConvert(helper, item)
    }

    /**
     * Runs on every bind and replaces all listeners, so each one captures the current helper and
     * item.
     */
    fun bindConvert(helper: BaseViewHolder, item: MomentVideo) {
        // uid is a String here, since it is compared with getUserId().toString(), so toInt()
        // throws NumberFormatException for a non-numeric uid.
        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
            PRouter.openUrl(
                mContext,
                ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", item.uid.toInt())
            )
        }

        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar))

        // Follow is hidden when the author is already followed or the video is the current user's
        // own.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow)
            .setVisibility(if (item.isIs_follow || item.uid == UserInfoManager.getUserId().toString()) {
                View.GONE
            } else {
                View.VISIBLE
            })
        helper.itemView.findViewById<ImageView>(R.id.ivLike).setSelected(item.isIs_star)

        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = "@" + item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        // comment_num is already a String, unlike the other counts.
        helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num

        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            // Stops a repeat follow request when the button is tapped again before it is hidden.
            if (item.isIs_follow) {
                return@setOnClickListener
            }
            followCall?.invoke(item) {
                val uid = it.uid
                // Only this row's views change now; other rows by the same author pick up the flag
                // when they are rebound.
                for (follow in getData()) {
                    if (follow.uid == uid) {
                        follow.isIs_follow = true
                    }
                }
                helper.itemView.findViewById<ImageView>(R.id.ivFollow).setVisibility(View.GONE)
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                    .loadRes(R.drawable.webp_video_follow)
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                    .setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {

                        }

                        // Once the follow webp finishes, it stays on its last frame for a further
                        // 1000 ms, then hides.
                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                                .postDelayed({
                                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                                        .setVisibility(View.GONE)
                                }, 1000)
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationFrame(
                            drawable: AnimatedDrawable2?,
                            frameNumber: Int
                        ) {

                        }
                    })

            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            commentCall?.invoke(item) { isShow, count ->
                item.comment_num = count.toString()
                helper.itemView.findViewById<TextView>(R.id.tvComment).text =
                    item.comment_num
            }
        }
        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            // Gifting one's own video shows a toast and never reaches giftCall.
            if (UserInfoManager.getUserId().toString() == item.uid) {
                "不能给自己送礼".asToast()
                return@setOnClickListener
            }
            giftCall?.invoke(item) {
                helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            }
        }
        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // Taken before any callback runs, so it stays the same even if the host changes
            // isIs_star before completing.
            val newIsLike = !item.isIs_star

            likeAnimalCall?.invoke()

            likeClickCall?.invoke(item, newIsLike) { _, Like ->
                if (helper.itemView.tag != item.id) return@invoke
                helper.itemView.findViewById<ImageView>(R.id.ivLike)?.setSelected(newIsLike)
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()
                if (Like.addcoin > 0) {
                    var like_animation: SimpleWebpView = helper.itemView.findViewById(R.id.like_animation)
                    like_animation.setVisibility(View.VISIBLE)
                    like_animation.loadRes(R.drawable.moments_icon_like_coin)
                    like_animation.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {

                        }

                        // After the coin webp, a label such as "+5金币" for addcoin 5 appears, rises
                        // 30 px and fades out over 800 ms.
                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            like_animation.stop()
                            like_animation.clearAnimation()
                            like_animation.setVisibility(View.GONE)
                            var tvLikeAnimation = helper.itemView.findViewById<TextView>(R.id.tvLikeAnimation)
                            tvLikeAnimation.setVisibility(View.VISIBLE)
                            tvLikeAnimation.text = "+${Like.addcoin}金币"
                            tvLikeAnimation.alpha
                            val transX: ObjectAnimator =
                                ObjectAnimator.ofFloat(tvLikeAnimation, "translationY", 0f, -30f)
                            val alpha: ObjectAnimator =
                                ObjectAnimator.ofFloat(tvLikeAnimation, "alpha", 1f, 0f)
                            transX?.setDuration(800)
                            alpha?.setDuration(800)
                            alpha?.setInterpolator(AccelerateDecelerateInterpolator())
                            transX.setInterpolator(AccelerateDecelerateInterpolator())
                            // play(...).with(...) starts the rise and the fade together.
                            val animatorSet = AnimatorSet()
                            animatorSet?.play(transX)?.with(alpha)
                            animatorSet?.start()


                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationFrame(
                            drawable: AnimatedDrawable2?,
                            frameNumber: Int
                        ) {

                        }

                    })

                }
            }

        }
        helper.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareCall?.invoke(item) {
                // The share count is raised by one here on completion, not read from the host.
                item.share_num += 1
                helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
            }
        }
    }


    /**
     * Clicks the like button, so a double tap on a video that is already liked sends an unlike.
     */
    override fun doubleClickCall(helper: BaseViewHolder, item: MomentVideo): Boolean {
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true
    }

}
