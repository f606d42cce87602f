/*
 * Server settings, switches, version checks, charge offers, payments, gold-anchor unlocks and
 * account switching, each as one remote call. Every method wraps a single apiService call in a
 * SimpleDataSource and returns the Observable from startFetchData. The call is filtered first, so
 * a reply whose code is not CODE_OK becomes a RenovaceException carrying that code and message.
 * Single-object methods also fail with "empty data" when the reply has no data.
 */
package com.galmeto.base.service.config

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.AliPayResultBean
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.NewWxUserGetGiftBean
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.WxPayBean
import com.galmeto.base.bean.config.FirstChangeConfig
import com.galmeto.base.bean.config.FirstChargeNewConfig
import com.galmeto.base.bean.config.ShowAdConf
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import io.reactivex.Observable

/**
 * Server switches and settings, version check, first-charge offers, gold-anchor unlocks and
 * account switching.
 */
open class ConfigReposity : BaseReposity<ConfigService>() {

    /**
     * The caller passes the whole url, so the host is chosen outside this class.
     */
    fun getHostConfig(url: String): Observable<ConfigBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getHostConfig(url).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * uid, key and version go to the service unchanged; the Switch is emitted only from an OK
     * reply with data.
     */
    fun getSwitchs(uid: Int, key: String, version: String): Observable<Switch> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getSwitchs(uid, key, version).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Keyed by app id rather than by user.
     */
    fun getShowAdConf(appid: String): Observable<ShowAdConf> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getShowAdConf(appid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Takes no arguments, so every user gets the same request.
     */
    fun getBootImg(): Observable<BootImg> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getBootImg().filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The version check keys on platform, appid and source, in that order.
     */
    fun getVersion(platform: String, appid: String, source: String): Observable<UpDataModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getVersion(platform, appid, source).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Uses the numeric uid, like getSwitchs and commonUserConfig; the account methods below take
     * uid as text.
     */
    fun isRecharge(uid: Int): Observable<IsRechargeModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.isRecharge(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Returns the same ConfigBean type as getHostConfig, but looked up by user.
     */
    fun commonUserConfig(uid: Int): Observable<ConfigBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.commonUserConfig(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * listFilterHttpCode turns a null data field into an empty list, so having no tabs is a normal
     * result here, not an error.
     */
    fun activeColumn(uid: Int, type: String): Observable<List<ActiveTabModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.activeColumn(uid, type).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * The uid is passed as text, and the room comes back as a LiveModel.
     */
    fun getFitRoom(uid: String): Observable<LiveModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFitRoom(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Typed Any, yet filterHttpCode still needs non-null data: an OK reply without data reaches
     * the subscriber as an error.
     */
    fun xrtjAndFirstEnter(uid: String, type: Int, action: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.xrtjAndFirstEnter(uid, type, action).filterHttpCode() }
        ).startFetchData()
    }

    fun luxurySignIn(uid: String): Observable<SignBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.luxurySignIn(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * step is passed through unchanged to the guide-gift request.
     */
    fun getWxUserGuideGift(uid: String, step: Int): Observable<NewWxUserGetGiftBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getWxUserGuideGift(uid, step).filterHttpCode() }
        ).startFetchData()
    }

    fun accountRelationPage(uid: String): Observable<AccountSwitchBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.accountRelationPage(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * uid and del_uid are both strings, passed in that order; as with xrtjAndFirstEnter, an OK
     * reply without data arrives as an error.
     */
    fun delAccountRelation(uid: String, del_uid: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.delAccountRelation(uid, del_uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Emits a LoginModel for uid; what is done with it is left to the caller.
     */
    fun switchLogin(uid: String): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.switchLogin(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Takes uid as Int; the newer offer below, getFirstChargeConfigNew, is keyed by appid instead.
     */
    fun getFirstChangeConfig(uid: Int): Observable<FirstChangeConfig> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFirstChangeConfig(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun getUserGiftBag(uid: String): Observable<UserGiftBagBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUserGiftBag(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun getFirstChargeConfigNew(appid: String): Observable<FirstChargeNewConfig> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFirstChargeConfigNew(appid).filterHttpCode() }
        ).startFetchData()
    }

    fun getMaoTaiInformation(): Observable<MaoTaiBagInformation> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMaoTaiInformation().filterHttpCode() }
        ).startFetchData()
    }

    /**
     * All seven parameters are strings passed in this order, so a swapped pair compiles but sends
     * the wrong values.
     */
    fun aliPay(
            uid: String,
            pay_type: String,
            goods_type: String,
            pay_way: String,
            appid: String,
            channel: String,
            auid: String
    ): Observable<AliPayResultBean> {
        return SimpleDataSource(
                dataSourceRemote = {
                    apiService.aliPay(uid, pay_type, goods_type, pay_way, appid, channel, auid).filterHttpCode()
                }
        ).startFetchData()
    }

    /**
     * Takes the same parameters as aliPay plus trade_type, placed between pay_way and appid.
     */
    fun weixPay(
            uid: String,
            pay_type: String,
            goods_type: String,
            pay_way: String,
            trade_type: String,
            appid: String,
            channel: String,
            auid: String
    ): Observable<WxPayBean> {
        return SimpleDataSource(
                dataSourceRemote = {
                    apiService.weixPay(uid, pay_type, goods_type, pay_way, trade_type, appid, channel, auid).filterHttpCode()
                }
        ).startFetchData()
    }

    /**
     * Emits the same UnlockGoldAnchorBean type as getUnlockGoldTimes, from a different request.
     */
    fun getUnlockGoldAnchor(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUnlockGoldAnchor(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun getUnlockGoldTimes(uid: String): Observable<UnlockGoldAnchorBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUnlockGoldTimes(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * position is the only Int argument; with Observable<Any>, success needs non-null data, as for
     * the other Any calls.
     */
    fun unlockGoldAnchor(uid: String, position: Int): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.unlockGoldAnchor(uid, position).filterHttpCode() }
        ).startFetchData()
    }
}
