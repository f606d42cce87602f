/*
 * Caches user-info wrappers per uid through soft references in a lazily created singleton. A hit
 * answers synchronously; a miss fetches from the user repository, stores the result and then calls
 * back.
 */
package com.galmeto.base.helper

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.SoftReference

class UserInfoCache private constructor() {
    private val cacheMap = HashMap<String, SoftReference<UinfoModelWrap>>()

    fun getUserinfo(uid: String, callback: Callback<UinfoModelWrap>?) {
        // A reference cleared by the garbage collector counts as a miss.
        var uinfo = cacheMap.get(uid)?.get()
        if (uinfo != null) {
            callback?.onCall(uinfo)
        } else {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .getUinfo(uid, UserInfoManager.getUserId())
                .subscribe({
                    cacheMap.put(uid, SoftReference(it))
                    callback?.onCall(it)
                })

        }
    }

    /**
     * The holder is initialised on first access to instance, which creates the single cache
     * lazily.
     */
    private object Holder {
        val unique = UserInfoCache()
    }

    companion object {
        val instance: UserInfoCache
            get() = Holder.unique
    }

}
