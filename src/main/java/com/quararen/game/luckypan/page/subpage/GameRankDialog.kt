/*
 * A cancelable dialog anchored to the bottom that hosts a WebFragment pointed at
 * WebUrlConfig.txzz. The base class calls init, which runs initData; initData builds the web
 * fragment with a WebTransportModel and adds it to the fmroot container through the child fragment
 * manager. onDestroyView removes that same fragment.
 */
package com.quararen.game.luckypan.page.subpage

import android.app.Activity
import android.widget.FrameLayout
import com.quararen.game.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import web.WebFragment

class GameRankDialog : BaseDialogFragment() {
    /**
     * Gravity and cancelability are set in the constructor, so they are in place before the base
     * dialog is shown.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }
    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_rank
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }
    override fun init() {
        initData()
    }
    /**
     * Assigned only in initData, and onDestroyView reads it, so initData must run before the view
     * is destroyed or the access throws.
     */
    lateinit var webFragment:WebFragment
    fun initData(){
        childFragmentManager?.let {
            webFragment = WebFragment()
            webFragment?.let {
                val transportModel = WebTransportModel()
                transportModel?.url = WebUrlConfig.txzz
                it.setWebTransportModel(transportModel)
            }
            requireView()?.findViewById<FrameLayout>(R.id.fmroot)?.id = R.id.fmroot
            // commitAllowingStateLoss lets the add go through even after state is saved, and the
            // transaction is placed on the child back stack.
            it.beginTransaction()
                .add(R.id.fmroot, webFragment!!, "webFragment")
                .addToBackStack(null)
                .show(webFragment!!)
                .commitAllowingStateLoss()

        }
    }

    /**
     * Removes the hosted web fragment before super.onDestroyView runs, while the fmroot container
     * still exists.
     */
    override fun onDestroyView() {
        childFragmentManager?.let {
            it.beginTransaction()
                .remove(webFragment)
                .commitAllowingStateLoss()
        }
        super.onDestroyView()
    }

}
