/*
 * Keeps the current user's organization membership bean in process memory and derives the group
 * id, organize id, role number and role checks from it, falling back to an empty string or 0 while
 * nothing is set. updateOrganizeUserType replaces the bean only when called on the main thread,
 * and notifies registered listeners on the first set or when the role number changes. Separately,
 * group detail lookups go through the IM SDK's group manager, and results are kept in a
 * soft-reference cache keyed by group id.
 */
package com.galmeto.base.helper

import android.os.Looper
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import java.lang.ref.SoftReference

object GuildInfoManager {
    private var mOrganizeUserType: OrganizeUserTypeBean? = null
    private val userTypeListenerlist = hashSetOf<Callback<OrganizeUserTypeBean>>()
    fun getGroupId(): String {
        return mOrganizeUserType?.group_id ?: ""
    }

    fun getOrganizeId(): String {
        return if (mOrganizeUserType != null) mOrganizeUserType!!.organize_id else ""
    }

    fun getUserType(): Int {
        // Returns 0 while no bean is set, so every role check below compares that fallback against
        // the UserType constants.
        return mOrganizeUserType?.organize_user_type ?: 0
    }

    fun getOrganizeUserType(): OrganizeUserTypeBean? {
        return mOrganizeUserType
    }

    fun isGuildManager(): Boolean {
        return getUserType() == UserType.GuildManager.type
    }

    fun isGuildPresident(): Boolean {
        return getUserType() == UserType.GuildPresident.type
    }

    fun isGuildMember(): Boolean {
        return getUserType() == UserType.GuildMember.type
    }

    fun isNormal(): Boolean {
        return getUserType() == UserType.Normal.type
    }

    /**
     * Gives a label only for the manager and president types; any other value, including 0, yields
     * an empty string.
     */
    fun getUserTypeLabel(
        userType: Int
    ): String {
        return if (userType == UserType.GuildManager.type) {
            "管理员"
        } else if (userType == UserType.GuildPresident.type) {
            "会长"
        } else {
            ""
        }
    }

    fun updateOrganizeUserType(userTypeBean: OrganizeUserTypeBean) {
        //仅在主线程调用时更新
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The previous bean is kept only to compare role numbers after the swap.
            val olderType = mOrganizeUserType
            mOrganizeUserType = userTypeBean
            // Callbacks fire on the first set or when the role number differs; a new bean with the
            // same role but another group_id or organize_id replaces the state silently. Example:
            // old type 2, new type 2 gives no callbacks.
            if (olderType == null || olderType.organize_user_type != userTypeBean.organize_user_type) {
                // Listeners run synchronously; a listener must not register or unregister inside
                // onCall, because changing a HashSet while iterating it throws
                // ConcurrentModificationException.
                userTypeListenerlist.forEach {
                    it.onCall(userTypeBean)
                }
            }
        }

    }

    /**
     * Set semantics: registering the same callback twice stores it once, and one unregister
     * removes it.
     */
    fun registUserTypeListener(callback: Callback<OrganizeUserTypeBean>, regist: Boolean) {
        if (regist) {
            userTypeListenerlist.add(callback)
        } else {
            userTypeListenerlist.remove(callback)
        }
    }

    /**
     * Soft references let the garbage collector drop entries under memory pressure; a cleared
     * reference is treated as a miss.
     */
    private val groupCache = hashMapOf<String, SoftReference<TIMGroupDetailInfoResult>>()
    fun getGroupDetailInfo(
        groupId: String,
        callBack: TIMValueCallBack<TIMGroupDetailInfo>?
    ) {
        // A cache hit answers synchronously on the caller's thread, with no SDK call.
        var groupDetailInfo = groupCache.get(groupId)?.get()
        if (groupDetailInfo != null) {
            callBack?.onSuccess(groupDetailInfo)
            return
        }
        // Only one id is requested and only the first result is cached and returned; errors and
        // empty results are not cached, so the next call asks the SDK again.
        TIMGroupManagerExt.getInstance().getGroupInfo(listOf(groupId),
            object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onError(i: Int, s: String) {
                    callBack?.onError(i, s)
                }

                override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfoResult>) {
                    if (timGroupDetailInfos.isNotEmpty()) {
                        val groupdetailInfo = timGroupDetailInfos[0]
                        groupCache.put(groupId, SoftReference(groupdetailInfo))
                        callBack?.onSuccess(groupdetailInfo)
                    } else {
                        callBack?.onError(-1, "UsersProfile empty")
                    }
                }
            })
    }

}
