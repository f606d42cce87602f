/*
 * Exposes user, account, admin, wallet, media and address endpoints of apiService as RxJava
 * Observables. Every method except followUser builds a SimpleDataSource whose dataSourceRemote
 * lambda calls the matching apiService endpoint, pipes the response through one of four extension
 * filters, and returns the stream from startFetchData. The filter chosen sets the element type.
 * filterHttpCode yields the bare model and listFilterHttpCode a List, while onlyFilterHttpCode and
 * listOnlyFilterHttpCode keep the CommonParseModel or CommonListResult wrapper. The class declares
 * no fields of its own, so its methods share no state here and need no call order.
 */
package com.galmeto.base.service.user

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.MovieWebSiteBean
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.AddressBean
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.EditInfoBean
import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.bean.LastMomentBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.module.localvideo.PhotoOrVideoBeen
import com.galmeto.base.bean.SelectCityBean
import com.galmeto.base.bean.ShareMaoBean
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.im.UserinfoBean
import io.reactivex.Observable

/**
 * Declared open, so it can be subclassed, but its methods are final by Kotlin's default: a
 * subclass can add calls but cannot replace these. The type argument UserService fixes the type of
 * apiService used in every lambda below.
 */
open class UserReposity : BaseReposity<UserService>() {

    /**
     * The only method typed Observable<Any?>, so subscribers must accept a null item even though
     * the response still goes through filterHttpCode.
     */
    fun getCancelAccount(uid: String): Observable<Any?>{
       return SimpleDataSource(
                dataSourceRemote = { apiService.getCancelAccount(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * uid is an Int here while many neighbouring calls take it as a String; every method forwards
     * its arguments unchanged, so callers must match each method's own parameter types.
     */
    fun getOrganizeUserType(uid: Int): Observable<OrganizeUserTypeBean>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getOrganizeUserType(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun getMomentThreeBefore(auid: String): Observable<LastMomentBean>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMomentThreeBefore(auid).filterHttpCode() }
        ).startFetchData()
    }


    /**
     * One of three calls here that take no arguments, with getTSData and getShareMaoInformation,
     * so nothing from the caller shapes the request.
     */
    fun middleButtonConfig(): Observable<MiddleButtonConfigBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.middleButtonConfig().filterHttpCode() }
        ).startFetchData()
    }



    fun getUserInfo(uid: Int): Observable<UserInfo>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUserInfo(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Yields the wrapper UinfoModelWrap, whereas getRoomUserInfo below yields a bare UinfoModel
     * from the same peerId and uid plus auid.
     */
    fun getUinfo(peerId: String, uid: Int): Observable<UinfoModelWrap>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUinfo(peerId, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Several ids must be packed by the caller into this single uids String; listFilterHttpCode
     * then turns the reply into a List<UserinfoBean>.
     */
    fun batchPortraitGet(uids: String): Observable<List<UserinfoBean>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.batchPortraitGet(uids).listFilterHttpCode() }
        ).startFetchData()
    }

    fun getRoomUserInfo(peerId: String,uid: Int,auid: String): Observable<UinfoModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getRoomUserInfo(peerId, uid,auid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Uses listOnlyFilterHttpCode, so the subscriber gets the CommonListResult wrapper rather than
     * a bare List; uid, type, cpi, room_type and mid go out in that order.
     */
    fun getFansRankList(uid: String, type: String, cpi: Int,room_type:String,mid:String): Observable<CommonListResult<GuardianModel>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getFansRankList(uid, type, cpi,room_type,mid).listOnlyFilterHttpCode() }
        ).startFetchData()
    }

    fun getUserLevel(uid: String): Observable<UserLevelModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getUserLevel(uid).filterHttpCode() }
        ).startFetchData()
    }


    /**
     * Sends only uid, with no page index or managerType, unlike the group-admin methods that
     * follow.
     */
    fun getManager(uid: String): Observable<List<ManagerModel>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getManager(uid).listFilterHttpCode() }
        ).startFetchData()
    }


    /**
     * managerType defaults to "get", and the sibling methods default it to "search", "del" and
     * "add". For example, getGroupadminList("10", "20", 1) sends managerType "get" with cpi 1.
     * Passing another string sends that string instead.
     */
    fun getGroupadminList(uid: String, adminUid: String, cpi: Int, managerType:String="get"): Observable<List<ManagerModel>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getGroupadminList(uid, adminUid, cpi, managerType).listFilterHttpCode() }
        ).startFetchData()
    }


    /**
     * Takes the same four arguments as getGroupadminList; only the endpoint and the "search"
     * default differ, and the result is again a List.
     */
    fun searchGroupadminList(uid: String, adminUid: String, cpi: Int, managerType:String="search"): Observable<List<ManagerModel>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchGroupadminList(uid, adminUid, cpi, managerType).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * Yields Observable<Any>, so subscribers receive an untyped item rather than a model.
     */
    fun delGroupadmin(uid: String, adminUid: String, cpi: Int, managerType:String="del"): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.delGroupadmin(uid, adminUid, cpi, managerType).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Same arguments as delGroupadmin, but the result is typed as a single ManagerModel rather
     * than Any.
     */
    fun addGroupadmin(uid: String, adminUid: String, cpi: Int, managerType:String="add"): Observable<ManagerModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.addGroupadmin(uid, adminUid, cpi, managerType).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Adds commandType and dellUid to the group-admin arguments, and all six values reach the
     * endpoint in declared order. managerType again defaults to "get".
     */
    fun getManagerGroupList(uid: String, adminUid: String, cpi: Int,
                            commandType: String, dellUid: String,
                            managerType:String="get"): Observable<List<ManagerModel>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getManagerGroupList(uid, adminUid, cpi,commandType,dellUid, managerType).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * Shares getManagerGroupList's signature but defaults managerType to "del" and yields one
     * ManagerModel instead of a List.
     */
    fun delManagerGroupList(uid: String, adminUid: String, cpi: Int,
                            commandType: String, dellUid: String,
                            managerType:String="del"): Observable<ManagerModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.delManagerGroupList(uid, adminUid, cpi,commandType,dellUid, managerType).filterHttpCode() }
        ).startFetchData()
    }
    /**
     * Completes the get/del/search trio with a "search" default; the multi-line lambda does the
     * same call-and-filter as the others.
     */
    fun searchManagerGroupList(uid: String, adminUid: String, cpi: Int,
                               commandType: String, dellUid: String,
                               managerType:String="search"): Observable<List<ManagerModel>> {
        return SimpleDataSource(
                dataSourceRemote = {
                    apiService.searchManagerGroupList(uid, adminUid, cpi, commandType, dellUid, managerType).listFilterHttpCode()
                }
        ).startFetchData()
    }

    fun getAchievement(uid: String): Observable<AchievementModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getAchievement(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * status is an Int forwarded as-is; this layer neither checks its range nor maps it to a
     * meaning.
     */
    fun achievementSwitchFans(uid: String,status:Int): Observable<Any>{
       return  SimpleDataSource(
                dataSourceRemote = { apiService.achievementSwitchFans(uid,status).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * wearEffect and wearVipEffect take identical arguments, uid as a String and effect as an Int,
     * and differ only in the endpoint called.
     */
    fun wearEffect(uid: String,effect:Int): Observable<Any>{
       return  SimpleDataSource(
                dataSourceRemote = { apiService.wearEffect(uid,effect).filterHttpCode() }
        ).startFetchData()
    }
    fun wearVipEffect(uid: String,effect:Int): Observable<Any>{
       return  SimpleDataSource(
                dataSourceRemote = { apiService.wearVipEffect(uid,effect).filterHttpCode() }
        ).startFetchData()
    }


    fun getMyWallet(uid: String): Observable<MyWalletModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMyWallet(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * medals is one String, so several medals must already be combined by the caller before this
     * call.
     */
    fun getWearMedals(uid: String, medals: String): Observable<Any>{
       return  SimpleDataSource(
                dataSourceRemote = { apiService.getWearMedals(uid,medals).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The only method that skips the response filter. The Observable<FollowResponse> from
     * apiService.followUser goes to SimpleDataSource directly, so the whole FollowResponse reaches
     * the subscriber and any status it holds is left for the subscriber to read.
     */
    fun followUser(uid: Int, type: String, followuid: String, rename: String): Observable<FollowResponse>{
       return  SimpleDataSource(
                dataSourceRemote = { apiService.followUser(uid, type, followuid, rename)}
        ).startFetchData()
    }

    fun userHomePage(uid: Int, muid: Int): Observable<UserHomePageModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.userHomePage(uid, muid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * enterlive and fineQualityAnchor both yield a LiveModel from a single Int uid through
     * filterHttpCode.
     */
    fun enterlive(uid: Int): Observable<LiveModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.enterlive(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Yields an EditInfoBean, while updateUserInfo below sends the edited fields and gets back
     * only an untyped item.
     */
    fun getMultInfo(uid: Int): Observable<EditInfoBean>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getMultInfo(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun familyAnchorList(uid: Int): Observable<List<FamilyBean>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.familyAnchorList(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * token and openid are forwarded unchanged; this method keeps neither.
     */
    fun uidBindWeiXin(uid: Int, token: String, openid: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.uidBindWeiXin(uid, token, openid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Both passwords are sent exactly as given; this method does no comparison of them.
     */
    fun modifyPwd(uid: String, oldpassword: String, newpassword: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.modifyPwd(uid, oldpassword, newpassword).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Identifies the account by cellphone rather than uid, sending the new password, code and cid
     * alongside it.
     */
    fun lostPasswd(cellphone: String, password: String, code: String, cid: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.lostPasswd(cellphone, password, code, cid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The only SMS call here that yields a model. The phone, recharge and youth-mode methods below
     * each take a code and an smsid, which the caller supplies.
     */
    fun sendSms(cellphone: String, type: String): Observable<SmsResult>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.sendSms(cellphone, type).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * changePhoneCheck and changePhoneBind take the same five Strings and differ only in the
     * endpoint called.
     */
    fun changePhoneCheck(uid: String, code: String, cellphone: String, smsid: String, type: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.changePhoneCheck(uid, code, cellphone, smsid, type).filterHttpCode() }
        ).startFetchData()
    }


    fun changePhoneBind(uid: String, code: String, cellphone: String, smsid: String, type: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.changePhoneBind(uid, code, cellphone, smsid, type).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * type is an Int here, whereas the two phone-change methods above take it as a String.
     */
    fun confirmRechargeSms(uid: String, code: String, smsid: String,type:Int): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.confirmRechargeSms(uid, code, smsid,type).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * uid and type are Ints here; cancelBindPhone below takes the same values minus type.
     */
    fun bindMobilePhone(uid: Int, cellphone: String, code: String, smsid: String, type: Int): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.bindMobilePhone(uid, cellphone, code, smsid, type).filterHttpCode() }
        ).startFetchData()
    }

    fun cancelBindPhone(uid: Int, cellphone: String, code: String, smsid: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.cancelBindPhone(uid, cellphone, code, smsid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * contact and content are forwarded as given, so empty strings reach the endpoint without any
     * check here.
     */
    fun postFeedBack(uid: Int, contact: String, content: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.postFeedBack(uid, contact, content).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * signinLog reads the record as a SignList; signin below sends for the same Int uid and yields
     * an untyped item.
     */
    fun signinLog(uid:Int):Observable<SignList>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.signinLog(uid).filterHttpCode()}
        ).startFetchData()
    }

    fun signin(uid:Int):Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.signin(uid).filterHttpCode()}
        ).startFetchData()
    }

    fun fineQualityAnchor(uid:Int):Observable<LiveModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.fineQualityAnchor(uid).filterHttpCode()}
        ).startFetchData()
    }
 
    /**
     * authtype defaults to 1, so identityAuth(7, name, cardId, phone) sends 1 unless a caller
     * passes another Int.
     */
    fun identityAuth(uid: Int, name: String, cardId: String, cellphone: String, authtype:Int = 1): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.identityAuth(uid, name, cardId, cellphone, authtype).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * buid and command are forwarded unchanged; no value of command is checked here.
     */
    fun optionBlackList(uid: Int, buid: Int, command: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.optionBlackList(uid, buid, command).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * is_anchor is a String defaulting to "true", not a Boolean, so the text "true" is sent unless
     * overridden. reportVideo below uses the same default.
     */
    fun reportUser(uid: Int, ruid: Int, reason: String, is_anchor:String = "true"): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.reportUser(uid, ruid, reason, is_anchor).filterHttpCode() }
        ).startFetchData()
    }

    fun joinfamily(uid: Int, code: String): Observable<JoinFamilyModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.joinfamily(uid, code).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * inx is an Int and seq a Long, both passed through unchanged; a Long can carry values beyond
     * Int's limit of 2147483647.
     */
    fun getBlacklist(uid: Int, inx: Int, seq: Long): Observable<BlackListModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getBlacklist(uid, inx, seq).filterHttpCode() }
        ).startFetchData()
    }

    fun getVipHonor(uid: Int): Observable<ViphonorModel>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getVipHonor(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * age is a String rather than a number and nickname_confirm is an Int; all seven values go to
     * the endpoint in declared order.
     */
    fun updateUserInfo(
            uid: Int,
            nickname: String,
            age: String,
            sign: String,
            sex: String,
            constellation: String,
            nickname_confirm: Int
    ): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.updateUserInfo(uid, nickname, age, sign, sex, constellation, nickname_confirm).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * liveListStatistics, homeTextClick and speechStatistics all yield Observable<Any>, so callers
     * get no typed data back from them.
     */
    fun liveListStatistics(uid: Int, type: String, posi: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.liveListStatistics(uid, type, posi).filterHttpCode() }
        ).startFetchData()
    }


    fun homeTextClick(textid:String):Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.homeTextClick(textid).filterHttpCode()}
        ).startFetchData()
    }


    fun speechStatistics(uid: String,posi:String,type:String):Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.speechStatistics(uid,posi,type).filterHttpCode()}
        ).startFetchData()
    }

    fun getTSData():Observable<HttpTsBean>{
       return SimpleDataSource(
               dataSourceRemote = { apiService.getTSData().filterHttpCode()}
       ).startFetchData()
    }

    /**
     * passwd is an Int, so an entry typed as "0123" and parsed to Int arrives as 123.
     * closeAdolescent takes the same pair.
     */
    fun startAdolescent(uid: Int, passwd: Int): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.startAdolescent(uid, passwd).filterHttpCode() }
        ).startFetchData()
    }

    fun closeAdolescent(uid: Int, passwd: Int): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.closeAdolescent(uid, passwd).filterHttpCode() }
        ).startFetchData()
    }

    /** Youth mode off without its password: a code sent to the user's own phone (sendSms type "6") instead. */
    fun closeAdolescentByCode(uid: Int, code: String, smsid: String): Observable<Any>{
        // code and smsid are Strings, unlike the Int passwd of closeAdolescent, so leading zeros
        // in the code are kept.
        return SimpleDataSource(
                dataSourceRemote = { apiService.closeAdolescentByCode(uid, code, smsid).filterHttpCode() }
        ).startFetchData()
    }



    /**
     * uid and targetUid are separate Ints sent with type and cpi; listFilterHttpCode yields a List
     * of PhotoOrVideoBeen, a type from the local video module.
     */
    fun listUserPhotoVideo(uid: Int,targetUid:Int,type:String,cpi:Int): Observable<List<PhotoOrVideoBeen>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.listUserPhotoVideo(uid,targetUid , type ,cpi).listFilterHttpCode() }
        ).startFetchData()
    }

    /**
     * pass_list and on_list are separate Strings, so items must be grouped by the caller; this
     * method neither splits nor checks them.
     */
    fun delUserVideoPhoto(uid: Int, pass_list: String, on_list: String, type: String): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.delUserVideoPhoto(uid, pass_list, on_list, type).filterHttpCode() }
        ).startFetchData()
    }



    /**
     * Unlike listUserPhotoVideo, every id here is a String, including uid and targetUid.
     */
    fun  enterVideo(uid: String,targetUid: String,id: String): Observable<EnterVideo>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.enterVideo(uid,targetUid , id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * type is an Int forwarded unchanged, and the MomontLike result is that call's filtered
     * response.
     */
    fun likeVideo(uid: String,type:Int,id: String): Observable<MomontLike>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.likeVideo(uid,type , id).filterHttpCode() }
        ).startFetchData()
    }

    fun shareVideo(uid: String,id: String): Observable<VideoShare>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.shareVideo(uid, id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * uid is an Int while ruid and video_id are Strings. is_anchor defaults to the String "true",
     * as in reportUser.
     */
    fun reportVideo(uid: Int, ruid: String, reason: String,type:String, video_id: String,is_anchor:String="true"): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.reportVideo(uid, ruid, reason, type, video_id,is_anchor).filterHttpCode() }
        ).startFetchData()
    }

    fun topicList(uid: String): Observable<List<TopicBean>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.topicList(uid).listFilterHttpCode() }
        ).startFetchData()
    }



    /**
     * Sends seven values in declared order, with mine_type and is_top as Ints and the rest as
     * Strings. topic_id and topic_name travel separately, so the caller keeps them consistent.
     */
    fun pubMoment(uid: String, content: String, topic_id: String, topic_name: String,address:String,mine_type:Int,is_top:Int): Observable<Any>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.pubMoment(uid, content, topic_id, topic_name,address,mine_type,is_top).filterHttpCode() }
        ).startFetchData()
    }
    fun getAddress(uid :String):Observable<AddressBean>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.getAddress(uid).filterHttpCode()}
        ).startFetchData()
    }
    fun getRmCity(uid:String):Observable<SelectCityBean>{
        return SimpleDataSource(
                dataSourceRemote = {apiService.getRmCity(uid).filterHttpCode()}
        ).startFetchData()
    }

    /**
     * Uses onlyFilterHttpCode, so the result keeps the CommonParseModel wrapper, typed Any inside,
     * rather than a bare model; is_default is an Int.
     */
    fun setAddress(uid:String,province:String,city:String,is_default:Int):Observable<CommonParseModel<Any>>{
        return SimpleDataSource(
                dataSourceRemote = { apiService.setAddress(uid,province,city,is_default).onlyFilterHttpCode()}
        ).startFetchData()
    }

   fun getShareMaoInformation():Observable<ShareMaoBean>{
       return SimpleDataSource(
               dataSourceRemote = { apiService.getShareMaoInformation().filterHttpCode()}
       ).startFetchData()
   }

   /**
    * Yields a bare List through listFilterHttpCode, whereas addMovieWebSite and deleteMovieWebSite
    * below keep the CommonParseModel wrapper.
    */
   fun getMovieWebSite(uid :String):Observable<List<MovieWebSiteBean>>{
       return SimpleDataSource(
               dataSourceRemote = {apiService.getMovieWebSite(uid).listFilterHttpCode()}
       ).startFetchData()

   }

   /**
    * url and name are forwarded as given; nothing here checks the url's format.
    */
   fun addMovieWebSite(uid :String,url:String,name:String):Observable<CommonParseModel<Any>>{
       return SimpleDataSource(
               dataSourceRemote = {apiService.addMovieWebSite(uid,url,name).onlyFilterHttpCode()}
       ).startFetchData()
   }

   /**
    * The String id is sent with uid, and the CommonParseModel<Any> wrapper comes back as it does
    * from setAddress.
    */
   fun deleteMovieWebSite(uid :String,id:String):Observable<CommonParseModel<Any>>{
       return SimpleDataSource(
               dataSourceRemote = {apiService.deleteMovieWebSite(uid,id).onlyFilterHttpCode()}
       ).startFetchData()
   }
}
