/*
 * Backs a moment feed screen by calling the moment, user and config repositories and handing each
 * result to LiveData observers or to a LifeCircleCall callback. The four list loaders share one
 * paging cursor, listId, and each loader overwrites it with the server's last_id. Like, share and
 * share-confirm change the MomentModel they are given in place before they report back, so any
 * list holding that instance sees the new counts. Errors are mostly printed and shown as toasts;
 * comment and reply errors with code 5201 go to a dedicated LiveData instead.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity

class DynamicVm(application: Application, bundle: Bundle?): BaseViewModel(application, bundle) {

    /**
     * Paging cursor shared by getSmallDynamic, getDynamicIsfine and both getDynamic overloads, so
     * a non-zero page continues from whichever of these list queries succeeded last.
     */
    private var listId = "0"

    /**
     * Receives each loaded page on success and null on failure, so observers must treat null as a
     * failed load rather than an empty page.
     */
    val momentLiveData by lazy { MutableLiveData<LastIdModel<MomentModel>>() }

    val deleteLiveData by lazy { MutableLiveData<MomentModel>() }

    val topicListLiveData by lazy { MutableLiveData<List<TopicBean>>() }

    val isRechargeLiveData by lazy {
        MutableLiveData<IsRechargeModel>()
    }

    val commentListListLiveData by lazy {
        MutableLiveData<MomentCommentBean>()
    }

    val replyListLiveData by lazy {
        MutableLiveData<List<ReplyBean>>()
    }

    val commentLiveData by lazy {
        MutableLiveData<CommentBean>()
    }

    val replyLiveData by lazy {
        MutableLiveData<ReplyBean>()
    }

    /**
     * Set only by comment and reply, and only for a RenovaceException with code 5201; other codes
     * are shown as toasts instead.
     */
    val commentErrorLiveData by lazy {
        MutableLiveData<String>()
    }

    /**
     * Carries the list position passed to follow, not the user id, so the observer can refresh
     * that row directly.
     */
    val followLiveData by lazy {
        MutableLiveData<Int>()
    }


    /**
     * On failure the stack trace is only printed and isRechargeLiveData is not updated, so
     * observers keep their previous value.
     */
    fun isRecharge(){
        getRepo(ConfigReposity::class.java)
            .isRecharge(UserInfoManager.getUserId())
            .subscribe({
                isRechargeLiveData.value = it
            },{
                it.printStackTrace()
            })
    }

    /**
     * Only whether page is zero matters: page 0 sends cursor "0" to start over, and any other
     * value sends the stored listId. For example, if the previous load returned last_id "57", a
     * call with page 3 asks for moments after "57". list_num defaults to ten items.
     */
    fun getSmallDynamic(page: Int, from_type: String, mine_type: Int = 0, list_num: String = "10", topic: String = "", topic_sort: String = "", topicid: String = ""){
        getRepo(MomentReposity::class.java)
            .smallMomentList(topic,if(page == 0) "0" else listId, UserInfoManager.getUserId().toString(),
                "","",from_type, topic_sort,topicid,mine_type, list_num)
            .subscribe({
                listId = it.last_id
                momentLiveData.value = it
            },{
                it.printStackTrace()
                momentLiveData.value = null
            })
    }

    /**
     * Uses a fixed page size of 10 and passes "0" in the argument slot where getDynamicIsfine
     * passes "1"; all other arguments are built the same way.
     */
    fun getDynamic(page: Int, from_type: String, topic: String = "", topic_sort: String = "", topicid: String = ""){
        getRepo(MomentReposity::class.java)
            .momentList(topic,if(page == 0) "0" else listId, UserInfoManager.getUserId().toString(),"","",
                from_type,topic_sort, topicid, "0", 10)
            .subscribe({
                listId = it.last_id
                momentLiveData.value = it
            },{
                it.printStackTrace()
                momentLiveData.value = null
            })
    }

    /**
     * Matches the first getDynamic overload except that the second-to-last argument is "1" instead
     * of "0".
     */
    fun getDynamicIsfine(page: Int,from_type: String, topic: String = "", topic_sort: String = "", topicid: String = ""){
        getRepo(MomentReposity::class.java)
            .momentList(topic,if(page == 0) "0" else listId, UserInfoManager.getUserId().toString(),"","",
                from_type,topic_sort, topicid, "1", 10)
            .subscribe({
                listId = it.last_id
                momentLiveData.value = it
            },{
                it.printStackTrace()
                momentLiveData.value = null
            })
    }


    /**
     * Fills the fourth argument with muid, where the other overloads pass an empty string; the
     * cursor and failure handling are the same.
     */
    fun getDynamic(page: Int, topic: String, muid: String,from_type: String, topic_sort: String, topicid: String){
        getRepo(MomentReposity::class.java)
            .momentList(topic,if(page == 0) "0" else listId, UserInfoManager.getUserId().toString(),muid,"", from_type,topic_sort, topicid, "0", 10)
            .subscribe({
                listId = it.last_id
                momentLiveData.value = it
            },{
                it.printStackTrace()
                momentLiveData.value = null
            })
    }

    fun topicList() {
        getRepo(UserReposity::class.java)
            .topicList(UserInfoManager.getUserId().toString())
            .subscribe({
                topicListLiveData.value = it
            },{
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    /**
     * The report text str is sent with the moment's authid; on success a fixed toast is shown and
     * no LiveData changes.
     */
    fun report(momentModel: MomentModel, str: String) {
        getRepo(MomentReposity::class.java)
            .reportMoment(UserInfoManager.getUserId().toString(), momentModel.authid, str)
            .subscribe({
                "举报成功".asToast()
            },{
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    /**
     * On success the same MomentModel instance is posted, so the observer can find it in its list
     * and remove it.
     */
    fun delete(momentModel: MomentModel) {
        getRepo(MomentReposity::class.java)
            .destroy(UserInfoManager.getUserId().toString(), momentModel.authid)
            .subscribe({
                deleteLiveData.value = momentModel
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    /**
     * Pairs the locally updated model with the server's like response for the LifeCircleCall
     * receiver.
     */
    class MomentLikeWrap(val momentModel: MomentModel, val momontLike: MomontLike){

    }

    /**
     * The new state is taken as the inverse of is_like before the request: action 1 likes and
     * action 2 unlikes. The model is changed only on success, so a failed request leaves it
     * untouched and shows a toast. onFinish is passed as the completion handler.
     */
    fun momentLike(momentModel: MomentModel, call: LifeCircleCall<MomentLikeWrap>) {
        val isLike = !momentModel.is_like
        getRepo(MomentReposity::class.java)
            .momentLike(UserInfoManager.getUserId().toString(), momentModel.authid, if(isLike)1 else 2)
            .subscribe({
                momentModel.apply {
                    is_like = isLike
                    // heat_num is stored as a string and null counts as zero; with heat_num "12"
                    // and addHeat "3" the result is "15".
                    heat_num = (it.addHeat.toInt() + (heat_num ?: "0").toInt()).toString()
                    if(isLike){
                        like_num += 1
                    }else {
                        like_num -= 1
                    }
                }
                call.onNext(MomentLikeWrap(momentModel, it))
            }, {
                it.printStackTrace()
                it.message?.asToast()
            }, {
                call.onFinish()
            })

    }

    /**
     * Adds the server's addHeat to heat_num the same way momentLike does, but calls onDestroy on
     * completion instead of onFinish.
     */
    fun momentShare(momentModel: MomentModel, call: LifeCircleCall<MomentShare>) {
        getRepo(MomentReposity::class.java)
            .shareMoment(UserInfoManager.getUserId().toString(), momentModel.authid)
            .subscribe({
                momentModel.apply {
                    heat_num = (it.addHeat.toInt() + (heat_num ?: "0").toInt()).toString()
                }
                call.onNext(it)
            }, {
                it.printStackTrace()
                it.message?.asToast()
            }, {
                call.onDestroy()
            })

    }

    /**
     * Increases heat by the response's num field rather than addHeat, then passes the changed
     * model itself to the callback.
     */
    fun shareConfirm(momentModel: MomentModel, authRandStr: String, call: LifeCircleCall<MomentModel>) {
        getRepo(MomentReposity::class.java)
            .shareConfirm(UserInfoManager.getUserId().toString(), momentModel.authid, authRandStr)
            .subscribe({
                momentModel.apply {
                    heat_num = (it.num.toInt() + (heat_num ?: "0").toInt()).toString()
                }
                call.onNext(momentModel)
            }, {
                it.printStackTrace()
                it.message?.asToast()
            }, {
                call.onDestroy()
            })

    }

    /**
     * The response is ignored, so callers get no result; failures are only printed.
     */
    fun viewCount(authids: String) {
        getRepo(MomentReposity::class.java)
            .viewCount(authids)
            .subscribe({

            },{
                it.printStackTrace()
            })
    }

    /**
     * The server action string is "follow" or "cancel". The map step turns any response whose code
     * is not CODE_OK into a RenovaceException, so a rejected request reaches the error branch and
     * shows its message instead of posting the position.
     */
    fun follow(toFollow: Boolean, uid: Int, position: Int){
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (toFollow) "follow" else "cancel", uid.toString(), "")
            .map {  if (CODE_OK != it.code) {
                throw RenovaceException(it.code, it.message)
            } else return@map it
            }
            .subscribe({
                followLiveData.value = position
            },{
                it.printStackTrace()
                it.message?.asToast(application)
            })
    }

    /**
     * getUserInfo() is force-unwrapped, so calling this while no user info is stored throws.
     * Errors that are not RenovaceException are dropped without a toast or log.
     */
    fun comment(authId: String, content: String, type: String) {
        getRepo(MomentReposity::class.java)
            .comment(authId,
                UserInfoManager.getUserInfo()!!.uid,
                type,
                content)
            .subscribe({
                commentLiveData.value = it
            }, {
                if(it is RenovaceException){
                    if(it.code == 5201) {
                        commentErrorLiveData.value = it.message
                    } else {
                        it.message?.asToast(application)
                    }
                }
            })
    }

    /**
     * Follows the same rules as comment: a force-unwrapped user, code 5201 routed to
     * commentErrorLiveData, and other error types ignored.
     */
    fun reply(id: String, content: String) {
        getRepo(MomentReposity::class.java)
            .reply(id,
                content,
                UserInfoManager.getUserInfo()!!.uid
                )
            .subscribe({
                replyLiveData.value = it
            }, {
                if(it is RenovaceException){
                    if(it.code == 5201) {
                        commentErrorLiveData.value = it.message
                    } else {
                        it.message?.asToast(application)
                    }
                }
            })
    }

    /**
     * The result goes to commentListListLiveData; failures only print and show a toast, so
     * observers keep the old list.
     */
    fun commentList(authId: String, cid: String, type: String) {
        getRepo(MomentReposity::class.java)
            .commentList(authId,
                UserInfoManager.getUserInfo()!!.uid,
                type,
                cid)
            .subscribe({
                commentListListLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }

    fun replyList(id: String, cpi: String) {
        getRepo(MomentReposity::class.java)
            .replyList(id,
                UserInfoManager.getUserInfo()!!.uid,
                cpi
                )
            .subscribe({
                replyListLiveData.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }
    /**
     * Delivers the first moment in the response, or null when the list is empty or the request
     * fails. onFinish is wired only as the completion handler, while the error handler calls
     * onNext(null) itself.
     */
    fun singmoment(singleid: String,lifeCircleCall: LifeCircleCall<MomentModel>) {
        getRepo(MomentReposity::class.java)
            .singmoment(singleid,UserInfoManager.getUserId().toString())
            .subscribe({
                val list = it.list
                if(list.size > 0 ) lifeCircleCall.onNext(list[0])
                else lifeCircleCall.onNext(null)
            }, {
                lifeCircleCall.onNext(null)
                it.printStackTrace()
                it.message?.asToast()
            }, {
                lifeCircleCall.onFinish()
            })

    }
}
