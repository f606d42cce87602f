/*
 * Hosts a DynamicCommentFragment for a single moment named by momentId from the route extras.
 * setViewData injects momentId first. It then reuses the fragment found by tag after recreation,
 * or creates one, and passes it the id and single mode. The fragment is added to fmRoot only when
 * it is not already attached.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.galmeto.base.BaseActivity

@Route(path = "/Moment/MomentSingleActivity")
class MomentSingleActivity : BaseActivity<DynamicVm>() {
    

    /**
     * JvmField exposes a plain field that the generated injector assigns directly.
     */
    @JvmField
    var momentId: String = ""

    override fun requestLayoutId(): Int {
        return R.layout.activity_moment_single
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before momentId is read below, otherwise the empty default is used.
        ARouter.getInstance().inject(this)
        val dynamicCommentFragment =
            (supportFragmentManager.findFragmentByTag("dynamicCommentFragment") as? DynamicCommentFragment)
                ?: DynamicCommentFragment.newInstance(
                    momentId,
                    "1"
                )
        // Set even on a reused fragment so it follows the current intent's id.
        dynamicCommentFragment.momentId = momentId
        dynamicCommentFragment.isSingleType = true

        // A fragment restored by tag is already added, and adding it again would throw
        // IllegalStateException.
        if (!dynamicCommentFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fmRoot,
                    dynamicCommentFragment,
                    "dynamicCommentFragment"
                )
                .show(dynamicCommentFragment)
                .commitAllowingStateLoss()
        }
        setTitle("动态详情")
    }

    override fun observeLiveData() {
        
    }
}
