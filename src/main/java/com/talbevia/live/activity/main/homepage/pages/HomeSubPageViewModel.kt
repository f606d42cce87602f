/*
 * Fetches room lists, home text, switches and config through repositories and publishes each
 * result into its own MutableLiveData for the page to observe. getPageAnchor sends the "rm" tag to
 * requestTogether, which splits one list between topLiveData and anchorLiveData. Failures of the
 * list calls all post to anchorErrorLiveData. Entering a room starts at startEnterRoom, which
 * drops fast repeat taps and then goes to getEnterRoom for managers or through checkIsInBlackList
 * for everyone else, which may raise a dialog instead. lastClickTime is the mutable state shared
 * between those calls.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {


    val anchorLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val followPlayingLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val anchorErrorLiveData by lazy { MutableLiveData<Unit>() }
    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() }
    val hometextLiveData by lazy { MutableLiveData<List<HomeTextBean>>() }
    val isRechargeLiveData by lazy { MutableLiveData<IsRechargeModel>() }
    val topLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val bottomLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val newrecomLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val followLiveData by lazy { MutableLiveData<LiveModel>() }
    val shopSwitchLiveData by lazy { MutableLiveData<Switch>()}

    val nearbyLiveData by lazy { MutableLiveData<List<NearbyModel>>() }

    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy { MutableLiveData() }
    /**
     * Time of the previous startEnterRoom call; it is overwritten on every call, including calls
     * that are rejected.
     */
    private var lastClickTime: Long = 0
    val blackDialogLiveData: MutableLiveData<Unit> by lazy { MutableLiveData() }
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy { MutableLiveData() }

    val configLiveModel: MutableLiveData<ConfigBean> by lazy { MutableLiveData() }

    val wxConfigLiveModel: MutableLiveData<ConfigBean> by lazy { MutableLiveData() }
    val signLiveModel: MutableLiveData<SignBean> by lazy { MutableLiveData() }


    val nearAllBeanLiveModel: MutableLiveData<NearAllBean> by lazy { MutableLiveData() }

    /**
     * Seeding with the construction time means a tap within the first second after creation is
     * ignored.
     */
    init {
        lastClickTime = System.currentTimeMillis()
    }

    fun isRecharge() {
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId())
            .subscribe({ model -> isRechargeLiveData.value = model }, { e -> e.printStackTrace() })
    }

    /**
     * Any tag other than "rm" loads its list straight into anchorLiveData; "rm" needs the top/rest
     * split done in requestTogether.
     */
    fun getPageAnchor(tag: String) {
        if (tag == "rm")
            requestTogether()
        else {
            getRepo(LiveReposity::class.java).liveList(
                UserInfoManager.getUserId().toString(),
                tag
            )
                .subscribe({ anchorLiveData.value = it }, {
                    anchorErrorLiveData.value = Unit
                })
        }
    }

    /**
     * Errors post to the same anchorErrorLiveData as the page list calls, so an observer cannot
     * tell which request failed.
     */
    fun getFocuson() {
        getRepo(LiveReposity::class.java).liveGuanzhuList(
            UserInfoManager.getUserId().toString()
        )
            .subscribe({ followPlayingLiveData.value = it }, {
                anchorErrorLiveData.value = Unit
            })
    }

    fun homeText(){
        // The error handler is empty, so a failure leaves hometextLiveData with its previous
        // value.
        getRepo(LiveReposity::class.java).homeText(
            UserInfoManager.getUserId().toString()
        ).subscribe({ hometextLiveData.value = it }, {
        })
    }

    fun requestTogether() {
        getRepo(LiveReposity::class.java).liveList(
            UserInfoManager.getUserId().toString(), "rm"
        ).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isNotEmpty()) {
                    // Example: 5 rooms give topLiveData items 0 and 1 and anchorLiveData items 2
                    // to 4. 2 rooms put both in topLiveData and an empty list in anchorLiveData. 0
                    // rooms post only the empty anchor list and leave topLiveData unchanged.
                    if (it.size <= 2) {
                        topLiveData.value = it.subList(0, it.size)
                        anchorLiveData.value = it.subList(0, 0)
                    } else {
                        topLiveData.value = it.subList(0, 2)
                        anchorLiveData.value = it.subList(2, it.size)
                    }

                } else {
                    anchorLiveData.value = it.subList(0, 0)

                }

            }, {
                    it.printStackTrace()
                    anchorErrorLiveData.value = Unit
                })


    }

    /**
     * secret is forwarded as given: the manager path passes "1" and the non-secret path passes an
     * empty string.
     */
    fun getEnterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid, liveModel.avRoomId, secret,
            UserInfoManager.getUserId()
        ).subscribe({
                    // For secret rooms the stream URL from the response is written into the
                    // caller's LiveModel before it is wrapped and posted.
                    if (liveModel.isSecret) {
                        liveModel.steamurl = it.steamurl
                    }
                    entenModelLiveData.value = EnterRoomWrap(liveModel, it)
                }, {
                    // Shows the error message as a toast; that message may be null.
                    ToastUtil.show(application, it.message)
                })
    }
    /**
     * 点击进入直播间
     */
    fun startEnterRoom(liveModel: LiveModel) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: taps at 0 ms and 600 ms give a difference of 600, so the second tap returns.
        // lastClickTime has already moved to 600, so a third tap at 1400 (difference 800) is also
        // dropped. Taps that keep coming less than a second apart never get through.
        val clickTimeDiff = currentTimeMillis - lastClickTime
        lastClickTime = currentTimeMillis
        if (clickTimeDiff < 1000) {
            return
        }
        Log.d("QWER", "startEnterRoom: ")
        // Nothing happens when UserInfoManager returns no user info.
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager){
                getEnterRoom(liveModel, "1")
            }else{
                checkIsInBlackList(liveModel)
            }
        }

    }
    private fun checkIsInBlackList(liveModel: LiveModel) {
        // Searches the host's blacklist for the current user. A countNum of 0 lets the entry
        // continue; any other count raises blackDialogLiveData.
        getRepo(LiveReposity::class.java).getGroupManage(
            0, liveModel.host.uid, liveModel.host.uid,
            "blacklist", "search",UserInfoManager.getUserId()
        ).subscribe({
            if (it.countNum == 0) {
                        // Secret rooms are not entered here; only the secret dialog LiveData
                        // receives the model.
                        if (liveModel.isSecret) {
                            showSecretDialogLiveModel.value = liveModel
                        } else {
                            getEnterRoom(liveModel, "")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                }, {
                    it.printStackTrace()
                    // Unlike getEnterRoom, the message toast is skipped when the error has no
                    // message.
                    it.message?.asToast(application)
                })
    }

    fun getShopSwitch(){
        // The app version code, converted to a string, is sent with the "shopSwitch" key.
        getRepo(ConfigReposity::class.java).getSwitchs(
            UserInfoManager.getUserId(),
            "shopSwitch", AppUtil.getVersionCode(AppCache.getContext())
                .toString() + ""
        ).subscribe({ shopSwitchLiveData.value = it }, { e -> e.printStackTrace() })
    }

    fun liveListStatistics(posi: String, type: String) {
        // Both result handlers are empty, so success and failure leave no trace in this view
        // model.
        getRepo(UserReposity::class.java).liveListStatistics(
            UserInfoManager.getUserId(),
            type,
            posi
        ).subscribe({}, {})
    }
    /**
     * 获取其他配置
     */
    fun commonUserConfig() {
        // The result goes to configLiveModel; failures are only printed.
        getRepo(ConfigReposity::class.java).commonUserConfig(UserInfoManager.getUserId())
            .subscribe({ configLiveModel.value = it }, { e -> e.printStackTrace() })
    }


    fun nearbyList() {
    }

    fun wxNewConfig() {
    }

    /**
     * Pairs the room the user tapped with the server's entry response for observers of
     * entenModelLiveData.
     */
    class EnterRoomWrap(
        val liveModel: LiveModel,
        val entenModel: EntenModel?
    )
}
