/*
 * Exposes the remote HttpService calls to the rest of the app as RxJava Observables. Every method
 * has the same shape: it captures its arguments in a lambda that calls the matching apiService
 * method, passes that lambda to a SimpleDataSource, and returns what startFetchData produces. The
 * class adds no fields beyond the apiService it inherits from BaseReposity, and no method here
 * depends on another having been called first.
 */
package com.galmeto.base.service.sub_http

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.CommonBean
import com.galmeto.base.bean.ServiceTimeBean

import io.reactivex.Observable

/**
 * Because it is open, it can be subclassed. The HttpService type argument fixes what apiService
 * is, so every forwarded call below is checked against that interface's signatures at compile
 * time.
 */
open class HttpReposity : BaseReposity<HttpService>() {

    //获取服务配置
    fun getConfig(
        app_key: String,
        model_name: String,
        logic: String,
        where: String
    ): Observable<String> {
        // Nothing here calls apiService directly; the request is made only when SimpleDataSource
        // invokes the lambda, and the String element type is inferred from getConfig's return
        // type.
        return SimpleDataSource(
            call = {
                apiService.getConfig(app_key, model_name, logic, where)
            }
        ).startFetchData()
    }

    //获取用户个人信息
    fun getUserInfo(
        app_key: String, model_name: String, logic: String, where: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.getUserInfo(
                    app_key, model_name, logic, where
                )
            }
        ).startFetchData()
    }

    /**
     * All four arguments are Strings forwarded by position, so swapping check_field and data still
     * compiles but sends each value to the other's parameter.
     */
    fun addDataItemCheck(
        app_key: String, model_name: String, check_field: String, data: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.addDataItemCheck(app_key, model_name, check_field, data)
            }
        ).startFetchData()
    }

    //数据添加
    fun addDataItem(
        app_key: String, model_name: String, data: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.addDataItem(app_key, model_name, data)
            }
        ).startFetchData()
    }

    /**
     * Eight-argument overload. The getData further down takes the same arguments minus order, and
     * Kotlin picks between the two by how many arguments the caller passes.
     */
    fun getData(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String,
        order: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.getData(
                    app_key, model_name, logic, page, perpage, is_real_total, where, order
                )
            }
        ).startFetchData()
    }

    /**
     * ids is passed through unchanged; nothing here splits or validates it, so its format is
     * whatever the caller builds.
     */
    fun MultiUpdate(
        app_key: String, model_name: String, ids: String, data: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.MultiUpdate(
                    app_key, model_name, ids, data
                )
            }
        ).startFetchData()
    }

    /**
     * Same arguments as the eight-argument getData plus where_X, which sits between where and
     * order; the positional forward below must keep that order.
     */
    fun getDataX(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String,
        where_X: String,
        order: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.getDataX(
                    app_key,
                    model_name,
                    logic,
                    page,
                    perpage,
                    is_real_total,
                    where,
                    where_X,
                    order
                )
            }
        ).startFetchData()
    }

    fun getDataAsny(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String,
        order: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.getDataAsny(
                    app_key,
                    model_name,
                    logic,
                    page,
                    perpage,
                    is_real_total,
                    where,
                    order
                )
            }
        ).startFetchData()
    }

    /**
     * Overload without order: a call with exactly seven Strings resolves here rather than to the
     * version above.
     */
    fun getData(
        app_key: String,
        model_name: String,
        logic: String,
        page: String,
        perpage: String,
        is_real_total: String,
        where: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.getData(
                    app_key, model_name, logic, page, perpage, is_real_total, where
                )
            }
        ).startFetchData()
    }

    //删除
    fun delete(
        app_key: String, model_name: String, id: String
    ): Observable<String> {
        // id is not checked here, so an empty id reaches apiService.delete unchanged.
        return SimpleDataSource(
            call = {
                apiService.delete(
                    app_key, model_name, id
                )
            }
        ).startFetchData()
    }

    // 获取视频时刻
    fun getVideoMoment(
        app_key: String,
        page: Int,
        perpage: Int,
        channel: String,
        sex: Int,
        userId: String
    ): Observable<String> {
        // Unlike the model-based calls, page, perpage and sex are Ints. For example, page 1 with
        // perpage 20 is forwarded as those two Int values.
        return SimpleDataSource(
            call = {
                apiService.getVideoMoment(app_key, page, perpage, channel, sex, userId)
            }
        ).startFetchData()
    }

    // 改变数量
    fun changeNumber(
        app_key: String,
        model_name: String,
        logic: String,
        change_field: String,
        change_value: String,
        where: String,
        try_add_data: String
    ): Observable<String> {
        // change_value and try_add_data are forwarded as Strings; how they are applied is decided
        // by apiService.changeNumber, not here.
        return SimpleDataSource(
            call = {
                apiService.changeNumber(
                    app_key, model_name, logic, change_field, change_value, where, try_add_data
                )
            }
        ).startFetchData()
    }

    // 搜索
    fun search(content: String, jokeType: String): Observable<String> {
        // Takes no app_key, unlike most methods in this class; only content and jokeType reach
        // apiService.search.
        return SimpleDataSource(
            call = {
                apiService.search(content, jokeType)
            }
        ).startFetchData()
    }

    /**
     * The parameter order differs from addDataItemCheck, with s first and app_key fourth, and the
     * call below forwards them in exactly this order.
     */
    fun addDataPost(
        s: String,
        model_name: String,
        check_field: String,
        app_key: String,
        data: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.addDataPost(s, model_name, check_field, app_key, data)
            }
        ).startFetchData()
    }

    /**
     * return_data is passed between logic and where. All five are Strings, so the compiler cannot
     * catch a misordered call.
     */
    fun freeRandOne(
        app_key: String,
        model_name: String,
        logic: String,
        return_data: String,
        where: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.freeRandOne(app_key, model_name, logic, return_data, where)
            }
        ).startFetchData()
    }

    fun freeUpdate(
        app_key: String,
        model_name: String,
        logic: String,
        data: String,
        where: String
    ): Observable<String> {
        return SimpleDataSource(
            call = {
                apiService.freeUpdate(app_key, model_name, logic, data, where)
            }
        ).startFetchData()
    }
    
    /**
     * Returns CommonBean<String> rather than a raw String, because SimpleDataSource's type is
     * inferred from apiService.getAliPayOrder's return type.
     */
    fun getAliPayOrder(
        type: Int, name: String, signCode: Int, time: String
    ): Observable<CommonBean<String>> {
        return SimpleDataSource(
            call = {
                apiService.getAliPayOrder(type, name, signCode, time)
            }
        ).startFetchData()
    }
    
    // 获取时间
    fun getTime(): Observable<CommonBean<ServiceTimeBean>> {
        // The ServiceTimeBean type comes from apiService.getTime and must match the declared
        // return type for this to compile.
        return SimpleDataSource(
            call = {
                apiService.getTime()
            }
        ).startFetchData()
    }
    
    /**
     * uuid and code are forwarded in that order, and the CommonBean<String> result is returned
     * without being inspected here.
     */
    fun activeVip(uuid: String, code: String): Observable<CommonBean<String>> {
        return SimpleDataSource(
            call = {
                apiService.activeVip(uuid, code)
            }
        ).startFetchData()
    }


}
