/*
 * Binds moment feed rows. Each MomentModel becomes a row with author info, counters, review
 * status, topic-linked text and an optional media area: one sized image, a three-column image
 * grid, or an inline video player. convert first resets the recycled row's shared parts, then
 * picks the media branch from mine_type and sizes it from the model's "width,height" string.
 * Clicks leave through BaseQuickAdapter child-click ids and through the itemImgClick and
 * itemTopicClick callbacks, which are read at tap time. DyHolder lets an autoplay driver start and
 * stop its player, and registers that player with the lifecycle owner when created.
 */
package com.quararen.moment.dynamic

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView
import java.util.ArrayList

/**
 * The lifecycleOwner is kept so that each DyHolder can register its video player as an observer of
 * that owner's lifecycle.
 */
class DynamicAdapter(val lifecycleOwner: LifecycleOwner) : BaseQuickAdapter<MomentModel, DynamicAdapter.DyHolder>(R.layout.item_dynamic, ArrayList()) {
    /**
     * Receives the tapped moment and the image index: 0 for the single cover image, or the grid
     * position reported by ImgAdapter.
     */
    var itemImgClick: ((MomentModel, Int) -> Unit)? = null
    /**
     * Receives the topic name and the topic id found at the same index of the model's
     * comma-separated lists.
     */
    var itemTopicClick: ((String, String) -> Unit)? = null
    /**
     * When true, every bind hides the comment counter; the counter is not made visible again
     * inside convert.
     */
    var hideComment = false

    /**
     * ListEngineManager.dettach() runs before super replaces the list, so the player engine is
     * detached before the old rows are rebound.
     */
    override fun setNewData(data: MutableList<MomentModel>?) {
        ListEngineManager.dettach()

        super.setNewData(data)
    }

    override fun convert(helper: DyHolder, item: MomentModel) {
        // Registering these ids routes taps on them to the adapter's item-child-click listener
        // rather than handling them here.
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.tvLike)
        helper.addOnClickListener(R.id.tvShare)
        helper.addOnClickListener(R.id.tvGift)
        helper.addOnClickListener(R.id.flMore)
        helper.addOnClickListener(R.id.follow_webp)
        helper.addOnClickListener(R.id.tvComment)
        helper.addOnClickListener(R.id.tvHotValue)
        helper.addOnClickListener(R.id.llLiving)
        // Only hides the counter, so a recycled row keeps whatever visibility the view already had
        // when this flag is false.
        if (hideComment) {
            helper.getView<TextView>(R.id.tvComment).visibility = View.GONE
        }

        ImageLoader.with(mContext)
            .url(item.avatar)
            .error(R.drawable.default_circle_small)
            .into(helper.getView(R.id.ivAvatar))

        // The live indicator is set in both branches because recycled rows may still show the
        // state of an earlier item.
        if(item.isOn_live){
            helper.getView<ImageView>(R.id.llLiving).visibility=View.VISIBLE
        }
        else{
            helper.getView<ImageView>(R.id.llLiving).visibility=View.GONE
        }

        // The medal badge is shown and loaded only when a medal image URL is present; otherwise it
        // is removed from layout.
        if (!TextUtils.isEmpty(item.medals?.img)) {
            helper.getView<SimpleWebpView>(R.id.ivOnImg).visibility = View.VISIBLE
            ImageLoader.with(mContext)
                .url( item.medals?.img)
                .error(R.drawable.default_circle_small)
                .into(helper.getView(R.id.ivOnImg))
        } else {
            helper.getView<SimpleWebpView>(R.id.ivOnImg).visibility = View.GONE

        }

