/*
 * Wraps each GuildService call in a SimpleDataSource remote lambda and returns the Observable from
 * startFetchData. It unwraps with listFilterHttpCode for List payloads and with filterHttpCode for
 * the rest. Arguments are forwarded in order without checks or conversion. Several write calls,
 * such as unforbiddenTalk, organizeApply and addOrgAdmin, resolve to an untyped Any payload. The
 * class holds no state, and apiService comes from BaseReposity.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Guild (organize) requests: membership, admins, mutes and invitations.
 * Each method returns a SimpleDataSource stream over one GuildService request.
 */
open class GuildReposity : BaseReposity<GuildService>() {

    /**
     * uid is a String here but an Int in most other calls of this class, so callers convert as
     * each signature requires.
     */
    fun checkIsForbidden(uid: String): Observable<BannedTalkBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.checkIsForbidden(uid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * bannedId is forwarded as a String after the Int uid.
     */
    fun unforbiddenTalk(uid: Int, bannedId: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.unforbiddenTalk(uid, bannedId).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * There are two getOrganizeInfo overloads, chosen by the type of the second argument.
     * getOrganizeInfo(5, "12") lands here, sending userId and organize_id and yielding a
     * GuildInfoModel.
     */
    fun getOrganizeInfo(userId: Int, organize_id: String): Observable<GuildInfoModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getOrganizeInfo(userId, organize_id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * getOrganizeInfo(5, 12), with an Int second argument, lands here instead, sending uid and
     * auid and yielding a ChatInforMationBean.
     */
    fun getOrganizeInfo(uid: Int, auid: Int): Observable<ChatInforMationBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getOrganizeInfo(uid, auid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Takes only the guild id as a String, with no caller uid.
     */
    fun organizeUserList(guildId: String): Observable<AllGuildMemberBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.organizeUserList(guildId).filterHttpCode() }
        ).startFetchData()
    }

    fun organizeApply(userId: Int, organizeId: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.organizeApply(userId, organizeId).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * organizeMemberList and searchMemberList take the same three arguments. This one yields the
     * whole GuildMemberListModel through filterHttpCode.
     */
    fun organizeMemberList(uid: Int, searchId: String, isNew: String): Observable<GuildMemberListModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.organizeMemberList(uid, searchId, isNew).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * This call yields only the List of GuildMemberListModel.MemeberBean, through
     * listFilterHttpCode.
     */
    fun searchMemberList(uid: Int, searchId: String, isNew: String): Observable<List<GuildMemberListModel.MemeberBean>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchMemberList(uid, searchId, isNew).listFilterHttpCode() }
        ).startFetchData()
    }

    fun addOrgAdmin(uid: Int, addUid: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.addOrgAdmin(uid, addUid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * operateUid is an Int while delUid is a String, so a caller cannot pass the same variable to
     * both without converting it.
     */
    fun delOrgMember(uid: Int, operateUid: Int, delUid: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.delOrgMember(uid, operateUid, delUid).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * All three arguments are Strings, so the order uid, leaveUid, out_form is kept only by the
     * caller.
     */
    fun leaveOrganizeMember(uid: String, leaveUid: String, out_form: String): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.leaveOrganizeMember(uid, leaveUid, out_form).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * The status comes back as a Map of String to String rather than a bean, so keys are looked up
     * by name at the call site.
     */
    fun getGuildApplyStatus(uid: Int, invited_log_id: String): Observable<Map<String, String>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.getGuildApplyStatus(uid, invited_log_id).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * organize_id, invited_log_id and type are all Strings, passed in that order. status is the
     * only Int.
     */
    fun dealGuildApply(uid: Int, organize_id: String, invited_log_id: String, type: String, status: Int): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.dealGuildApply(uid, organize_id, invited_log_id, type, status).filterHttpCode() }
        ).startFetchData()
    }

    /**
     * Sends no uid: the invitation is identified by invited_log_id alone, together with the Int
     * status.
     */
    fun inviteUserOperate(invited_log_id: String, status: Int): Observable<Any> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.inviteUserOperate(invited_log_id, status).filterHttpCode() }
        ).startFetchData()
    }

    /** The guilds of one type (level; 0 for every type). */
    fun organizeList(uid: Int, level: Int): Observable<List<GuildListModel>> {
        // Guilds arrive as a List, hence listFilterHttpCode.
        return SimpleDataSource(
                dataSourceRemote = { apiService.organizeList(uid, level).listFilterHttpCode() }
        ).startFetchData()
    }

    /** A new guild with the user as its president. */
    fun createOrganize(uid: Int, name: String, notice: String): Observable<Any> {
        // The result is an untyped Any, so no guild data comes back from creation.
        return SimpleDataSource(
                dataSourceRemote = { apiService.createOrganize(uid, name, notice).filterHttpCode() }
        ).startFetchData()
    }

    /** A guild's name and notice, changed by its president or a manager. */
    fun editOrganize(uid: Int, organize_id: String, name: String, notice: String): Observable<Any> {
        // name and notice follow organize_id. All three are Strings, so their order must match the
        // service.
        return SimpleDataSource(
                dataSourceRemote = { apiService.editOrganize(uid, organize_id, name, notice).filterHttpCode() }
        ).startFetchData()
    }

    /** The guilds whose id is keyword or whose name holds it. */
    fun searchOrganize(uid: Int, keyword: String): Observable<List<GuildListModel>> {
        // keyword is forwarded unchanged, and the matches arrive as a List through
        // listFilterHttpCode.
        return SimpleDataSource(
                dataSourceRemote = { apiService.searchOrganize(uid, keyword).listFilterHttpCode() }
        ).startFetchData()
    }
}
