/*
 * Shows the comment sheet for one moment: a paged list of top-level comments, each optionally
 * followed by its loaded replies and a load-more/collapse row, plus an input bar for new comments
 * and replies that switches between keyboard and emoji panel. MultiTypeAdapter renders all rows
 * from one mixed list, items, choosing a row type by element class. That list holds a String
 * moment header and an Int count row only when isSingleType, then CommentBean, ReplyBean and
 * CommentType rows, so most handlers find a row's owner by walking items upward to the nearest
 * CommentBean. User actions call DynamicVm methods, and the observers registered in
 * observeLiveData mutate items in place, issue the matching notify calls, and keep commentCount,
 * the count labels and the empty view in step. Deletes go directly to MomentReposity after one
 * shared confirm dialog, and initData must fill authid and type before initView builds the list.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.hapi.addiction.NoMenuEditText
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.CommentCountAdapter
import com.quararen.moment.dynamic.adapter.LoadMoreAdapter
import com.quararen.moment.dynamic.adapter.MomentCommentAdapter
import com.quararen.moment.dynamic.adapter.ParentCommentAdapter
import com.quararen.moment.dynamic.adapter.ReplayCommentAdapter
import com.quararen.moment.dynamic.widget.AutoHidePanelRecyclerView
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.CommentType
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import me.drakeet.multitype.MultiTypeAdapter

/**
 * BaseFragment bound to DynamicVm supplies the viewModel used throughout. State such as
 * currentPage, replyPosition and loadMorePosition is written by click handlers and read later by
 * the observers that apply the results.
 */
class DynamicCommentFragment : BaseFragment<DynamicVm>() {

    val TAG = "DynamicCommentFragment"

    /**
     * Id sent with every comment-list and new-comment request; initData reads it from the "authid"
     * argument, defaulting to "0".
     */
    private lateinit var authid: String
    /**
     * "2" forces the night styling in darkMode and initView whatever the system mode; it is also
     * passed to the comment requests and to both comment row adapters.
     */
    private lateinit var type: String
    private lateinit var mHelper: PanelSwitchHelper
    /**
     * Total comments as last known. It takes the server's comment_num on list loads, new comments,
     * new replies and parent deletes, but is decremented locally on reply deletes; it drives
     * freshEmpty and the count labels.
     */
    var commentCount = 0

    /**
     * Set by the pull-to-refresh listener so the next list result replaces items instead of
     * appending; cleared once that result is applied.
     */
    var isInRefreshing = false
    /**
     * Layout manager actually attached to rcvComment and used by scrollToBottom; layoutManager
     * below is a separate instance handed to the moment adapter.
     */
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var isFirstOpen: Boolean = true
    /**
     * Next comment page to request. It starts at 1 and is bumped only when a page comes back full:
     * page 1 with 20 rows sets it to 2, while a page with 7 rows leaves it unchanged.
     */
    var currentPage: Int = 1
    /**
     * One size serves both tests: whether more comment pages exist and whether a fetched reply
     * page was the last one.
     */
    var MAX_PAGE_SIZE: Int = 20
    /**
     * Adapter position of the load-more row whose replies are being fetched; onLoadMore and
     * onLoadMoreAgain set it, and the replyList observer uses it to place the results.
     */
    var loadMorePosition = 0
    /**
     * Same list object the MultiTypeAdapter displays, so every change needs a matching notify
     * call. Layout: in single mode the momentId String sits at 0 and an Int count at 1, then each
     * CommentBean is followed by its shown ReplyBeans and, if it has replies, one CommentType row.
     */
    lateinit var items: MutableList<Any>
    /**
     * Position of the comment or reply being answered; a posted reply is inserted at replyPosition
     * + 1.
     */
    var replyPosition = 0
    /**
     * Receives (added heat, comment count) after a comment or reply is posted, and (0, comment
     * count) after a delete.
     */
    var callBack: ((Int, Int) -> Unit)? = null
    /**
     * Must be set before initView. When true, the moment header and count rows are registered and
     * kept at positions 0 and 1, the title bar is hidden and freshEmpty does nothing.
     */
    var isSingleType = false //是否只有一级页面

