/*
 * Retrofit turns each method into a POST whose relative path resolves against the base URL, with
 * each @Field parameter written as a URL-encoded form value under its annotation's name. Most
 * responses parse into CommonParseModel around the payload type. The exceptions are followUser,
 * which parses straight into FollowResponse, and getFansRankList, which parses into
 * CommonListResult. Several groups of calls post an identical set of fields and differ only in
 * path and payload type.
 */
package com.galmeto.base.service.user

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
import com.galmeto.im.UserinfoBean
import com.galmeto.module.localvideo.PhotoOrVideoBeen
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The platform API's user calls behind UserReposity; each method posts its parameters as form
 * fields to user/<method name>.
 */
interface UserService {
    /**
     * The payload type Any? is the only nullable payload declared in this interface, and uid is a
     * String here.
     */
    @FormUrlEncoded
    @POST("user/getCancelAccount")
    fun getCancelAccount(@Field("uid") uid: String): Observable<CommonParseModel<Any?>>

    /**
     * uid is an Int here, so 42 is sent as uid=42, the same bytes that the String "42" gives in
     * getCancelAccount.
     */
    @FormUrlEncoded
    @POST("user/getOrganizeUserType")
    fun getOrganizeUserType(@Field("uid") uid: Int): Observable<CommonParseModel<OrganizeUserTypeBean>>

    @FormUrlEncoded
    @POST("user/getMomentThreeBefore")
    fun getMomentThreeBefore(@Field("auid") auid: String): Observable<CommonParseModel<LastMomentBean>>

    @POST("user/middleButtonConfig")
    fun middleButtonConfig(): Observable<CommonParseModel<MiddleButtonConfigBean>>

    @FormUrlEncoded
    @POST("user/getUserInfo")
    fun getUserInfo(@Field("uid") uid: Int): Observable<CommonParseModel<UserInfo>>

    /**
     * The payload is UinfoModelWrap, while getRoomUserInfo, which adds an auid field, gets a
     * UinfoModel directly.
     */
    @FormUrlEncoded
    @POST("user/getUinfo")
    fun getUinfo(@Field("peerId") peerId: String, @Field("uid") uid: Int): Observable<CommonParseModel<UinfoModelWrap>>

    /**
     * All ids travel in the single uids field, so the caller must join them into one string before
     * the call; the reply is a list of UserinfoBean.
     */
    @FormUrlEncoded
    @POST("user/batchPortraitGet")
    fun batchPortraitGet(@Field("uids") uids: String): Observable<CommonParseModel<List<UserinfoBean>>>

    @FormUrlEncoded
    @POST("user/getRoomUserInfo")
    fun getRoomUserInfo(
        @Field("peerId") peerId: String,
        @Field("uid") uid: Int,
        @Field("auid") auid: String
    ): Observable<CommonParseModel<UinfoModel>>

    /**
     * Unlike the calls around it, this body parses into CommonListResult rather than
     * CommonParseModel; cpi is the only Int among the five fields, and room_type keeps its
     * underscore on the wire.
     */
    @FormUrlEncoded
    @POST("user/getFansRankList")
    fun getFansRankList(
        @Field("uid") uid: String,
        @Field("type") type: String,
        @Field("cpi") cpi: Int,
        @Field("room_type") room_type: String,
        @Field("mid") mid: String
    ): Observable<CommonListResult<GuardianModel>>

    @FormUrlEncoded
    @POST("user/getUserLevel")
    fun getUserLevel(@Field("uid") uid: String): Observable<CommonParseModel<UserLevelModel>>

    @FormUrlEncoded
    @POST("user/getManager")
    fun getManager(@Field("uid") uid: String): Observable<CommonParseModel<List<ManagerModel>>>

