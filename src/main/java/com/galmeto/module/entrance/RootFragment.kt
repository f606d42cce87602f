/*
 * Puts either the guild list or the guild details fragment into the flRoot container and swaps
 * between them later. setViewData makes the first choice from the user type taken from
 * GuildInfoManager, while showGuildDetail and showGuildList swap in the other fragment only when
 * it is not already present. Both transactions run on the fragment manager that holds this
 * fragment, not on its child manager.
 */
package com.galmeto.module.entrance

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.quararen.logger.LogUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.constants.UserType
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R
import com.galmeto.module.detail.GuildDetailsFragment

class RootFragment : BaseFragment<ApplyGuildViewModel>() {

    /**
     * Assigned only when a details fragment is created, either by setViewData for non-Normal users
     * or by showGuildDetail.
     */
    lateinit var guildDetailsFragment: GuildDetailsFragment
    /**
     * Assigned only when a list fragment is created, either by setViewData for Normal users or by
     * showGuildList.
     */
    lateinit var organizeFragment: OrganizeFragment

    override fun requestLayoutId(): Int {
        return R.layout.fragment_root
    }

    override fun initData(argments: Bundle?) {

    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Normal users start on the guild list, and every other user type starts on the guild
        // details.
        if (GuildInfoManager.getUserType() == UserType.Normal.type) {
            var transaction = requireFragmentManager().beginTransaction()
             organizeFragment = OrganizeFragment()
            transaction.replace(R.id.flRoot, organizeFragment)
            // commitAllowingStateLoss does not throw if the state is already saved, unlike the
            // plain commit used by the swap methods.
            transaction.commitAllowingStateLoss()
        } else {
            var transaction = requireFragmentManager().beginTransaction()
            guildDetailsFragment = GuildDetailsFragment()
            transaction.replace(R.id.flRoot, guildDetailsFragment)
            transaction.commitAllowingStateLoss()
        }

    }

    override fun initView(rootView: View) {
    }

    fun showGuildDetail() {
        val transaction: FragmentTransaction = fragmentManager!!.beginTransaction()
        val fragment = fragmentManager!!.findFragmentById(R.id.flRoot)
        // Swaps only when the container holds some fragment other than the details fragment, so
        // repeated calls do nothing. The remove call reads organizeFragment, which must already be
        // assigned.
        if(fragment != null && fragment !is GuildDetailsFragment){
            transaction.remove(organizeFragment);
            guildDetailsFragment = GuildDetailsFragment()
            transaction.add(R.id.flRoot, guildDetailsFragment)
            transaction.commit()
            LogUtil.d("当前不是 GuildDetailsFragment")
        }else{
            LogUtil.d("当前是 GuildDetailsFragment")
        }

    }

    fun showGuildList(){
        val transaction: FragmentTransaction = fragmentManager!!.beginTransaction()
        val fragment = fragmentManager!!.findFragmentById(R.id.flRoot)
        if(fragment != null && fragment !is OrganizeFragment){
            // Reads guildDetailsFragment, so it must have been assigned earlier by setViewData or
            // showGuildDetail.
            transaction.remove(guildDetailsFragment);
            organizeFragment = OrganizeFragment()
            transaction.add(R.id.flRoot, organizeFragment)
            transaction.commit()
            LogUtil.d("当前不是1 organizeFragment")
        }else{
            LogUtil.d("当前是1 organizeFragment")
        }
    }
}
