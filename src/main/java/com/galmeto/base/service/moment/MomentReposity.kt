/*
 * Each method forwards its arguments unchanged, in the same order, to the MomentService call of
 * the same name. The call runs inside a SimpleDataSource whose dataSourceRemote lambda makes the
 * request only when it is run. Most methods pass the reply through filterHttpCode, which turns
 * CommonParseModel<T> into T. replyList and recommendList use listFilterHttpCode to yield the bare
 * list, and momentActivity uses listOnlyFilterHttpCode and keeps the whole CommonListResult.
 * Methods whose payload is Any, such as destroy, viewCount or setRead, give callers no typed data.
 */
package com.galmeto.base.service.moment

import com.galmeto.base.bean.RecommendBean
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.ShareConfirmBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Moment (feed) requests. Feeds page by last_id: "0" asks for the first page.
 * Each method returns a SimpleDataSource stream over one MomentService request.
 */
open class MomentReposity : BaseReposity<MomentService>() {

    /**
     * The ten positional arguments go straight into the service call in the same order. Swapping
     * two of the String parameters still compiles but sends values under the wrong keys. list_num
     * is an Int here.
     */
    fun momentList(topic: String, last_id: String, uid: String, muid: String, extra: String, from_type: String, topic_sort: String, topicid: String, is_fine: String, list_num: Int): Observable<LastIdModel<MomentModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.momentList(topic, last_id, uid, muid, extra, from_type, topic_sort, topicid, is_fine, list_num).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Mirrors momentList, except that mine_type (an Int) takes the place of is_fine and list_num
     * is a String, so the two methods cannot share one argument list.
     */
    fun smallMomentList(topic: String, last_id: String, uid: String, muid: String, extra: String, from_type: String, topic_sort: String, topicid: String, mine_type: Int, list_num: String): Observable<LastIdModel<MomentModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.smallMomentList(topic, last_id, uid, muid, extra, from_type, topic_sort, topicid, mine_type, list_num).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * shortVideo pages by last_id and yields LastIdModel<MomentVideo>.
     */
    fun shortVideo(last_id: String, uid: String): Observable<LastIdModel<MomentVideo>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.shortVideo(last_id, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * singleShortVideo is keyed by authid instead of last_id, yet it still returns the LastIdModel
     * shape, so callers read it the same way as a shortVideo page.
     */
    fun singleShortVideo(authid: String, uid: String): Observable<LastIdModel<MomentVideo>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.singleShortVideo(authid, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * One moment looked up by singleid comes back in LastIdModel<MomentModel>, the same shape as a
     * momentList page.
     */
    fun singmoment(singleid: String, uid: String): Observable<LastIdModel<MomentModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.singmoment(singleid, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * type is an Int here, unlike the String type of comment and commentLike.
     */
    fun momentLike(uid: String, authid: String, type: Int): Observable<MomontLike> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.momentLike(uid, authid, type).filterHttpCode() }
        ).startFetchData()
    }

    fun destroy(uid: String, authid: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.destroy(uid, authid).filterHttpCode() }
        ).startFetchData()
    }

    fun reportMoment(uid: String, authid: String, reason: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.reportMoment(uid, authid, reason).filterHttpCode() }
        ).startFetchData()
    }

    fun shareMoment(uid: String, authid: String): Observable<MomentShare> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.shareMoment(uid, authid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * authRandStr is passed through untouched. The reply type ShareConfirmBean differs from
     * shareMoment's MomentShare.
     */
    fun shareConfirm(uid: String, authid: String, authRandStr: String): Observable<ShareConfirmBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.shareConfirm(uid, authid, authRandStr).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * authids goes out as a single form value, exactly as the caller built it.
     */
    fun viewCount(authids: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.viewCount(authids).filterHttpCode() }
        ).startFetchData()
    }

    fun comment(authid: String, uid: String, type: String, content: String): Observable<CommentBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.comment(authid, uid, type, content).filterHttpCode() }
        ).startFetchData()
    }

    fun reply(id: String, content: String, uid: String): Observable<ReplyBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.reply(id, content, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * commentList yields one MomentCommentBean, not a list, unlike replyList below.
     */
    fun commentList(authid: String, uid: String, type: String, cid: String): Observable<MomentCommentBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.commentList(authid, uid, type, cid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * replyList uses listFilterHttpCode rather than filterHttpCode; the result is the bare
     * List<ReplyBean> with no wrapper.
     */
    fun replyList(id: String, uid: String, cpi: String): Observable<List<ReplyBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.replyList(id, uid, cpi).listFilterHttpCode() }
        ).startFetchData()
    }

    fun commentLike(comment_type: String, type: String, uid: String, id: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.commentLike(comment_type, type, uid, id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * delcomment sends only the comment id, with no uid, and answers with a CommentBean.
     */
    fun delcomment(id: String): Observable<CommentBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.delcomment(id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * momentActivity is the only method here that keeps a wrapper. The service already returns
     * CommonListResult<MomentMsg>, and listOnlyFilterHttpCode hands on that same type.
     */
    fun momentActivity(uid: String, cpi: String): Observable<CommonListResult<MomentMsg>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.momentActivity(uid, cpi).listOnlyFilterHttpCode() }
        ).startFetchData()
    }

    fun setRead(uid: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.setRead(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * deMoment yields a single RecommendBean, while recommendList below yields a
     * List<RecommendBean>.
     */
    fun deMoment(id: String, uid: String): Observable<RecommendBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.deMoment(id, uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * page is a String sent as given; this list pages by page number rather than by the last_id
     * used in the feeds above.
     */
    fun recommendList(page: String, uid: String): Observable<List<RecommendBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.recommendList(page, uid).listFilterHttpCode() }
        ).startFetchData()
    }
}
