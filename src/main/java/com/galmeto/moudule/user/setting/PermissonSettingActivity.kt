/*
 * Lists the runtime permissions the app uses, each with a title, description and live granted
 * status, below a header view. setViewData attaches the lazily built adapter to the RecyclerView
 * and loads the fixed mPrivacys list, then check() overwrites each entry's isGet from the system's
 * permission state and redraws the list. onResume runs check() again, so status changes made
 * outside the app show up on return. Tapping a row calls PermissionGoUtil.gotoPermission.
 */
package com.galmeto.moudule.user.setting

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_permisson_setting.*

@Route(path = "/userCenter/PermissonSettingActivity")
class PermissonSettingActivity : SimpleBaseActivity(){

    // isGet starts as false and only becomes meaningful once check() has run over the entries.
    private val mPrivacys = listOf<Privacy>(
            Privacy(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "允许使用文件存储和访问功能",
                    false,
                    "用于读取本地视频文件，上传圈子动态或播放视频功能\n" +
                            "[关闭存储权限，可能导致播放异常或退出]",
                    "/privacyscFile"
            )
    )
    // Built on first access in setViewData, so the header view is inflated and added exactly once.
    private val adapter by lazy {
        PrivacyAdapter().also {
            it.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_pravice, null, false))
        }
    }

    override fun requestLayoutId() = R.layout.activity_permisson_setting

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("隐私权限设置")
        recyPer.layoutManager = LinearLayoutManager(this)
        recyPer.adapter = adapter

        adapter.setNewData(mPrivacys)


        // Must follow setNewData, because check() walks adapter.data rather than mPrivacys.
        check()
    }

    // Any result other than PERMISSION_GRANTED, including an app-op denial, sets isGet to false.
    private fun check() {
        adapter.data.forEach { privacy ->
            privacy.isGet = PermissionChecker.checkSelfPermission(this, privacy.permissionKey) == PermissionChecker.PERMISSION_GRANTED
        }
        adapter.notifyDataSetChanged()
    }

    // Re-reads the grants whenever the screen returns to the foreground, for example after the
    // user toggles a permission in system settings.
    override fun onResume() {
        super.onResume()
        check()
    }

    class PrivacyAdapter() : BaseQuickAdapter<Privacy, BaseViewHolder>(R.layout.item_permisson_setting, arrayListOf()) {
        override fun convert(helper: BaseViewHolder, item: Privacy) {
            helper.itemView.findViewById<TextView>(R.id.tvTittle).run {
                text = item.title
            }
            helper.itemView.findViewById<TextView>(R.id.tvDesc).run {
                text = item.desc
            }

            helper.itemView.findViewById<TextView>(R.id.tvStatus).run {
                // The status label comes only from isGet, which check() last wrote.
                text = if (item.isGet) "已开启" else "去设置"
            }

            helper.itemView.setOnClickListener {
                PermissionGoUtil.gotoPermission(mContext)

            }

            helper.itemView.findViewById<TextView>(R.id.tvShowDetails).setOnClickListener {

            }
        }

    }

    // isGet is a var so that check() can update entries in place.
    class Privacy(val permissionKey: String, val title: String, var isGet: Boolean, var desc: String, var webUrl: String)
}
