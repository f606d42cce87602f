/*
 * Fetches pages of fans or followed users from FansFollowListReposity and hands each page, or a
 * failure, to the single registered FollowFansListner. Follow and cancel requests go through
 * UserReposity; a response whose code is not CODE_OK is turned into an error, while successful
 * responses may signal a medal event through showYaMedalsLiveData and a row change through
 * followLiveData. observerFollowFansList must be called before loading, since results are
 * otherwise dropped.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.fansfollowlist.FansFollowListReposity
import com.galmeto.base.service.user.UserReposity

class FansListFollowViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val followLiveData: MutableLiveData<FollowWrap> by lazy {
        MutableLiveData<FollowWrap>()
    }

    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    private var mFansFollowList: FollowFansListner? = null


    interface FollowFansListner {
        fun onFollowSuccess(npi: Int, list: List<CpncernModel>)
        fun onFaild()
    }

    fun observerFollowFansList(listner: FollowFansListner) {
        mFansFollowList = listner
    }

    fun getList(uid: Int, cpi: Int) {
        val repo = getRepo(FansFollowListReposity::class.java)
        repo.getFansList(uid, UserInfoManager.getUserId(), cpi).subscribe({

            // Fan pages get is_concern filled from isFollow so the follow button reflects it; the
            // concern list is passed on without this step.
            it.data?.forEach {
                it.is_concern = it.isFollow()
            }
            mFansFollowList?.onFollowSuccess(it.npi, it.data)
        }, {
            mFansFollowList?.onFaild()
        })
    }

    class FollowWrap(val cpncernModel: CpncernModel, val type: Boolean)

    fun getMyConcern(uid: Int, cpi: Int) {
        val repo = getRepo(FansFollowListReposity::class.java)
        repo.getMyConcernList(uid, UserInfoManager.getUserId(), cpi).subscribe({
            mFansFollowList?.onFollowSuccess(it.npi, it.data)
        }, {
            mFansFollowList?.onFaild()
        })
    }

    /**
     * type: 关注or取消关注
     */
    fun follow(cpncernModel: CpncernModel, type: String) {
        val repo = getRepo(UserReposity::class.java)
        repo.followUser(UserInfoManager.getUserId(), type, cpncernModel.uid, "")
            .map {

                // Throwing here routes a non-OK code to the error branch, so its message is
                // toasted instead of updating the list.
                if (CODE_OK != it.getCode()) {
                    throw RenovaceException(it.getCode(), it.getMessage())
                }
                return@map it
            }.subscribe({
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                if (it.isData) {
                    followLiveData.value = FollowWrap(cpncernModel, type == type)
                }

            }, {
                it.printStackTrace()
                // Errors without a message are only printed, with no toast.
                if (!TextUtils.isEmpty(it.message)) {
                    it.message?.let { msg ->
                        Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }


}
