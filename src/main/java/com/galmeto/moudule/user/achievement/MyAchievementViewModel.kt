/*
 * Backs the achievement screen. It asks UserReposity for the current user's achievement data and
 * pushes the result into achievementLiveData, and it sends wear or take-off requests for medals
 * and entry effects. Every request is keyed by the user id from UserInfoManager, its subscription
 * is not stored, and a failure only prints a stack trace. After a medal change succeeds, it starts
 * a user-info reload and emits the medal on onWearLiveData without waiting for that reload. After
 * an entry-effect change succeeds, it flips the item's isWear and hands the item back through the
 * caller's LifeCircleCall.
 */
package com.galmeto.moudule.user.achievement

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

import org.greenrobot.eventbus.EventBus

class MyAchievementViewModel(application: Application) :
    BaseViewModel(application) {


    /**
     * Item last passed to setLastBean; it stays null until then.
     */
    var lastBeen: AchievementModel.MedalsItemsBean.ItemsBean? = null

    val achievementLiveData: MutableLiveData<AchievementModel> by lazy {
        MutableLiveData<AchievementModel>()
    }

    val onWearLiveData: MutableLiveData<AchievementModel.MedalsItemsBean.ItemsBean> by lazy {
        MutableLiveData<AchievementModel.MedalsItemsBean.ItemsBean>()
    }


    fun setLastBean(lastBeen: AchievementModel.MedalsItemsBean.ItemsBean) {
        this.lastBeen = lastBeen
    }

    fun getAchievement() {
        getRepo(UserReposity::class.java).getAchievement(UserInfoManager.getUserId().toString())
            .subscribe({
                // Assigning value throws when called off the main thread, so this relies on the
                // repository result arriving there.
                achievementLiveData.value = it
            }, { it.printStackTrace() })
    }

    fun onWearAchieve(model: AchievementModel.MedalsItemsBean.ItemsBean) {
        // A worn medal sends the literal "unweare" instead of its field, so the same call takes it
        // off: isOnWeared true sends "unweare", false sends model.field.
        var medals: String = if (model.isOnWeared) "unweare" else model.field
        getRepo(UserReposity::class.java).getWearMedals(
            UserInfoManager.getUserId().toString(),
            medals
        ).subscribe({
            // getUserInfo only starts a request, so onWearLiveData fires before the refreshed user
            // info is stored and before the "refresh" event is posted.
            getUserInfo()
            onWearLiveData.value = model
        }, { it.printStackTrace() })

    }

    private fun getUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            EventBus.getDefault().post(MessageEvent("refresh"))
        }, { it.printStackTrace() })
    }

    /**
     * flag is passed through unchanged and the response is ignored.
     */
    fun switchFans(flag: Int) {
        getRepo(UserReposity::class.java).achievementSwitchFans(UserInfoManager.getUserId().toString(),flag).subscribe({
        },{it.printStackTrace()})
    }

    fun wearEffect(
        model: AchievementModel.EntryEffectItem,
        lifeCallBack: LifeCircleCall<AchievementModel.EntryEffectItem>
    ) {
        // Sends 0 to take a worn effect off; otherwise it sends the item's id as an Int to wear
        // it.
        getRepo(UserReposity::class.java).wearEffect(
            UserInfoManager.getUserId().toString(),
            if (model.isWear) 0 else model.id.toInt()
        )
            .subscribe({
                // isWear flips only after the server accepts, so the callback receives the new
                // state. On failure the model is left as it was and the callback is not called.
                model.isWear = !model.isWear
                lifeCallBack.onNext(model)

            }, {
                it.printStackTrace()
            })
    }

    fun wearVipEffect(
        model: AchievementModel.EntryEffectItem,
        lifeCallBack: LifeCircleCall<AchievementModel.EntryEffectItem>
    ) {
        // Same flow as wearEffect, but against the VIP effect request.
        getRepo(UserReposity::class.java).wearVipEffect(
            UserInfoManager.getUserId().toString(),
            if (model.isWear) 0 else model.id.toInt()
        )
            .subscribe({
                model.isWear = !model.isWear
                lifeCallBack.onNext(model)

            }, {
                it.printStackTrace()
            })
    }

}
