/*
 * Hosts a MomentDetailsFragment for one user. After route injection fills uid and name from the
 * intent, it puts the fragment into the container and sets the toolbar title from name.
 */
package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.galmeto.base.SimpleBaseActivity

@Route(path = "/Moment/MomentDetailsActivity")
class MomentDetailsActivity : SimpleBaseActivity() {

    @JvmField
    var uid: String? = ""

    @JvmField
    var name: String? = ""

    override fun requestLayoutId(): Int = R.layout.activity_moment_details_actvity


    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before uid is read below, since the injector is what copies the intent extras
        // into uid and name.
        ARouter.getInstance().inject(this)
        val fragment: MomentDetailsFragment = MomentDetailsFragment.newInstance(uid!!)
        supportFM.beginTransaction().apply {
            replace(R.id.fl, fragment)
            commit()
        }
        // Fall back to a generic title when no name was passed
        setTitle(if (name.isNullOrEmpty()) "\u4e3b\u64ad\u52a8\u6001" else name + "\u7684\u52a8\u6001")
    }

    override fun isSupportDark(): Boolean = true

    override fun isToolBarEnable(): Boolean = true

    override fun isTitleCenter(): Boolean = true

}