    /**
     * getGroupadminList, searchGroupadminList, delGroupadmin and addGroupadmin post the same four
     * fields (uid, adminUid, cpi and managerType) and differ only in path and payload: a list for
     * the two reads, Any for delGroupadmin and one ManagerModel for addGroupadmin.
     */
    @FormUrlEncoded
    @POST("user/getGroupadminList")
    fun getGroupadminList(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<List<ManagerModel>>>

    @FormUrlEncoded
    @POST("user/searchGroupadminList")
    fun searchGroupadminList(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<List<ManagerModel>>>

    @FormUrlEncoded
    @POST("user/delGroupadmin")
    fun delGroupadmin(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/addGroupadmin")
    fun addGroupadmin(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<ManagerModel>>

    /**
     * This call and the two after it share the same six fields, including commandType and dellUid;
     * delManagerGroupList returns a single ManagerModel and the other two return a list.
     */
    @FormUrlEncoded
    @POST("user/getManagerGroupList")
    fun getManagerGroupList(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("commandType") commandType: String,
        @Field("dellUid") dellUid: String,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<List<ManagerModel>>>

    @FormUrlEncoded
    @POST("user/delManagerGroupList")
    fun delManagerGroupList(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("commandType") commandType: String,
        @Field("dellUid") dellUid: String,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<ManagerModel>>

    @FormUrlEncoded
    @POST("user/searchManagerGroupList")
    fun searchManagerGroupList(
        @Field("uid") uid: String,
        @Field("adminUid") adminUid: String,
        @Field("cpi") cpi: Int,
        @Field("commandType") commandType: String,
        @Field("dellUid") dellUid: String,
        @Field("managerType") managerType: String
    ): Observable<CommonParseModel<List<ManagerModel>>>

    @FormUrlEncoded
    @POST("user/getAchievement")
    fun getAchievement(@Field("uid") uid: String): Observable<CommonParseModel<AchievementModel>>

    /**
     * status is an Int sent as decimal text, so 1 goes out as status=1.
     */
    @FormUrlEncoded
    @POST("user/achievementSwitchFans")
    fun achievementSwitchFans(
        @Field("uid") uid: String,
        @Field("status") status: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * wearEffect and wearVipEffect post the same uid and effect fields to different paths, and
     * both have an untyped Any payload.
     */
    @FormUrlEncoded
    @POST("user/wearEffect")
    fun wearEffect(@Field("uid") uid: String, @Field("effect") effect: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/wearVipEffect")
    fun wearVipEffect(@Field("uid") uid: String, @Field("effect") effect: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/getMyWallet")
    fun getMyWallet(@Field("uid") uid: String): Observable<CommonParseModel<MyWalletModel>>

    /**
     * medals travels as one String field, and whatever the caller puts in it is sent as it is.
     */
    @FormUrlEncoded
    @POST("user/getWearMedals")
    fun getWearMedals(@Field("uid") uid: String, @Field("medals") medals: String): Observable<CommonParseModel<Any>>

    /**
     * This is the only call whose body parses straight into FollowResponse, with no
     * CommonParseModel envelope around it; uid is an Int but followuid is a String.
     */
    @FormUrlEncoded
    @POST("user/followUser")
    fun followUser(
        @Field("uid") uid: Int,
        @Field("type") type: String,
        @Field("followuid") followuid: String,
        @Field("rename") rename: String
    ): Observable<FollowResponse>

    @FormUrlEncoded
    @POST("user/userHomePage")
    fun userHomePage(@Field("uid") uid: Int, @Field("muid") muid: Int): Observable<CommonParseModel<UserHomePageModel>>

    /**
     * enterlive and fineQualityAnchor both send only uid and both parse a LiveModel payload.
     */
    @FormUrlEncoded
    @POST("user/enterlive")
    fun enterlive(@Field("uid") uid: Int): Observable<CommonParseModel<LiveModel>>

    @FormUrlEncoded
    @POST("user/getMultInfo")
    fun getMultInfo(@Field("uid") uid: Int): Observable<CommonParseModel<EditInfoBean>>

    @FormUrlEncoded
    @POST("user/familyAnchorList")
    fun familyAnchorList(@Field("uid") uid: Int): Observable<CommonParseModel<List<FamilyBean>>>

    /**
     * token and openid are passed through unchanged as form fields next to the Int uid.
     */
    @FormUrlEncoded
    @POST("user/uidBindWeiXin")
    fun uidBindWeiXin(
        @Field("uid") uid: Int,
        @Field("token") token: String,
        @Field("openid") openid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * uid is a String here, while most of the account calls below take an Int uid.
     */
    @FormUrlEncoded
    @POST("user/modifyPwd")
    fun modifyPwd(
        @Field("uid") uid: String,
        @Field("oldpassword") oldpassword: String,
        @Field("newpassword") newpassword: String
    ): Observable<CommonParseModel<Any>>

    /**
     * lostPasswd carries no uid; the account is named only by cellphone, alongside password, code
     * and cid.
     */
    @FormUrlEncoded
    @POST("user/lostPasswd")
    fun lostPasswd(
        @Field("cellphone") cellphone: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("cid") cid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * The reply is an SmsResult, the only typed payload among the calls that handle SMS codes; the
     * ones below return Any.
     */
    @FormUrlEncoded
    @POST("user/sendSms")
    fun sendSms(
        @Field("cellphone") cellphone: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<SmsResult>>

    /**
     * changePhoneCheck and changePhoneBind post the same five String fields to different paths,
     * and the order in the form body follows the parameter list.
     */
    @FormUrlEncoded
    @POST("user/changePhoneCheck")
    fun changePhoneCheck(
        @Field("uid") uid: String,
        @Field("code") code: String,
        @Field("cellphone") cellphone: String,
        @Field("smsid") smsid: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/changePhoneBind")
    fun changePhoneBind(
        @Field("uid") uid: String,
        @Field("code") code: String,
        @Field("cellphone") cellphone: String,
        @Field("smsid") smsid: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    /**
     * type is an Int here and in bindMobilePhone but a String in the two changePhone calls, so
     * callers convert it differently.
     */
    @FormUrlEncoded
    @POST("user/confirmRechargeSms")
    fun confirmRechargeSms(
        @Field("uid") uid: String,
        @Field("code") code: String,
        @Field("smsid") smsid: String,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/bindMobilePhone")
    fun bindMobilePhone(
        @Field("uid") uid: Int,
        @Field("cellphone") cellphone: String,
        @Field("code") code: String,
        @Field("smsid") smsid: String,
        @Field("type") type: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * cancelBindPhone posts the same fields as bindMobilePhone except type.
     */
    @FormUrlEncoded
    @POST("user/cancelBindPhone")
    fun cancelBindPhone(
        @Field("uid") uid: Int,
        @Field("cellphone") cellphone: String,
        @Field("code") code: String,
        @Field("smsid") smsid: String
    ): Observable<CommonParseModel<Any>>

    /**
     * contact and content are free text, and Retrofit percent-encodes them, so the caller does not
     * escape spaces or non-ASCII characters.
     */
    @FormUrlEncoded
    @POST("user/postFeedBack")
    fun postFeedBack(
        @Field("uid") uid: Int,
        @Field("contact") contact: String,
        @Field("content") content: String
    ): Observable<CommonParseModel<Any>>

    /**
     * signinLog parses its reply as a SignList, while signin below posts the same single uid field
     * and gets an untyped payload.
     */
    @FormUrlEncoded
    @POST("user/signinLog")
    fun signinLog(@Field("uid") uid: Int): Observable<CommonParseModel<SignList>>

    @FormUrlEncoded
    @POST("user/signin")
    fun signin(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/fineQualityAnchor")
    fun fineQualityAnchor(@Field("uid") uid: Int): Observable<CommonParseModel<LiveModel>>

    /**
     * authtype is the only Int here besides uid, and name, cardId and cellphone are sent as the
     * caller gives them.
     */
    @FormUrlEncoded
    @POST("user/identityAuth")
    fun identityAuth(
        @Field("uid") uid: Int,
        @Field("name") name: String,
        @Field("cardId") cardId: String,
        @Field("cellphone") cellphone: String,
        @Field("authtype") authtype: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * command is a free String field, and this code does not fix any set of values for it.
     */
    @FormUrlEncoded
    @POST("user/optionBlackList")
    fun optionBlackList(
        @Field("uid") uid: Int,
        @Field("buid") buid: Int,
        @Field("command") command: String
    ): Observable<CommonParseModel<Any>>

    /**
     * reportUser takes ruid as an Int, whereas reportVideo below takes ruid as a String.
     */
    @FormUrlEncoded
    @POST("user/reportUser")
    fun reportUser(
        @Field("uid") uid: Int,
        @Field("ruid") ruid: Int,
        @Field("reason") reason: String,
        @Field("is_anchor") is_anchor: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/joinfamily")
    fun joinfamily(@Field("uid") uid: Int, @Field("code") code: String): Observable<CommonParseModel<JoinFamilyModel>>

    /**
     * seq is a Long written out as full decimal text, so a value such as 12345678901 fits where an
     * Int would overflow.
     */
    @FormUrlEncoded
    @POST("user/getBlacklist")
    fun getBlacklist(
        @Field("uid") uid: Int,
        @Field("inx") inx: Int,
        @Field("seq") seq: Long
    ): Observable<CommonParseModel<BlackListModel>>

    @FormUrlEncoded
    @POST("user/getVipHonor")
    fun getVipHonor(@Field("uid") uid: Int): Observable<CommonParseModel<ViphonorModel>>

    /**
     * age and sex travel as Strings while nickname_confirm is an Int, and an empty string is still
     * sent as an empty value such as age= rather than left out.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    fun updateUserInfo(
        @Field("uid") uid: Int,
        @Field("nickname") nickname: String,
        @Field("age") age: String,
        @Field("sign") sign: String,
        @Field("sex") sex: String,
        @Field("constellation") constellation: String,
        @Field("nickname_confirm") nickname_confirm: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * liveListStatistics and speechStatistics post the same three field names in a different
     * order, and uid is an Int here but a String there.
     */
    @FormUrlEncoded
    @POST("user/liveListStatistics")
    fun liveListStatistics(
        @Field("uid") uid: Int,
        @Field("type") type: String,
        @Field("posi") posi: String
    ): Observable<CommonParseModel<Any>>

    /**
     * textid is sent on its own, with no user id.
     */
    @FormUrlEncoded
    @POST("user/homeTextClick")
    fun homeTextClick(@Field("textid") textid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/speechStatistics")
    fun speechStatistics(
        @Field("uid") uid: String,
        @Field("posi") posi: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    @POST("user/getTSData")
    fun getTSData(): Observable<CommonParseModel<HttpTsBean>>

    /**
     * passwd is an Int sent as its decimal text, so 123 goes out as passwd=123; closeAdolescent
     * posts the same two fields to another path.
     */
    @FormUrlEncoded
    @POST("user/startAdolescent")
    fun startAdolescent(@Field("uid") uid: Int, @Field("passwd") passwd: Int): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/closeAdolescent")
    fun closeAdolescent(@Field("uid") uid: Int, @Field("passwd") passwd: Int): Observable<CommonParseModel<Any>>

    /**
     * closeAdolescentByCode replaces the Int passwd with the String fields code and smsid.
     */
    @FormUrlEncoded
    @POST("user/closeAdolescentByCode")
    fun closeAdolescentByCode(@Field("uid") uid: Int, @Field("code") code: String, @Field("smsid") smsid: String): Observable<CommonParseModel<Any>>

    /**
     * targetUid and cpi are Ints next to a String type, and the payload is a list of
     * PhotoOrVideoBeen.
     */
    @FormUrlEncoded
    @POST("user/listUserPhotoVideo")
    fun listUserPhotoVideo(
        @Field("uid") uid: Int,
        @Field("targetUid") targetUid: Int,
        @Field("type") type: String,
        @Field("cpi") cpi: Int
    ): Observable<CommonParseModel<List<PhotoOrVideoBeen>>>

    /**
     * pass_list and on_list are single String fields, so the caller has to flatten each list into
     * one string.
     */
    @FormUrlEncoded
    @POST("user/delUserVideoPhoto")
    fun delUserVideoPhoto(
        @Field("uid") uid: Int,
        @Field("pass_list") pass_list: String,
        @Field("on_list") on_list: String,
        @Field("type") type: String
    ): Observable<CommonParseModel<Any>>

    /**
     * All three fields are Strings here, unlike the Int uid and targetUid of listUserPhotoVideo.
     */
    @FormUrlEncoded
    @POST("user/enterVideo")
    fun enterVideo(
        @Field("uid") uid: String,
        @Field("targetUid") targetUid: String,
        @Field("id") id: String
    ): Observable<CommonParseModel<EnterVideo>>

    /**
     * type is an Int in likeVideo, and the reply parses into MomontLike.
     */
    @FormUrlEncoded
    @POST("user/likeVideo")
    fun likeVideo(
        @Field("uid") uid: String,
        @Field("type") type: Int,
        @Field("id") id: String
    ): Observable<CommonParseModel<MomontLike>>

    @FormUrlEncoded
    @POST("user/shareVideo")
    fun shareVideo(@Field("uid") uid: String, @Field("id") id: String): Observable<CommonParseModel<VideoShare>>

    /**
     * uid is an Int but ruid is a String, and video_id and is_anchor keep their underscores on the
     * wire.
     */
    @FormUrlEncoded
    @POST("user/reportVideo")
    fun reportVideo(
        @Field("uid") uid: Int,
        @Field("ruid") ruid: String,
        @Field("reason") reason: String,
        @Field("type") type: String,
        @Field("video_id") video_id: String,
        @Field("is_anchor") is_anchor: String
    ): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("user/topicList")
    fun topicList(@Field("uid") uid: String): Observable<CommonParseModel<List<TopicBean>>>

    /**
     * pubMoment posts seven fields; mine_type and is_top are Ints and the rest are Strings.
     */
    @FormUrlEncoded
    @POST("user/pubMoment")
    fun pubMoment(
        @Field("uid") uid: String,
        @Field("content") content: String,
        @Field("topic_id") topic_id: String,
        @Field("topic_name") topic_name: String,
        @Field("address") address: String,
        @Field("mine_type") mine_type: Int,
        @Field("is_top") is_top: Int
    ): Observable<CommonParseModel<Any>>

    /**
     * getAddress and getRmCity both send only uid but parse different payloads, AddressBean and
     * SelectCityBean.
     */
    @FormUrlEncoded
    @POST("user/getAddress")
    fun getAddress(@Field("uid") uid: String): Observable<CommonParseModel<AddressBean>>

    @FormUrlEncoded
    @POST("user/getRmCity")
    fun getRmCity(@Field("uid") uid: String): Observable<CommonParseModel<SelectCityBean>>

    /**
     * is_default is an Int, while province and city are plain Strings.
     */
    @FormUrlEncoded
    @POST("user/setAddress")
    fun setAddress(
        @Field("uid") uid: String,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("is_default") is_default: Int
    ): Observable<CommonParseModel<Any>>

    @POST("user/getShareMaoInformation")
    fun getShareMaoInformation(): Observable<CommonParseModel<ShareMaoBean>>

    @FormUrlEncoded
    @POST("user/getMovieWebSite")
    fun getMovieWebSite(@Field("uid") uid: String): Observable<CommonParseModel<List<MovieWebSiteBean>>>

    /**
     * url is posted as a form value, so Retrofit percent-encodes characters such as ? and & inside
     * it.
     */
    @FormUrlEncoded
    @POST("user/addMovieWebSite")
    fun addMovieWebSite(
        @Field("uid") uid: String,
        @Field("url") url: String,
        @Field("name") name: String
    ): Observable<CommonParseModel<Any>>

    /**
     * The entry is named by a String id, sent together with uid.
     */
    @FormUrlEncoded
    @POST("user/deleteMovieWebSite")
    fun deleteMovieWebSite(@Field("uid") uid: String, @Field("id") id: String): Observable<CommonParseModel<Any>>
}
