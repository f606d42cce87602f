/*
 * Builds the feed adapter for moments and wires every tap on a row to its action. Image and topic
 * taps use the adapter's own callbacks, and child-view clicks are dispatched by view id to
 * navigation, live-room entry, like, follow, more, comment, share and gift handling, plus a web
 * list. Server work goes through DynamicVm, with results delivered through LifeCircleCall bound to
 * lifecycleOwner. Results patch the clicked row's views in place, and the comment and gift paths
 * also mutate the MomentModel held in adapter.data instead of rebinding it. All dialogs are shown
 * on childFragmentManager, and layoutManager is only read to check whether a row is on screen when
 * the like-coin animation starts.
 */
package com.quararen.moment.dynamic

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import web.WebDialogFragment

/**
 * Returns an adapter with no data; the caller must fill it and attach it. Every handler below
 * captures these arguments, so they must live as long as the adapter.
 */
fun createAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper, isHideComment: Boolean
): DynamicAdapter {

    val adapter = DynamicAdapter(lifecycleOwner)

    // Set before any binding so the first rows already honour isHideComment.
    adapter.hideComment = isHideComment
    //图片的点击事件
    adapter.itemImgClick = { momentModel, index ->
        if (momentModel.mine_type != "2") {
            // Only moments whose mine_type is not "2" open the album; the route gets the converted
            // image list and the tapped index as the start position.
            val postcard = ARouter.getInstance()
                .build("/ImgList/albumPhotoList")
                .withParcelableArrayList("img_lists", momentModel.toImgWatchAble())
                .withInt("position", index)
            PRouter.openUrl(context, postcard)
        }
    }
    // The first argument is stored as the topic's content and the second as its id, and the
    // TopicBean is passed to the detail screen.
    adapter.itemTopicClick = { s, s2 ->
        val bean = TopicBean()
        bean.content = s
        bean.id = s2
        context?.let {
            TopicDetailsActivity.start(it, bean)
        }
    }

    // The moment is read from adapter.data at click time, so position must still index the current
    // list.
    adapter.setOnItemChildClickListener { _, view, position ->
        val moment = adapter.data[position]
        when (view.id) {
            // uid is held as a string and converted with toInt, so a non-numeric uid throws
            // NumberFormatException here.
            R.id.ivAvatar -> {
                val postcard =
                    ARouter.getInstance().build("/userCenter/userHome")
                PRouter.openUrl(
                    context,
                    postcard.withInt("uid", adapter.data[position].uid.toInt())
                )
            }
            // The tap is ignored unless the moment reports isOn_live; entering the room is left to
            // the caller's enterRoomCall.
            R.id.llLiving -> {
                //跳转直播间的问题
                if (moment.isOn_live) {
                    moment.let {
                        enterRoomCall.invoke(it)
                    }
                }
            }
            // The like request toggles on the server. When the callback runs, the selected state
            // and the count come from the returned momentModel, not from the local item.
            R.id.tvLike -> {
                viewModel.let { viewModel ->
                    viewModel.momentLike(
                        moment,
                        LifeCircleCall(
                            lifecycleOwner,{
                                val momentNodel = it.momentModel
                                view.isSelected = momentNodel.isIs_like
                                (view as TextView).text = momentNodel.like_num.toString()
                                // The heat label is looked up as a sibling in the like view's
                                // parent, so it stays null and is skipped if the layout lacks it.
                                val tvHotValue =
                                    ((view as TextView).parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                                tvHotValue?.let {
                                    it.text = moment.heat_num.toString()
                                }
                                // The coin animation only plays when the result is a like that
                                // earned coins. An unlike or an addcoin of 0 stops after the
                                // counts are updated.
                                if (momentNodel.isIs_like) {
                                    if (it.momontLike.addcoin <= 0) {
                                        return@LifeCircleCall
                                    }
                                    // getViewByPosition gives null once the row is scrolled off or
                                    // recycled, and then the animation is skipped.
                                    val viewByPosition = adapter.getViewByPosition(
                                        position,
                                        R.id.like_animation
                                    ) as? SimpleWebpView ?: return@LifeCircleCall
                                    viewByPosition?.visibility = View.VISIBLE
                                    viewByPosition.loadRes(R.drawable.moments_icon_like_coin)
                                    viewByPosition.setAutoPlay(true, object :
                                        AnimationListener {
                                        // The webp is stopped at once if the row is no longer
                                        // visible. For example, with visible rows 3..7 and
                                        // position 9, it stops before playing.
                                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                                            //如果没有再显示范围当中，直接停止了
                                            if (!(layoutManager?.findFirstVisibleItemPosition()!! <= position && layoutManager?.findLastVisibleItemPosition()!! >= position)) {
                                                viewByPosition.stop()
                                            }
                                        }

                                        // When the webp ends it is hidden and a floating label
                                        // takes over. With addcoin 5, the label reads "+5金币".
                                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                            viewByPosition.stop()
                                            viewByPosition.clearAnimation()
                                            viewByPosition.visibility = View.GONE
                                            val textView = adapter.getViewByPosition(
                                                position,
                                                R.id.tvLikeAnimation
                                            ) as? TextView ?: return
                                            textView.visibility = View.VISIBLE
                                            textView.text =
                                                "+" + it.momontLike.addcoin + "金币"
                                            var alpha = textView?.alpha
                                            // Both animators give explicit start values, so a
                                            // label left faded and shifted by an earlier run is
                                            // reset to 0 and 1 before animating again.
                                            val translationY =
                                                ObjectAnimator.ofFloat(
                                                    textView,
                                                    "translationY",
                                                    0f,
                                                    -30f
                                                )
                                            val fade =
                                                ObjectAnimator.ofFloat(
                                                    textView,
                                                    "alpha",
                                                    1f,
                                                    0f
                                                )
                                            translationY?.duration = 800
                                            fade?.duration = 800
                                            fade.interpolator = AccelerateDecelerateInterpolator()
                                            translationY.interpolator =
                                                AccelerateDecelerateInterpolator()
                                            // play().with() runs the 30px rise and the fade
                                            // together over the same 800 ms. The label stays
                                            // VISIBLE with alpha 0 afterwards.
                                            val set = AnimatorSet()
                                            set.play(translationY).with(fade)
                                            set.start()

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
                            })
                    )
                }

            }
            // Follows the moment's author, passing the row position along with the numeric uid.
            R.id.follow_webp -> {
                viewModel.follow(true, moment.uid.toInt(), position)

            }
            // The more dialog only reports a delete request, and the removal itself is delegated
            // to viewModel.delete for this moment.
            R.id.flMore -> {
                viewModel.let { viewModel ->
                    val dialog = MyDynamicMoreDialog.newInstance(adapter.data[position]);
                    dialog?.deleteCall = {
                        viewModel.delete(moment)
                    };
                    dialog?.show(childFragmentManager);
                }

            }
            // The comment dialog is opened for this moment's authid with "1" as its second
            // argument.
            R.id.tvComment -> {
                viewModel.let { viewModel ->
                    val dialog =
                        DynamicCommentDialog.newInstance(adapter.data[position].authid, "1")
                    // The callback gives a heat delta and the new comment count. heat_num is a
                    // string that is parsed, added and stored back, so "10" with a delta of 2
                    // becomes "12".
                    dialog?.callBack = { heat_delta, commentNum ->
                        moment.comment_num = commentNum
                        moment.heat_num = (moment.heat_num.toInt() + heat_delta).toString()
                        (view as TextView).text = moment.comment_num.toString()
                        val tvHotValue =
                            ((view as TextView).parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                        tvHotValue?.let {
                            it.text = moment.heat_num
                        }
                    }
                    dialog?.show(childFragmentManager);
                }


            }
            // Opens a web dialog whose URL is WebUrlConfig.DEVOTE_LIST with this moment's authid
            // appended as a query parameter.
            R.id.tvHotValue -> {
                val model = WebTransportModel()
                model.url =
                    WebUrlConfig.DEVOTE_LIST + "?authid=" + adapter.data[position].authid
                val fragment = WebDialogFragment.newInstance()
                fragment.setData(model)
                fragment.show(childFragmentManager)
            }
            // Sharing is only allowed when status is 2. Any other status shows a toast and leaves
            // the listener early.
            R.id.tvShare -> {
                viewModel.let { viewModel ->
                    if (moment.status != 2) {
                        ToastUtil.show(context, "未审核通过的动态不能进行分享")
                        return@setOnItemChildClickListener
                    }
                    val dialog = CommonShareDialog();

                    dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        // Confirmation forwards the authRandStr from the share dialog, and the
                        // request's result callback does nothing.
                        override fun shareConfirm(momentShare: MomentShare) {
                            viewModel.shareConfirm(
                                moment,
                                momentShare.authRandStr,
                                LifeCircleCall(lifecycleOwner, {})
                            )
                        }
                    })
                    dialog.show(childFragmentManager)


                }

            }
            // Gifting compares the moment's uid string with the current user id as a string and
            // refuses gifts to oneself.
            R.id.tvGift -> {
                //点击打赏事件
                if (moment.uid == UserInfoManager.getUserId().toString()) {
                    "不能给自己赠送礼物".asToast()
                    return@setOnItemChildClickListener
                }
                (PRouter.requestServer("/giftview/outRoomGiftDialog") as IOutGifProvider)
                    .newOutGiftDialog(
                        moment.uid,
                        "2",
                        moment.authid
                    )
                    .setDefaultListener(object :
                        BasePNdialogFragment.BasePNdialogListener<OutGiftWrap, Any> {
                        // On a sent gift, the gift count is incremented and the server's addHeat
                        // is added to heat_num, with null treated as "0". For example, "40" plus
                        // addHeat "5" becomes "45". The queued gift animation runs through the
                        // shared outGiftAniHelper.
                        override fun onDialogPositiveClick(
                            dialog: DialogFragment,
                            any: OutGiftWrap
                        ) {
                            moment.gift_num++
                            moment.heat_num =
                                (any.result.addHeat.toInt() + (moment.heat_num ?: "0").toInt()).toString()
                            val tvHotValue = (view.parent as ViewGroup?)?.findViewById<TextView>(R.id.tvHotValue)
                            tvHotValue?.let {
                                it.text = moment.heat_num.toString()
                            }
                            (view as TextView).text = moment.gift_num.toString()
                            outGiftAniHelper.onNewAnima(any.bean)
                        }
                    })
                    .show(childFragmentManager)
            }
        }
    }
    // The adapter is returned with all listeners attached.
    return adapter
}
