package com.galmeto.base.ext

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.Observable

/** Shows the text as a toast. */
fun String.asToast(context: Context? = AppCache.getContext()) = ToastUtil.show(context, this)

fun AndroidViewModel.appContext(): Context = getApplication()

fun Any.toJson(): String = JsonUtil.toJson(this)

/** Shows the view model's loading signal while the request runs. */
fun <T> Observable<T>.withShowLoading(mView: BaseViewModel): Observable<T> =
    doOnSubscribe { mView.showLoadingLiveData.postValue(true) }
        .doFinally { mView.showLoadingLiveData.postValue(false) }

@JvmName("withShowLoadingOf")
fun <T> withShowLoading(source: Observable<T>, mView: BaseViewModel): Observable<T> = source.withShowLoading(mView)

private fun check(code: Int, message: String?) {
    if (code != CODE_OK) throw RenovaceException(code, message)
}

/** The reply's data, or an error with the reply's code and message. */
fun <T> Observable<CommonParseModel<T>>.filterHttpCode(): Observable<T> =
    map { check(it.code, it.message); it.data ?: throw RenovaceException(it.code, "empty data") }

/** The whole reply, or an error with its code and message. */
fun <T> Observable<CommonParseModel<T>>.onlyFilterHttpCode(): Observable<CommonParseModel<T>> =
    map { check(it.code, it.message); it }

/** The reply's list (empty when none). */
fun <T> Observable<CommonParseModel<List<T>>>.listFilterHttpCode(): Observable<List<T>> =
    map { check(it.code, it.message); it.data ?: emptyList() }

/** The reply's list with its count. */
fun <T> Observable<CommonListResult<T>>.listOnlyFilterHttpCode(): Observable<CommonListResult<T>> =
    map { check(it.code, it.message); it }
