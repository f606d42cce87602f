/*
 * Shows the user's medals and entry effects in two lists, plus a fans switch, all filled from one
 * achievement model. Wearing a medal or an effect goes to the view model and is followed by a
 * fresh getAchievement, so the lists are redrawn from the server's answer rather than edited
 * locally. The fans switch only sends its new state.
 */
package com.galmeto.moudule.user.achievement

import android.os.Bundle
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.AchievementModel
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.AchievementAdapter
import com.galmeto.moudule.user.adapter.AchievementEnterAdapter

/** My achievements: the medals (worn or taken off by their status tip), the entry effects and the fans switch. */
@Route(path = "/userCenter/myAchievement")
class MyAchievementActivity : BaseActivity<MyAchievementViewModel>() {
    private val medalAdapter = AchievementAdapter()
    private val effectAdapter = AchievementEnterAdapter()

    override fun requestLayoutId() = R.layout.activity_my_achievement

    override fun observeLiveData() {
        viewModel.achievementLiveData.observe(this) { model ->
            medalAdapter.setNewData(model.medals_items.flatMap { it.items })
            effectAdapter.setNewData(model.entry_effect)
            // Any value other than 1 shows the switch off.
            findViewById<CheckBox>(R.id.cbFansSwitch).isChecked = model.fans_switch == 1
        }
        // The worn state comes back from the server with the list.
        viewModel.onWearLiveData.observe(this) { viewModel.getAchievement() }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的成就")
        findViewById<RecyclerView>(R.id.rvMedals).apply {
            layoutManager = LinearLayoutManager(this@MyAchievementActivity)
            adapter = medalAdapter
        }
        findViewById<RecyclerView>(R.id.rvEffects).apply {
            layoutManager = LinearLayoutManager(this@MyAchievementActivity)
            adapter = effectAdapter
        }
        // Any child click on a medal row triggers the wear request, unlike the effect list, which
        // checks the view id.
        medalAdapter.setOnItemChildClickListener { _, _, position ->
            val medal = medalAdapter.data[position]
            // Records the tapped medal in the view model before the wear request goes out.
            viewModel.setLastBean(medal)
            viewModel.onWearAchieve(medal)
        }
        effectAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_achienter_status) {
                // LifeCircleCall ties the callback to this activity; when it answers, the whole
                // achievement model is reloaded.
                viewModel.wearEffect(effectAdapter.data[position], LifeCircleCall<AchievementModel.EntryEffectItem>(this) {
                    viewModel.getAchievement()
                })
            }
        }
        findViewById<CheckBox>(R.id.cbFansSwitch).setOnClickListener {
            // The checkbox has already flipped when the click runs, so isChecked is the newly
            // wanted value.
            viewModel.switchFans(if ((it as CheckBox).isChecked) 1 else 0)
        }
        viewModel.getAchievement()
    }
}
