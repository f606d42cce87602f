package com.hapi.addiction

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.galmeto.base.helper.UserInfoManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/** The anti-addiction notice of a page, for the signed-in user; it follows the page's lifecycle. */
class PreventAddictionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver {
    /** The user it watches (callers set it as a property or through setUid). */
    @set:JvmName("assignUid")
    var uid = ""

    fun setUid(uid: String) {
        this.uid = uid
    }

    companion object {
        /** Spending (gifts, games) is allowed unless the signed-in user is in youth mode; the answer goes to call. */
        fun checkAddiction(uid: String, call: (Boolean) -> Unit) {
            val youth = UserInfoManager.getLoginModel()?.openAdolescent == true
            if (youth) ToastUtil.show(AppCache.getContext(), "青少年模式下无法使用该功能")
            call(!youth)
        }
    }

    /** Shows the notice while the signed-in user is in youth mode, hides it otherwise. */
    fun checkStartAnimal() {
        visibility = if (UserInfoManager.getLoginModel()?.openAdolescent == true) VISIBLE else GONE
    }
}
