/*
 * Shows one moment's detail screen, reached by the route "/Moment/DynamicActivity". setViewData
 * first injects moment_id from the Intent, makes the status bar transparent, asks the view model
 * for that moment and wires the back and report buttons. The view model's moment-detail LiveData
 * then feeds initData, which stores the bean and fills avatar, name, id, cover and message.
 * Tapping the cover opens the "/ImgList/photoList" route with the cover as its only image. Report
 * opens a list dialog, and choosing a String item shows a success toast.
 */
package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonViewModel
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.RecommendBean
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.utils.StatusBarUtil

import de.hdodenhof.circleimageview.CircleImageView

@Route(path = "/Moment/DynamicActivity")
class DynamicActivity : BaseActivity<CommonViewModel>(), View.OnClickListener {

    @JvmField
    var moment_id: Int = 0
    /**
     * Set only in initData; reading it before the first non-null detail arrives throws.
     */
    lateinit var recommendBean: RecommendBean

    override fun observeLiveData() {
        (viewModel as CommonViewModel).getMomentDetailLiveData().observe(this, Observer {
            // Null emissions are skipped, so the screen keeps whatever it last showed.
            if (it != null)
                initData(it)
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_dynamic
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before getDeMoment below, or the request goes out with the default id 0.
        ARouter.getInstance().inject(this)
        StatusBarUtil.transparentStatusBar(this)
        if (OsInfoUtil.isLOLLIPOP()) {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        }
        viewModel.getDeMoment(moment_id)
        window.setBackgroundDrawable(null)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReport).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivReport -> {
                Log.d("dd", "tvReport")
                // Rows come from ConstantCacha.repostList, and the listener is attached after
                // show.
                ItemListDialog.newInstance(ConstantCacha.repostList).apply {
                    show(supportFM)
                    setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<Any, Any> {
                        override fun onDialogPositiveClick(
                            d: DialogFragment,
                            any: Any
                        ) {
                            // Only String selections toast; any other selected type is ignored.
                            if (any is String) {
                                ToastUtil.show(AppCache.getContext(), "举报成功")
                            }
                        }

                    })
                }
            }
        }
    }

    fun initData(recommendBean: RecommendBean) {
        this.recommendBean = recommendBean
        ImageLoader.with(this).url(recommendBean.userAvatar)
            .transform(CircleCrop())//加载成圆形图片
            .placeHolder(R.drawable.default_circle_small).thumbnail(0.1f)
            .into(findViewById<CircleImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvName).text = recommendBean.userName
        // Prefixes the id, so id 42 shows as "id:42".
        findViewById<TextView>(R.id.tvId).text = "id:${recommendBean.id}"
        ImageLoader.with(this).url(recommendBean.cover)
            .placeHolder(R.drawable.default_square_middle).thumbnail(0.1f)
            .into(findViewById<ImageView>(R.id.ivCover))
        findViewById<ImageView>(R.id.ivCover).setOnClickListener {
            // The cover becomes the thumbnail of one ImgWatchWrap in a one-element list, which is
            // passed as "img_lists" to the photo list route.
            ImgWatchWrap().apply {
                thumbnail = recommendBean.cover
            }.let {
                ArrayList<ImgWatchWrap>(1).apply {
                    add(it)
                }
            }.let {
                it to ARouter.getInstance().build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", it)
            }.run {
                // second is the Postcard built above; the list half of the pair is not read here.
                PRouter.openUrl(this@DynamicActivity, second)
            }
        }

        findViewById<TextView>(R.id.tvMsg).text = recommendBean.msg
    }


}
