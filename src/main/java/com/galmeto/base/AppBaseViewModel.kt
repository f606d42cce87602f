/*
 * Turns raw JSON response strings into result beans or code/payload pairs for view models built on
 * this base. Each helper treats an empty string as failure (-1, an empty list or null) and parses
 * with fastjson. The envelope helpers read the inner err_code only when ret is 200.
 */
package com.galmeto.base

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.HttpResponseBean
import com.galmeto.base.bean.XiaobaiBean
import com.galmeto.base.bean.XiaobaiListBean

open class AppBaseViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    /**
     * Parses the whole envelope generically. An empty response yields a bean with code -1 without
     * parsing. Any non-empty err_msg is toasted through the app-wide context before the bean is
     * returned, so callers still see the error fields.
     */
    fun <T : Any> parseXiaobaiApi(response: String, clazz: Class<T>): HttpResponseBean<T> {
        if (TextUtils.isEmpty(response)) {
            return HttpResponseBean<T>(-1, "返回空")
        }
        // the element type is only known at runtime, so it is handed to the TypeReference explicitly
        val bean: HttpResponseBean<T> =
            JSON.parseObject(response, object : TypeReference<HttpResponseBean<T>>(clazz) {})!!

        if (!TextUtils.isEmpty(bean.err_msg)) {
            ToastUtil.show(AppCache.getContext(), bean.err_msg)
        }
        return bean
    }

    /**
     * Returns ret when it differs from 200, otherwise the inner err_code. For example, ret 500
     * gives 500, and ret 200 with err_code 0 gives 0.
     */
    fun checkXiaobai(response: String): Int {
        if (TextUtils.isEmpty(response)) {
            return -1
        } else {
            val bean = JSON.parseObject(response, XiaobaiBean::class.java)
            return if (bean.ret == 200) {
                bean.data.err_code
            } else {
                bean.ret
            }
        }

    }

    /**
     * Chooses the code the same way as checkXiaobai. The inner data string is attached only when
     * ret is 200; every other case gets an empty string.
     */
    fun checkXiaobaiObject(response: String): Pair<Int, String> {
        if (TextUtils.isEmpty(response)) {
            return Pair(-1, "")
        } else {
            val bean = JSON.parseObject(response, XiaobaiBean::class.java)
            return if (bean.ret == 200) {
                Pair(bean.data.err_code, bean.data.data)
            } else {
                Pair(bean.ret, "")
            }
        }

    }


    /**
     * Unlike the other helpers, this returns the parsed bean without checking it, so the caller
     * must inspect ret and err_code. It returns null only for an empty response.
     */
    fun <T : Any> checkXiaobaiList2(
        response: String,
        clazz: Class<T>

    ): XiaobaiListBean<T>? {
        return if (TextUtils.isEmpty(response)) {
            null
        } else {
            return JSON.parseObject(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {})!!
        }

    }


    /**
     * When ret is 200 it returns err_code with the parsed list. For any other ret the code still
     * comes from data.err_code and the list is empty.
     */
    fun <T : Any> checkXiaobaiList(
        response: String,
        clazz: Class<T>

    ): Pair<Int, List<T>> {
        return if (TextUtils.isEmpty(response)) {
            Pair(-1, emptyList())
        } else {
            val bean: XiaobaiListBean<T> =
                JSON.parseObject(response, object : TypeReference<XiaobaiListBean<T>>(clazz) {})!!
            return if (bean.ret == 200) {
                Pair(bean.data.err_code, bean.data.list)
            } else {
                Pair(bean.data.err_code, emptyList())
            }
        }

    }
}
