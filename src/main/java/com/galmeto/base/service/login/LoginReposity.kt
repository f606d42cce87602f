/*
 * Turns each LoginService call into an Observable of LoginModel by wrapping it in a
 * SimpleDataSource and starting it. The apiService call sits inside the dataSourceRemote lambda,
 * so no request is built until SimpleDataSource runs that lambda. filterHttpCode narrows the
 * CommonParseModel<LoginModel> reply to the bare LoginModel that callers receive. Arguments pass
 * through unchanged and in the same order as the service parameters.
 */
package com.galmeto.base.service.login

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

/**
 * Login, auto-login and tourist login; each method returns the LoginModel of the platform API's
 * reply.
 */
open class LoginReposity : BaseReposity<LoginService>() {

    /**
     * autoLogin takes uid as an Int, while the other logins take it as a String; the form value is
     * the same decimal text either way.
     */
    fun autoLogin(uid: Int): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.autoLogin(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun login(phone: String, pwd: String, uid: String): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.login(phone, pwd, uid).filterHttpCode() }
        ).startFetchData()
    }

    fun loginByCode(phone: String, code: String, smsid: String, uid: String): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.loginByCode(phone, code, smsid, uid).filterHttpCode() }
        ).startFetchData()
    }

    fun onekeylogin(appId: String, appkey: String, accessToken: String, uid: String): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.onekeylogin(appId, appkey, accessToken, uid).filterHttpCode() }
        ).startFetchData()
    }

    fun touristLogin(appid: String, uuid: String, channel: String): Observable<LoginModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.touristLogin(appid, uuid, channel).filterHttpCode() }
        ).startFetchData()
    }
}