        helper.getView<TextView>(R.id.tvName).text = item.nickname
        // Any sex value other than the exact literal picks the second icon, including null or
        // empty values.
        helper.getView<ImageView>(R.id.ivSex).setImageResource(if (item.sex == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)

        helper.getView<ImageView>(R.id.ivTop).visibility = if (item.isTop) View.VISIBLE else View.GONE

        // An empty heat value is written back into the model as "0" so the integer parse below and
        // the displayed text agree.
        if (TextUtils.isEmpty(item.heat_num)) {
            item.heat_num = "0";

        }
        // The threshold picks the icon: for example, "1500" parses to 1500, which is at least
        // 1000, so the double icon is used; "999" keeps the single one.
        if (item.heat_num.toInt() >= 1000) {
            helper.getView<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot_double)
        } else {
            helper.getView<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot)
        }
        helper.getView<TextView>(R.id.tvHotValue).text = item.heat_num

        helper.getView<TextView>(R.id.tvContent).visibility=View.VISIBLE
        // Empty content hides the text view; otherwise setTopicContent builds clickable topic
        // spans and forwards taps to itemTopicClick.
        if (TextUtils.isEmpty(item.content)) {
            helper.getView<TextView>(R.id.tvContent).visibility=View.GONE

        } else {
            setTopicContent(item, helper.getView<TextView>(R.id.tvContent)) {
                    str, id ->
                itemTopicClick?.invoke(str, id)
            }

        }
        helper.getView<TextView>(R.id.tvLike).isSelected = item.isIs_like
        helper.getView<TextView>(R.id.tvLike).text = item.like_num.toString()
        helper.getView<TextView>(R.id.tvShare).text = item.share_num.toString()
        helper.getView<TextView>(R.id.tvGift).text = item.gift_num.toString()

        helper.getView<TextView>(R.id.tvComment).text = item.comment_num.toString()

        // The label is made visible first, and the when below then hides it for status 2 and
        // unknown values; statuses 1 and 3 set their own text.
        helper.getView<TextView>(R.id.tvReViewing).visibility = View.VISIBLE
        when (item.status) {
            1 -> {
                helper.setText(R.id.tvReViewing, "审核中")
            }
            2 -> {
                helper.getView<TextView>(R.id.tvReViewing).visibility = View.GONE
            }
            3 -> {
                helper.setText(R.id.tvReViewing, "审核未通过")

            }
            else -> {
                helper.getView<TextView>(R.id.tvReViewing).visibility = View.GONE

            }

        }

        // init_time is in seconds and is multiplied by 1000 to get milliseconds for Date; the text
        // is the formatted time, two spaces, and "· address" only when an address exists.
        if (!TextUtils.isEmpty(item.init_time)) {
            val sdf = java.text.SimpleDateFormat("MM月dd日 HH:mm")
            val data = sdf.format(java.util.Date(item.init_time.toLong() * 1000))

            helper.getView<TextView>(R.id.tvNameCity).text = data + "  " + if (TextUtils.isEmpty(item.address)) "" else "· " + item.address
        } else {
            helper.getView<TextView>(R.id.tvNameCity).text = ""
        }

        // The follow button is hidden when the viewer already follows the author, or when the
        // post's uid string equals the current user id.
        if (item.isIsfollow || item.uid == UserInfoManager.getUserId().toString()) {
            helper.getView<SimpleWebpView>(R.id.follow_webp).visibility = View.GONE
        } else {
            helper.getView<SimpleWebpView>(R.id.follow_webp).visibility = View.VISIBLE
            helper.getView<SimpleWebpView>(R.id.follow_webp).loadRes(R.drawable.moments_btn_follow_webp)
        }

        if (!TextUtils.isEmpty(item.view_num)) {
            // mine_type "2" rows use the video player below, so their view count gets the play
            // suffix; all other types get the browse suffix.
            if(item.mine_type=="2"){
                helper.getView<TextView>(R.id.tv_view_num).text = item.view_num+"次播放"
            }
            else{
                helper.getView<TextView>(R.id.tv_view_num).text = item.view_num+"次浏览"
            }
        } else {
            helper.getView<TextView>(R.id.tv_view_num).text = ""
        }






        if (item.isIs_offical) {
            helper.setVisible(R.id.ivMask, true)
        } else {
            helper.setVisible(R.id.ivMask, false)
        }

            // mine_type "0" carries no media, so the whole media frame is hidden.
            if(item.mine_type=="0"){
                helper.getView<FrameLayout>(R.id.flMedia).visibility=View.GONE
            }
               else{
                helper.getView<FrameLayout>(R.id.flMedia).visibility=View.VISIBLE
               }
        // All three media views are hidden first, so a recycled row never shows media left over
        // from another item; the branch below re-shows only the one it needs.
        helper.getView<RoundImageView>(R.id.ivCover).visibility=View.GONE
        helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility=View.GONE
        helper.getView<RecyclerView>(R.id.recyclerView).visibility=View.GONE
       if(item.mine_type!="0"){
        // Default frame of 200x268 dp, used when no size is given or the size is unusable.
        var width=ViewUtil.dip2px(200f)
        var height=ViewUtil.dip2px(268f)

        // item.size holds "width,height" of the media; scale the frame to its aspect ratio.
        if((item.mine_type=="1"&&item.pic_path.size==1)|| item.mine_type=="2" ){
            if(!TextUtils.isEmpty(item.size)){
                val sizes=  item.size.split(",")
                val endW=sizes[0].toInt()
                val endH=sizes[1].toInt()
                // Images get 270 dp width if landscape and 200 dp otherwise, and height keeps the
                // aspect ratio. For example, at a density of 3, "1080,1920" gives width 600 px and
                // height 600/(1080/1920)=1066 px.
                if(item.mine_type=="1"){
                    if(endW>endH){
                        width=ViewUtil.dip2px(270f)
                    }
                    else{
                        width=ViewUtil.dip2px(200f)
                    }
                    height=(width/(endW.toDouble()/endH.toDouble())).toInt()
                }
                // Video is sized the same way, but a landscape result falls back to the default.
                // For example, "1920,1080" at density 3 gives 810 by 455 px; width exceeds height,
                // so the frame becomes 200x268 dp.
                if( item.mine_type=="2"){
                    if(endW>endH){
                        width=ViewUtil.dip2px(270f)
                    }
                    else{
                        width=ViewUtil.dip2px(200f)
                    }
                    height=(width/(endW.toDouble()/endH.toDouble())).toInt()
                    if(width>height){
                        width=ViewUtil.dip2px(200f)
                        height=ViewUtil.dip2px(268f)
                    }
                }
                // With a zero dimension the ratio computed above has no meaning, so the default
                // frame is restored regardless of type.
                if(endW==0||endH==0){
                    width=ViewUtil.dip2px(200f)
                    height=ViewUtil.dip2px(268f)
                }
            }
        }
            if( item.mine_type=="1"){
                if (item.pic_path.size == 1) {
                    helper.getView<RoundImageView>(R.id.ivCover).visibility = View.VISIBLE

                    // The computed size is written into the cover's layout params and reassigned
                    // so the view lays out again at the new size.
                    val lp=helper.getView<RoundImageView>(R.id.ivCover).layoutParams
                    lp.width=width
                    lp.height=height
                    helper.getView<RoundImageView>(R.id.ivCover).layoutParams=lp
                    // Landscape covers load through ImageLoader with horizontal placeholders;
                    // portrait covers take the Glide branch with vertical placeholders.
                    if(width>height){
                        ImageLoader.with(mContext)
                                .url(item.pic_path[0])
                                .error(R.drawable.moments_loading_img_picture_hor)
                                .placeHolder(R.drawable.moments_loading_img_picture_hor)
                                .into(helper.getView<RoundImageView>(R.id.ivCover))

                    }
                    else{

                        // Very tall images are capped. For example, "1000,3000" at density 3 gives
                        // 600 by 1800 px, a ratio of 0.33, which is below 0.45, so the height
                        // becomes 444 dp.
                        val  ratio      =   width.toFloat()/height
                        if(ratio<0.45f){
                            lp.height=ViewUtil.dip2px(444f)
                            helper.getView<RoundImageView>(R.id.ivCover).layoutParams=lp
                        }

                        Glide.with(mContext)
                                .load( item.pic_path[0])
                                .error(R.drawable.moments_loading_img_picture_ver)
                                .placeholder(R.drawable.moments_loading_img_picture_ver)
                                .into(helper.getView<ImageView>(R.id.ivCover))
                    }
                } else {
                    helper.getView<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    // The grid's adapter, layout manager and decoration are created once per
                    // recycled view. Later binds only swap the model and the URL list, which
                    // avoids stacking one more decoration on every bind.
                    if (helper.getView<RecyclerView>(R.id.recyclerView).adapter == null) {
                        helper.getView<RecyclerView>(R.id.recyclerView).adapter = ImgAdapter()
                        helper.getView<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 3)
                        helper.getView<RecyclerView>(R.id.recyclerView).addItemDecoration(GridThreeItemDecoration())
                    }
                    (helper.getView<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).model = item
                    (helper.getView<RecyclerView>(R.id.recyclerView).adapter as ImgAdapter).setNewData(item.pic_path)
                }
            }
            else if( item.mine_type=="2"){
                    helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility=View.VISIBLE

                // The player takes the computed frame size before setUp receives the video URI,
                // and the holder's controller is then bound to this item.
                val lp=helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams
                    lp.width=width
                   lp.height=height
                    helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams=lp

                    helper.getView<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setUp(Uri.parse(item.video_path))
                    helper.videoCtrl.convert(item)

            }

        }
        // The listener is set on every bind and always reports index 0, since the cover only ever
        // shows the first picture.
        helper.getView<RoundImageView>(R.id.ivCover).setOnClickListener {
            itemImgClick?.invoke(item, 0)

        }
    }

    /**
     * One holder per row. It implements AutoPlayItem so an external driver can find the player
     * view and start or stop it as rows gain or lose focus.
     */
    inner class DyHolder(view: View) : BaseViewHolder(view), AutoPlayItem {
        /**
         * Each holder owns a single controller; it is attached to the player once in init and
         * rebound to new items in convert.
         */
        val  videoCtrl=DyVideoCtronller(mContext)

        override fun getAutoplayView(): View {
            return itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        }

        /**
         * Autoplay starts only when the row actually shows the player and it is not already
         * playing; the volume is then set to 0 so autoplayed video starts muted.
         */
        override fun setActive() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility == View.VISIBLE) {
                if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying) {
                } else {
                    itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).attchAutoPlay()
                    itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0f)
                }
            }
        }

        init {
            // Registering the player as a lifecycle observer of the owner lets it follow the
            // host's lifecycle for as long as the holder exists.
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).addController(videoCtrl)
        }

        /**
         * Stops playback only for rows whose player is visible; image-only rows are left
         * untouched.
         */
        override fun deactivate() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility == View.VISIBLE) {

                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).stop()
            }
        }
    }

    /**
     * Adapter for the three-column image grid. model is set by the outer convert before
     * setNewData, so click callbacks can report which moment was tapped.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, ArrayList()) {
        var model: MomentModel? = null
        override fun convert(helper: BaseViewHolder, item: String) {

            // The cell side is a third of the screen width after removing 38 dp. For example, 1080
            // px minus 114 px at density 3 gives 966/3 = 322 px square cells.
            val w = (mContext.resources.displayMetrics.widthPixels - ViewUtil.dip2px(38f)) * 1 / 3
            val lp = ViewGroup.LayoutParams(w, w)
            helper.itemView.layoutParams = lp

            helper.itemView.findViewById<SquareImageView>(R.id.ivSqu).setSquare(true)
            ImageLoader.with(mContext)
                    .url(item)
                    .error(R.drawable.moments_loading_img_picture_sqr)
                    .placeHolder(R.drawable.moments_loading_img_picture_sqr)
                    .into(helper.itemView.findViewById<ImageView>(R.id.ivSqu))
            helper.itemView.setOnClickListener {
                // Grid taps report the position of the first matching URL in the data, so
                // duplicate URLs report the earliest index.
                itemImgClick?.invoke(model!!, data.indexOf(item))
            }
        }
    }


    /**
     * Turns every "#name#" occurrence of each listed topic into a clickable span that passes the
     * topic's name and its id at the same index in the comma-separated lists.
     */
    private fun setTopicContent(model: MomentModel, textView: TextView, onClickListener: (str: String, id: String) -> Unit) {
        val style = SpannableString(model.content)
        val topicName = model.topic_name.split(",")
        val topicId = model.topic_id.split(",")

        // Splitting an empty string still yields one empty element, so the isEmpty guard is what
        // prevents searching for a bare "##".
        if (!TextUtils.isEmpty(model.topic_name)) {
            topicName.forEachIndexed { topiciIndex, s ->
                var col = 0
                // Scans forward from col so that repeated tags each get their own span. For
                // example, in "hi #cat# and #cat#" the spans are [3,8) and then [13,18).
                while (model.content.indexOf("#" + s + "#", col) != -1) {
                    val col1 = model.content.indexOf("#" + s + "#", col)
                    val cs = object : ClickableSpan() {

                        override fun onClick(widget: View) {
                            onClickListener.invoke(topicName[topiciIndex], topicId[topiciIndex])
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Topic links are drawn in the fixed color with no underline, instead
                            // of the default link style.
                            ds.isUnderlineText = false
                            ds.color = Color.parseColor("#F3455B")
                        }

                    }


                    // The span end is the match start plus the name length plus two characters for
                    // the surrounding hashes; it also becomes the next search start, so
                    // overlapping matches are skipped.
                    col = col1 + s.length + 2
                    style.setSpan(cs, col1, col, SPAN_INCLUSIVE_EXCLUSIVE)
                }

            }
        }
        // LinkMovementMethod is what makes a TextView pass taps to its ClickableSpans; without it
        // the topics would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = style

    }


    // Space between items.
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            // The decoration uses the layout position and returns early for negative positions,
            // such as a view that has no position yet.
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val position = lp.viewLayoutPosition
            if (position < 0) {
                return
            }
            val space = TCUtils.dp2pxConvertInt(view.context, 6f)
            // Every cell gets half the spacing on top, and every column except the third gets the
            // full spacing on its right. For example, 6 dp at density 3 is 18 px, giving cells at
            // positions 0 and 1 a right offset of 18 and a top offset of 9.
            outRect.set(0, space / 2, if (position % 3 != 2) space else 0, 0)
        }
    }
}