    /**
     * Passed to createAdapter and to the moment row adapter; never attached to rcvComment.
     */
    val layoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * Lazy because it needs the inflated flRoot view, so it must not be touched before the view
     * exists.
     */
    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(requireView().findViewById<FrameLayout>(R.id.flRoot) as ViewGroup)
    }

    /**
     * Adapter for the moment itself. The observers read and update its item 0 (heat_num, isfollow)
     * and views at its positions, and in single mode the moment row adapter also receives it.
     */
    private val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        createAdapter(
            requireContext(),
            this,
            { },
            viewModel as DynamicVm,
            layoutManager,
            childFragmentManager,
            outGiftAniHelper,
            true
        )
    }

    /**
     * Rotation started by loading; every comment-list result clears it.
     */
    lateinit var animation: Animation

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Applies night or day backgrounds and colors to the sheet's fixed views. Night applies when
     * type is "2" or the app is in dark mode. Only the night branch sets the global
     * EmotionAdapter.isForceDark, which onDestroyView resets.
     */
    fun darkMode() {
        if (type.equals("2") || DarkModeManager.isDarkMode()) {
            EmotionAdapter.isForceDark = true
            requireView().findViewById<RelativeLayout>(R.id.rlTitle)
                .setBackgroundResource(R.drawable.rect_white_top_15_night)
            requireView().findViewById<TextView>(R.id.tvCount).setTextColor(requireContext().resources
                .getColor(R.color.color_comment_text_normal_night))
            requireView().findViewById<ImageView>(R.id.ivClose)
                .setImageResource(R.drawable.moments_comment_btn_close_night)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setBackgroundResource(R.color.color_comment_back_normal_night)
            requireView().findViewById<LinearLayout>(R.id.llEmpty)
                .setBackgroundResource(R.color.color_comment_back_normal_night)
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                .setBackgroundResource(R.color.color_comment_back_normal_night)
            requireView().findViewById<ClassicsHeader>(R.id.header)
                .setBackgroundResource(R.color.color_comment_back_normal_night)
            requireView().findViewById<ClassicsFooter>(R.id.footer)
                .setBackgroundResource(R.color.color_comment_back_normal_night)
            requireView().findViewById<LinearLayout>(R.id.llInputMsg)
                .setBackgroundResource(R.color.color_back_normal_night)
            requireView().findViewById<LinearLayout>(R.id.llInput)
                .setBackgroundResource(R.drawable.rect_white_round_20_night)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlTitle)
                .setBackgroundResource(R.drawable.rect_white_top_15)
            requireView().findViewById<TextView>(R.id.tvCount)
                .setTextColor(requireContext().resources.getColor(R.color.color_comment_text_normal))
            requireView().findViewById<ImageView>(R.id.ivClose)
                .setImageResource(R.drawable.moments_comment_btn_close)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setBackgroundResource(R.color.color_comment_back_normal)
            requireView().findViewById<LinearLayout>(R.id.llEmpty)
                .setBackgroundResource(R.color.color_comment_back_normal)
            requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                .setBackgroundResource(R.color.color_comment_back_normal)
            requireView().findViewById<ClassicsHeader>(R.id.header)
                .setBackgroundResource(R.color.color_comment_back_normal)
            requireView().findViewById<ClassicsFooter>(R.id.footer)
                .setBackgroundResource(R.color.color_comment_back_normal)
            requireView().findViewById<LinearLayout>(R.id.llInputMsg)
                .setBackgroundResource(R.color.color_back_normal)
            requireView().findViewById<LinearLayout>(R.id.llInput)
                .setBackgroundResource(R.drawable.rect_white_round_20)
        }
    }

    /**
     * Spins ivLoading about its own center at constant speed, one full turn every 400 ms, until
     * the comment-list observer clears and hides it.
     */
    fun loading() {
        animation = RotateAnimation(
            0.0f,
            360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration = 400
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        requireView().findViewById<ImageView>(R.id.ivLoading).startAnimation(animation)
    }

    /**
     * Every handler here calls requireView() and changes items in place, so results must only
     * arrive while the view exists and after initView has created items and multiTypeAdapter.
     */
    override fun observeLiveData() {
        // Applies one page of comments. It stops the spinner, ends the refresh or load-more state,
        // clears items on refresh, appends comments with their load-more rows, and in single mode
        // makes sure the count row exists.
        viewModel.commentListListLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.ivLoading).clearAnimation()
            requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
            commentCount = it.comment_num
            freshEmpty()
            // A short page means there are no more pages; currentPage stays as it is, so no
            // further page is requested.
            if (it.list.size < MAX_PAGE_SIZE) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMoreWithNoMoreData()
            } else {
                currentPage++
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
            }
            if (isInRefreshing) {
                items.clear()
                if (isSingleType) {
                    // Clearing also removed the header row, so the momentId row is put back at 0
                    // before the page is appended.
                    items.add(0, momentId)
                }
            }
            it.list.forEach {
                items.add(it)
                // A comment with replies gets a collapsed load-more row (type 0) that carries its
                // reply count; the replies themselves are fetched later through that row's
                // onLoadMore callback.
                if (it.reply_num.toInt() > 0) {
                    items.add(CommentType(0, it.reply_num.toInt()))
                }
            }
            if (isSingleType) {
                requireView().findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.GONE
                // The count row is added at index 1 only once. After a refresh items[1] is the
                // first comment, so the count is inserted; on later pages items[1] is already an
                // Int and stays. With no comments at all only momentId is present, so the count is
                // appended.
                if (items.size >= 2) {
                    if (items[1] !is Int) {
                        items.add(1, it.comment_num)
                    }
                } else if (items.size == 1) {
                    items.add(1, it.comment_num)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvCount)
                    .text = "${commentCount.toString()}条评论"
            }
            // A page can both clear and append rows, so the whole adapter is rebound rather than
            // notified by range.
            multiTypeAdapter!!.notifyDataSetChanged()
            isInRefreshing = false
        }

        // Shows a just-posted top-level comment above the other comments, after setting its
        // can_delete to "1".
        viewModel.commentLiveData.observe(this) {
            it.can_delete = "1"
            // Placement: an empty list takes it at 0. When items[0] is not a CommentBean (the
            // momentId header in single mode), it goes at 2, after the header and count rows.
            // Otherwise it goes at 0.
            if (items.size == 0) {
                items.add(0, it)
                multiTypeAdapter!!.notifyItemRangeInserted(0, 1)
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                    .smoothScrollToPosition(0)
            } else if (items[0] !is CommentBean) {
                items.add(2, it)
                multiTypeAdapter!!.notifyItemRangeInserted(2, 1)
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                    .smoothScrollToPosition(1)
            } else {
                items.add(0, it)
                multiTypeAdapter!!.notifyItemRangeInserted(0, 1)
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                    .smoothScrollToPosition(0)
            }
            // The response carries the new total, which replaces the local count rather than
            // incrementing it.
            commentCount = it.comment_num.toInt()
            callBack?.let { call ->
                call.invoke(it.addHeat, commentCount)
            }
            freshEmpty()
            if (!isSingleType) {
                requireView().findViewById<TextView>(R.id.tvCount)
                    .text = "${it.comment_num} 条评论"
            } else {
                // Position 1 gets no notify call, so the count is written both into items and
                // straight onto its visible holder.
                if (items[1] is Int) {

                    items[1] = it.comment_num.toInt()
                }
                val v =
                    requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                        .findViewHolderForAdapterPosition(1)
                if (v != null && v is CommentCountAdapter.ViewHolder) {
                    v.tvCount.text = "共" + it.comment_num + " 条评论"
                }
                // In single mode the moment's heat rises by addHeat. For example, heat_num "120"
                // with addHeat 5 becomes "125", written to the model and to tvHotValue if that
                // view is currently bound.
                val tvHotValue = adapter.getViewByPosition(
                    0,
                    R.id.tvHotValue
                ) as TextView?
                val addHeat = it.addHeat
                val mo = adapter.getItem(0)
                mo!!.heat_num = (mo.heat_num.toInt() + addHeat).toString()
                tvHotValue?.text = mo.heat_num
            }
        }
        // Inserts a just-posted reply directly below the row that was answered, between the parent
        // and any load-more row; the replyList observer later drops it from fetched pages by id.
        viewModel.replyLiveData.observe(this) {
            it.can_delete = "1"
            items.add(replyPosition + 1, it)
            multiTypeAdapter!!.notifyItemRangeInserted(replyPosition + 1, 1)
            commentCount = it.comment_num.toInt()
            callBack?.let { call ->
                call.invoke(it.addHeat, commentCount)
            }
            freshEmpty()
            if (!isSingleType) {
                requireView().findViewById<TextView>(R.id.tvCount)
                    .text = "${it.comment_num} 条评论"
            } else {
                // Same count-row and heat update as for a new top-level comment.
                if (items[1] is Int) {
                    items[1] = it.comment_num.toInt()
                }
                val v =
                    requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                        .findViewHolderForAdapterPosition(1)
                if (v != null && v is CommentCountAdapter.ViewHolder) {
                    v.tvCount.text = "共" + it.comment_num + " 条评论"
                }
                val tvHotValue = adapter.getViewByPosition(
                    0,
                    R.id.tvHotValue
                ) as TextView?
                val addHeat = it.addHeat
                val mo = adapter.getItem(0)
                mo!!.heat_num = (mo.heat_num.toInt() + addHeat).toString()
                tvHotValue?.text = mo.heat_num
            }
        }

        // Shows the error text in a tip dialog whose positive button calls openAristocratic(true).
        viewModel.commentErrorLiveData.observe(this) {
            var dialog =
                CommonTipDialog.newInstance("", it, true, "成为贵族")
                    .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            LogUtil.d("获取了okcall")
                            openAristocratic(true)
                        }
                    })
            dialog.show(childFragmentManager)
        }

        // Merges one fetched page of replies in front of the load-more row at loadMorePosition.
        viewModel.replyListLiveData.observe(this) {
            val resultList = mutableListOf<ReplyBean>()
            resultList.addAll(it)
            val fetchedSize = it.size
            kotlin.run {
                // first is the index just after the owning CommentBean, where that comment's reply
                // rows begin; 0 if no CommentBean is found.
                for (index in loadMorePosition downTo 0) {
                    if (items[index] is CommentBean) {
                        return@run index + 1
                    }
                }
                return@run 0
            }.let { first ->
                if (loadMorePosition != first) {
                    // drop replies that are already shown above the load-more row
                    val iter = resultList.iterator()
                    // Example: with [C0, R1 id 9, CT2], first is 1 and loadMorePosition is 2, so
                    // indexes 2 down to 1 are checked and a fetched reply with id 9 is removed.
                    while (iter.hasNext()) {
                        val reply = iter.next()
                        for (index in loadMorePosition downTo first) {
                            if (items[index] is ReplyBean && (items[index] as ReplyBean).id.equals(
                                    reply.id
                                )
                            ) {
                                iter.remove()
                            }
                        }
                    }
                }
                // Inserting at loadMorePosition pushes the load-more row to loadMorePosition +
                // resultList.size; the cast below relies on that row being a CommentType.
                items.addAll(loadMorePosition, resultList)
                (items[loadMorePosition + resultList.size] as CommentType).let {
                    // fetchedSize is counted before duplicates are removed, so this last-page test
                    // uses the server's page size. Fewer than 20 sets type 2 (collapse label); a
                    // full page sets type 1 (expand-more label).
                    if (fetchedSize < MAX_PAGE_SIZE) {
                        it.type = 2
                    } else {
                        it.type = 1
                    }
                }
                multiTypeAdapter!!.notifyItemRangeInserted(
                    loadMorePosition,
                    resultList.size
                )
                // Only the inserted rows were notified, so the label of the moved load-more row is
                // refreshed directly on its holder if it is on screen.
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                    .findViewHolderForAdapterPosition(loadMorePosition + resultList.size)?.let {
                        if (it is LoadMoreAdapter.ViewHolder) {
                            val tvExpand = it.tvExpand
                            val ivExpand = it.ivExpand
                            val commentType = items[loadMorePosition + resultList.size]
                            if (commentType is CommentType) {
                                if (commentType.type == 1) {
                                    tvExpand.text = "展开更多回复"
                                    ivExpand.isSelected = false
                                } else {
                                    tvExpand.text = "收起"
                                    ivExpand.isSelected = true
                                }
                            }
                        }
                    }
            }
        }

        // Marks the moment as followed, then plays the follow animation at the emitted adapter
        // position and hides it when the animation stops. If no SimpleWebpView is bound there,
        // only the flag changes.
        viewModel.followLiveData.observe(this) {
            (adapter.getData()[0] as MomentModel).isfollow = true
            val followWebp = adapter.getViewByPosition(
                it!!,
                R.id.follow_webp
            ) as? SimpleWebpView ?: return@observe
            followWebp.visibility = View.VISIBLE
            followWebp.setAutoPlay(true, object : BaseAnimationListener() {
                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    followWebp.visibility = View.GONE
                }
            })
        }

        // A successful result here shows a toast and closes the hosting activity.
        viewModel.deleteLiveData.observe(this) {
            ToastUtil.show(context, "删除成功")
            requireActivity().finish()
        }
    }

    /**
     * Chooses which delete routine the shared confirm dialog runs; the row callbacks set it
     * together with deleteItemPosition.
     */
    var deleteisParent = true
    /**
     * Built once and reused for every delete. It reads deleteisParent and deleteItemPosition when
     * confirmed, so both must be set before show.
     */
    val sureDeleteDialog by lazy {
        SureDeleteDialog().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    if (deleteisParent) {
                        parentDelete(deleteItemPosition)
                    } else {
                        childDelete(deleteItemPosition)
                    }
                }
            })
        }
    }

    /**
     * Deletes a top-level comment on the server, then removes it together with the reply and
     * load-more rows that follow it, up to the next CommentBean.
     */
    fun parentDelete(position: Int) {
        ReposityManager.get().getRepo(MomentReposity::class.java)
            .delcomment((items[position] as AbsComment).id)
            .subscribe({
                // The response can arrive after the view is destroyed; in that case the list and
                // labels are left untouched.
                if (view == null) return@subscribe
                items.removeAt(position)
                var rangeCount = 0
                // Example: deleting 0 in [C0, R1, R2, CT3, C4] leaves [R, R, CT, C]. The loop
                // removes the three non-comment rows and then stops removing at C, so rangeCount
                // is 3 and four rows are reported removed from 0. The range is fixed up front, so
                // later passes just re-check the CommentBean now at position.
                if (position <= items.size - 1) {
                    // also remove the replies and load-more row up to the next parent comment
                    (position..items.size - 1).forEach { int ->
                        if (items[position] is CommentBean) {
                            return@forEach
                        } else {
                            items.removeAt(position)
                            rangeCount++
                        }
                    }
                }
                // The server's comment_num replaces the local count.
                commentCount = it.comment_num.toInt()
                multiTypeAdapter!!.notifyItemRangeRemoved(position, rangeCount + 1)
                if (!isSingleType) {
                    requireView().findViewById<TextView>(R.id.tvCount)
                        .text = "${commentCount.toString()} 条评论"
                } else {
                    val v =
                        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                            .findViewHolderForAdapterPosition(1)
                    if (v != null && v is CommentCountAdapter.ViewHolder) {
                        v.tvCount.text = "共" + commentCount + " 条评论"
                    }
                }
                // Deletes report a heat change of 0.
                callBack?.let { call ->
                    call.invoke(0, commentCount)
                }
                freshEmpty()
                ToastUtil.show(context, "删除成功")
            }, {
                ToastUtil.show(context, it.message)
            })
    }

    /**
     * Deletes one reply on the server and removes only that row; the count is decremented locally
     * by one instead of taken from the response.
     */
    fun childDelete(position: Int) {
        ReposityManager.get().getRepo(MomentReposity::class.java)
            .delcomment((items[position] as AbsComment).id)
            .subscribe({
                if (view == null) return@subscribe
                items.removeAt(position)
                multiTypeAdapter!!.notifyItemRangeRemoved(position, 1)
                if (!isSingleType) {
                    commentCount--
                    requireView().findViewById<TextView>(R.id.tvCount)
                        .text = "${commentCount.toString()} 条评论"
                } else {
                    val v =
                        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                            .findViewHolderForAdapterPosition(1)
                    // In single mode both the Int count row in items and its visible holder are
                    // updated.
                    commentCount--
                    if (items[1] is Int) {
                        items[1] = commentCount
                    }
                    if (v != null && v is CommentCountAdapter.ViewHolder) {
                        v.tvCount.text = "共" + commentCount + " 条评论"
                    }
                }
                callBack?.let { call ->
                    call.invoke(0, commentCount)
                }
                freshEmpty()
                ToastUtil.show(context, "删除成功")
            }, {
                ToastUtil.show(context, it.message)
            })
    }

    /**
     * Created in initView; observers and callbacks dereference it with !!, so none of them may run
     * before initView.
     */
    internal var multiTypeAdapter: MultiTypeAdapter? = null

    /**
     * Outside single mode, swaps the list for the empty placeholder when commentCount is 0. In
     * single mode nothing changes, so the moment header row stays visible even with no comments.
     */
    fun freshEmpty() {
        if (!isSingleType) {
            if (commentCount == 0) {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Added as the String row at index 0 in single mode, which the String-registered moment
     * adapter renders.
     */
    var momentId = "0"
    /**
     * Row waiting for delete confirmation; -1 until a delete is requested.
     */
    var deleteItemPosition = -1

    override fun requestLayoutId() =
        R.layout.dialog_dynamic_comment

    /**
     * True while the soft keyboard is the active input; the panel listener and the drag handler
     * update it.
     */
    var isShowInput = false
    /**
     * True while the emoji panel is shown.
     */
    var isFaceState = false
    /**
     * Called by the close button; the host decides how to dismiss.
     */
    var dissmissCall: (() -> Unit)? = null
    /**
     * Builds the list and wires all input. Order matters: darkMode and loading need the view and
     * type, initPanelSwitch must create mHelper before the focus listener or openInput use it, and
     * items must be given to the adapter before the first commentList request.
     */
    override fun initView(rootView: View?) {
        darkMode()
        loading()
        initPanelSwitch()
        val loadMoreAdapter = LoadMoreAdapter()
        val parentCommentAdapter = ParentCommentAdapter()
        parentCommentAdapter.type = type
        val replyCommentAdapter = ReplayCommentAdapter()
        replyCommentAdapter.type = type
        items = mutableListOf<Any>()
        multiTypeAdapter = MultiTypeAdapter()
        if (isSingleType) {
            var momentAdapter = MomentCommentAdapter()
            var momentCommentAdapter = CommentCountAdapter()
            momentAdapter.layoutManager = layoutManager
            momentAdapter.outGiftAniHelper = outGiftAniHelper
            momentAdapter.adapterMM = adapter
            multiTypeAdapter!!.register(
                String::class.java,
                momentAdapter
            )
            // Count rows are stored as boxed Integer, so the boxed class from javaObjectType is
            // registered; the primitive int class would never match an element's class.
            multiTypeAdapter!!.register(
                Int::class.javaObjectType,
                momentCommentAdapter
            )
            items.add(0, momentId)
        }
        multiTypeAdapter!!.register(
            CommentBean::class.java,
            parentCommentAdapter
        )
        multiTypeAdapter!!.register(ReplyBean::class.java, replyCommentAdapter)
        multiTypeAdapter!!.register(CommentType::class.java, loadMoreAdapter)
        // The adapter keeps this same list, so later changes to items appear once the matching
        // notify call is made.
        multiTypeAdapter!!.setItems(items)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
            .setAdapter(multiTypeAdapter)
        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
            .setLayoutManager(mLinearLayoutManager)

        // The first page is requested as a literal "1" while currentPage is also 1. isInRefreshing
        // is false, so the result is appended after any header row.
        viewModel.commentList(authid, "1", type)

        parentCommentAdapter.onClickReply = (object : ParentCommentAdapter.OnClickReply {
            override fun deleteMessage(position: Int) {
                deleteItemPosition = position
                deleteisParent = true
                sureDeleteDialog.show(childFragmentManager)
            }

            // Remembers which comment is being answered and puts an @nickname hint in the input;
            // the send button treats an '@' in the hint as reply mode.
            override fun onReply(position: Int) {
                LogUtil.d("发表回复")
                replyPosition = position
                val commentBean = items[position] as CommentBean
                requireView().findViewById<NoMenuEditText>(R.id.etInput)
                    .hint = "回复@" + commentBean.nickname + ":"
                openInput()
            }

            override fun onLongClickListener(position: Int) {
                var abscommnet = items[position] as AbsComment
                val commentMoreDialog = CommentMoreDialog.newInstance(abscommnet)
                commentMoreDialog.callback = (object : CommentMoreDialog.Callback {
                    override fun delete(absComment: AbsComment?) {
                        deleteItemPosition = position
                        deleteisParent = true
                        sureDeleteDialog.show(childFragmentManager)
                    }
                })
                commentMoreDialog.show(childFragmentManager)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // Pull-to-refresh starts again from page 1 and sets isInRefreshing so the observer
        // replaces the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            currentPage = 1
            isInRefreshing = true
            viewModel.commentList(authid, currentPage.toString(), type)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                LogUtil.d("setOnLoadMoreListener")
                viewModel.commentList(authid, currentPage.toString(), type)
            }
        // Same handlers as for parent rows, except that deletes go through childDelete and the
        // reply target is a ReplyBean, so a reply to a reply is sent with that reply's id.
        replyCommentAdapter.onClickReply = (object : ReplayCommentAdapter.OnClickReply {
            override fun deleteMessage(position: Int) {
                deleteItemPosition = position
                deleteisParent = false
                sureDeleteDialog.show(childFragmentManager)
            }

            override fun onReply(position: Int) {
                LogUtil.d("发表回复")
                replyPosition = position
                val commentBean = items[position] as ReplyBean
                requireView().findViewById<NoMenuEditText>(R.id.etInput)
                    .hint = "回复@" + commentBean.nickname + ":"
                openInput()
            }

            override fun onLongClickListener(position: Int) {
                var abscommnet = items[position] as AbsComment
                val commentMoreDialog = CommentMoreDialog.newInstance(abscommnet)
                commentMoreDialog.callback = (object : CommentMoreDialog.Callback {
                    override fun delete(absComment: AbsComment?) {
                        deleteItemPosition = position
                        deleteisParent = false
                        sureDeleteDialog.show(childFragmentManager)
                    }
                })
                commentMoreDialog.show(childFragmentManager)
            }
        })

        loadMoreAdapter.onLoadMoreInterface = (object : LoadMoreAdapter.OnLoadMore {
            // Collapses the replies above the load-more row at index. It walks up to the owning
            // comment, removes every row between them, and resets the row to type 0 with the
            // removed count.
            override fun onClear(index: Int) {
                var commentBeanPosition = 0
                var replyCount = 0
                // replyCount counts rows from index up to the comment inclusive, then subtracts
                // those two rows. Example: [C0, R1, R2, CT3] with index 3 gives 4 - 2 = 2 and
                // commentBeanPosition 1.
                for (it in index downTo 0) {
                    replyCount++
                    if (items[it] is CommentBean) {
                        commentBeanPosition = it + 1
                        replyCount -= 2
                        break
                    }
                }
                LogUtil.d("点击收起 ${commentBeanPosition} --- ${index}")
                (commentBeanPosition..index - 1).forEach {
                    // Removing at the same index index - commentBeanPosition times deletes the
                    // whole reply block, which leaves the load-more row at commentBeanPosition.
                    items.removeAt(commentBeanPosition)
                }
                (items[commentBeanPosition] as CommentType).type = 0
                multiTypeAdapter!!.notifyItemRangeRemoved(commentBeanPosition, index - commentBeanPosition)
                requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
                    .findViewHolderForAdapterPosition(commentBeanPosition)?.let {
                        if (it is LoadMoreAdapter.ViewHolder) {
                            val tvExpand = it.tvExpand
                            val ivExpand = it.ivExpand
                            val commentType = items[commentBeanPosition]
                            if (commentType is CommentType) {
                                commentType.replyCount = replyCount
                                tvExpand.text =
                                    "展开" + commentType.replyCount + "条更多回复"
                                ivExpand.isSelected = false
                            }
                        }
                    }
            }

            // Expands a collapsed row: stores its position, then fetches reply page 1 of the
            // nearest CommentBean at or above it.
            override fun onLoadMore(position: Int) {
                loadMorePosition = position
                val commentEntity = items[kotlin.run {
                    for (index in position downTo 0) {
                        if (items[index] is CommentBean) {
                            return@run index
                        }
                    }
                    return@run 0
                }]
                if (commentEntity is CommentBean) {
                    viewModel.replyList(
                        commentEntity.id,
                        "1"
                    )
                }
            }

            // Works out the next reply page from the number of rows between this row and its
            // comment. The local commentCount hides the field, which this method leaves unchanged.
            override fun onLoadMoreAgain(position: Int) {
                var commentCount = 0
                var commentBeanPosition = kotlin.run {
                    for (index in position downTo 0) {
                        commentCount++
                        if (items[index] is CommentBean) {
                            return@run index
                        }
                    }
                    return@run 0
                }
                loadMorePosition = position
                // The count includes the comment and this row. With 20 replies shown it is 22, so
                // 22 / 20 = 1 and page 2 is requested; with fewer than 20 rows, nothing is
                // requested.
                if (commentCount >= MAX_PAGE_SIZE) {
                    var loadMore = commentCount / MAX_PAGE_SIZE
                    LogUtil.d("cpi---> ${loadMore}")
                    val commentBean = items[commentBeanPosition] as CommentBean
                    viewModel.replyList(
                        commentBean.id, (loadMore + 1).toString()
                    )
                }
            }
        })

        // Sends the input. An '@' in the hint means a reply to items[replyPosition]; otherwise it
        // is a new top-level comment. Afterwards the keyboard is hidden and the hint reset, which
        // also puts the next send back in comment mode.
        requireView().findViewById<LinearLayout>(R.id.llSend).setOnClickListener {
            var strip = requireView().findViewById<NoMenuEditText>(R.id.etInput).text.toString()
            if (TextUtils.isEmpty(strip)) {
                ToastUtil.show(context, "请输入评论内容")
            } else {
                if (requireView().findViewById<NoMenuEditText>(R.id.etInput)
                        .getHint().contains("@")
                ) {
                    // Both branches send the id of the tapped row itself, whether it is a comment
                    // or a reply.
                    when (val commentEntity = items[replyPosition]) {
                        is CommentBean -> viewModel.reply(
                            commentEntity.id,
                            strip
                        )
                        is ReplyBean -> viewModel.reply(
                            commentEntity.id,
                            strip
                        )
                    }
                } else {
                    viewModel.comment(authid, strip, type)
                }
                SoftInputUtil.hideSoftInputView(requireView().findViewById<NoMenuEditText>(R.id.etInput));
                isShowInput = false
                requireView().findViewById<NoMenuEditText>(R.id.etInput)
                    .setHint("有爱评论，说点有趣的~")
                requireView().findViewById<NoMenuEditText>(R.id.etInput).setText("");
            }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dissmissCall?.invoke()
        }

        // On the first focus only, the emoji panel opens instead of the keyboard; isFirstOpen
        // stops later focus changes from doing this.
        requireView().findViewById<NoMenuEditText>(R.id.etInput)
            .setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && isFirstOpen) {
                    mHelper.toPanelState(R.id.ivFaceEmoji)
                    isFirstOpen = false
                }
            })

        // The idle send-button background follows the same night rule as darkMode; onTextChanged
        // swaps in the active background while there is text.
        if (type.equals("2") || DarkModeManager.isDarkMode()) {
            requireView().findViewById<Button>(R.id.btnSend)
                .setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
        } else {
            requireView().findViewById<Button>(R.id.btnSend)
                .setBackgroundResource(R.drawable.moments_comment_btn_out)
        }

        requireView().findViewById<NoMenuEditText>(R.id.etInput)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if (s!!.isNotEmpty()) {
                        requireView().findViewById<Button>(R.id.btnSend)
                            .setBackgroundResource(R.drawable.moments_comment_btn_out_a)
                    } else {
                        if (type.equals("2") || DarkModeManager.isDarkMode()) {
                            requireView().findViewById<Button>(R.id.btnSend)
                                .setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
                        } else {
                            requireView().findViewById<Button>(R.id.btnSend)
                                .setBackgroundResource(R.drawable.moments_comment_btn_out)
                        }
                    }
                }
            })
        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. When the user starts dragging
                    // the list, the keyboard is hidden and any draft text and reply target are
                    // discarded.
                    if (newState == 1) {
                        LogUtil.d("onScrollStateChanged-->${newState}")
                        if (isShowInput) {
                            isShowInput = false
                        } else {
                            isFaceState = false
                        }
                        // Hiding is posted to the input's message queue, so it runs after the
                        // current scroll callback returns.
                        requireView().findViewById<NoMenuEditText>(R.id.etInput).post {
                            SoftInputUtil.hideSoftInputView(requireView().findViewById<NoMenuEditText>(R.id.etInput));
                        }
                        requireView().findViewById<NoMenuEditText>(R.id.etInput)
                            .setHint("有爱评论，说点有趣的~")
                        requireView().findViewById<NoMenuEditText>(R.id.etInput).setText("");
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }
            })
    }

    /**
     * Creates the PanelSwitchHelper that moves the input between keyboard, emoji panel and
     * neither. It keeps isShowInput and isFaceState in step and scrolls the list to its last row
     * whenever the keyboard, the panel or the panel size changes.
     */
    private fun initPanelSwitch() {
        val builder = PanelSwitchHelper.Builder(this)
            .addEditTextFocusChangeListener { }
            .addViewClickListener { }
            .addPanelChangeListener {
                onKeyboard {
                    isShowInput = true
                    scrollToBottom()
                }
                onNone {
                    isShowInput = false
                    isFaceState = false
                }
                onPanel {
                    isFaceState = true
                    scrollToBottom()
                }
                onPanelSizeChange { _, _, _, _, _, _ ->
                    scrollToBottom()
                }
            }
            .addPanelHeightMeasurer(object : PanelHeightMeasurer {
                override fun getPanelTriggerId(): Int {
                    return R.id.ivFaceEmoji
                }

                // The emoji panel opens at 220 dp and does not follow the keyboard height, because
                // synchronizeKeyboardHeight returns false.
                override fun getTargetPanelDefaultHeight(): Int {
                    return ScreenUtils.dip2px(mContext, 220f)
                }

                override fun synchronizeKeyboardHeight(): Boolean {
                    return false
                }
            })
            //false 关闭日志打印
            .logTrack(false)
        mHelper = builder.build()

        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment)
            .setPanelSwitchHelper(mHelper)
    }

    /**
     * Posted so it runs after pending layout, when itemCount already includes rows just inserted.
     */
    private fun scrollToBottom() {
        requireView().findViewById<AutoHidePanelRecyclerView>(R.id.rcvComment).post {
            mLinearLayoutManager?.scrollToPosition(multiTypeAdapter!!.itemCount - 1)
        }
    }

    /**
     * Needs initPanelSwitch to have run, since mHelper is lateinit.
     */
    fun openInput() {
        mHelper.toKeyboardState()
    }

    /**
     * Reads the fragment's own arguments, not the passed Bundle. authid and type are lateinit, so
     * the arguments set by newInstance must be present.
     */
    override fun initData(argments: Bundle) {
        arguments?.let {
            authid = it.getString("authid", "0");
            type = it.getString("type", "1");
        }
    }

    /**
     * Hides the keyboard and clears isShowInput whenever the fragment pauses.
     */
    override fun onPause() {
        isShowInput = false
        SoftInputUtil.hideSoftInputView(activity);
        super.onPause()
    }

    /**
     * Resets the shared force-dark flag that darkMode may have set, so it does not carry over
     * after this view is gone.
     */
    override fun onDestroyView() {
        EmotionAdapter.isForceDark = false
        super.onDestroyView()
    }

    /**
     * Logs a statistic, then opens the VIP/noble route through PRouter. toCoin changes only
     * pageVipLevel: 1 when true, 0 when false.
     */
    fun openAristocratic(toCoin: Boolean) {
        BuryPointHelper.buryStatistic(49)
        val postcard: Postcard = if (toCoin) {
            ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 1)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        } else {
            ARouter.getInstance().build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 0)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        }
        PRouter.openUrl(context, postcard)
    }

    companion object {
        /**
         * Puts authid and type under the argument keys that initData reads back.
         */
        fun newInstance(authid: String, type: String): DynamicCommentFragment {
            val args = Bundle()
            args.putString("authid", authid);
            args.putString("type", type);
            val fragment = DynamicCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
