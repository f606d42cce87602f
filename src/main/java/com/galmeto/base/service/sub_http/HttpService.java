/*
 * Declares Retrofit endpoints: each method maps to one HTTP call whose arguments become URL query
 * parameters or form fields, and whose result is an RxJava Observable that carries the response.
 * Most methods target one table-style service and take an app key, a model name and filter or data
 * strings. The last three target another host and return typed CommonBean responses. Every method
 * carries a RenovaceThread annotation: MAIN on most, NEW_THREAD on getDataAsny and getAliPayOrder.
 * Absolute URLs in the annotations override the base URL of the Retrofit instance.
 */
package com.galmeto.base.service.sub_http;

import com.quararen.renovace2.thread.RenovaceThread;
import com.quararen.renovace2.thread.ThreadStrategy;
import com.galmeto.base.bean.CommonBean;
import com.galmeto.base.bean.ServiceTimeBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpService {

    /**
     * Paged query with page and perpage typed as String, so callers format numbers themselves.
     * This overload takes seven strings and sends no order, while the eight-string overload below
     * adds it; Java picks between them by argument count.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeQuery")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getData(@Query("app_key") String app_key, @Query("model_name") String model_name,
                               @Query("logic") String logic,
                               @Query("page") String page,
                               @Query("perpage") String perpage,
                               @Query("is_real_total") String is_real_total,
                               @Query("where") String where);

    /**
     * Same endpoint as getData, plus where_X and order query parameters sent alongside where
     * rather than replacing it.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeQuery")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getDataX(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                @Query("logic") String logic,
                                @Query("page") String page,
                                @Query("perpage") String perpage,
                                @Query("is_real_total") String is_real_total,
                                @Query("where") String where,
                                @Query("where_X") String where_X,
                               @Query("order") String order);
    /**
     * Overload of getData that adds order; a call with eight strings resolves here, and one with
     * seven resolves to the earlier method.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeQuery")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getData(@Query("app_key") String app_key, @Query("model_name") String model_name,
                               @Query("logic") String logic,
                               @Query("page") String page,
                               @Query("perpage") String perpage,
                               @Query("is_real_total") String is_real_total,
                               @Query("where") String where,
                               @Query("order") String order);

    /**
     * Identical request to the eight-argument getData; it differs only in the NEW_THREAD thread
     * strategy.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeQuery")
    @RenovaceThread(observeThread = ThreadStrategy.NEW_THREAD)
    Observable<String> getDataAsny(@Query("app_key") String app_key, @Query("model_name") String model_name,
                               @Query("logic") String logic,
                               @Query("page") String page,
                               @Query("perpage") String perpage,
                               @Query("is_real_total") String is_real_total,
                               @Query("where") String where,
                               @Query("order") String order);

    /**
     * Uses FreeFindOne instead of FreeQuery, so there are no paging parameters. getUserInfo below
     * has exactly the same request shape.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeFindOne")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getConfig(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                 @Query("logic") String logic,
                                 @Query("where") String where);
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeFindOne")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getUserInfo(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                 @Query("logic") String logic,
                                 @Query("where") String where);

    /**
     * The record is passed as the data query parameter, so it travels in the URL. addDataPost
     * instead puts its values in a form body.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.Create")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> addDataItem(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                   @Query("data") String data);
    /**
     * Deletes by a single id string on the same table endpoint family.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.Delete")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> delete(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                   @Query("id") String id);

    /**
     * Unlike its neighbours, this call picks the operation by URL path on a different host rather
     * than through a query parameter. ids and data are both plain query strings.
     */
    @GET("http://api.yesapi.cn/api/App/Table/MultiUpdate")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> MultiUpdate(@Query("app_key") String app_key, @Query("model_name") String model_name,
                                   @Query("ids") String ids,
                                   @Query("data") String data);


    /**
     * Same as addDataItem but adds a check_field query parameter.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.CheckCreate")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> addDataItemCheck(@Query("app_key") String app_key, @Query("model_name") String model_name,@Query("check_field") String check_field,
                                   @Query("data") String data);

    /**
     * FormUrlEncoded requires at least one Field parameter. All five values here go into the
     * encoded request body instead of the URL.
     */
    @FormUrlEncoded //声明form表单请求
    @POST("http://hd215.api.yesapi.cn/")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> addDataPost(@Field("s") String s, @Field("model_name") String model_name,@Field("check_field") String check_field,
                                   @Field("app_key") String app_key,
                                   @Field("data") String data);


    /**
     * The Java parameter type is sent under the form field name jokeType.
     */
    @FormUrlEncoded //声明form表单请求
    @POST("http://jokes.example/app/getTextJokeDetail")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> search(@Field("content") String content, @Field("jokeType") String type);


    /**
     * All five values, including data, are sent as query strings on a GET.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeUpdate")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> freeUpdate(@Query("app_key") String app_key, @Query("model_name") String model_name,@Query("logic") String logic,
                                   @Query("data") String data,@Query("where") String where);

    /**
     * change_value is a String, so a numeric change must be formatted by the caller; try_add_data
     * is passed through unchanged.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeChangeNumber")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> changeNumber(@Query("app_key") String app_key, @Query("model_name") String model_name,@Query("logic") String logic,
                                    @Query("change_field") String change_field,@Query("change_value") String change_value,
                                    @Query("where") String where,@Query("try_add_data") String try_add_data);

    /**
     * Takes return_data with logic and where as query strings.
     */
    @GET("http://hd215.api.yesapi.cn/?s=App.Table.FreeRandOne")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> freeRandOne(@Query("app_key") String app_key, @Query("model_name") String model_name,@Query("logic") String logic,
                                    @Query("return_data") String return_data,@Query("where") String where);

    /**
     * page, perpage and sex are int here, unlike the String paging of getData; Retrofit writes
     * them as decimal text into the form body.
     */
    @FormUrlEncoded //声明form表单请求
    @POST("http://hd215.api.yesapi.cn/api/SVIP/S00000000000_MyApi/AGetVideoMoment")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    Observable<String> getVideoMoment(@Field("app_key") String app_key, @Field("page")int page,@Field("perpage")int perpage,@Field("channel")String channel,@Field("sex")int sex,@Field("userId")String userId);

    /**
     * Returns CommonBean<String> rather than raw String, so the Retrofit instance needs a
     * converter that can build that type.
     */
    @RenovaceThread(observeThread = ThreadStrategy.NEW_THREAD)
    @GET("http://203.0.113.10/chat_ser/subGetAliPayOrder")
    Observable<CommonBean<String>> getAliPayOrder(@Query("type") int type, @Query("user") String user, @Query("signCode") int signCode, @Query("time") String time);

    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("http://203.0.113.10/chat_ser/activeVip")
    Observable<CommonBean<String>> activeVip(@Field("uuid") String uuid, @Field("activeCode")String activeCode);

    /**
     * Takes no parameters; the body is parsed into CommonBean<ServiceTimeBean>.
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @GET("http://203.0.113.10/chat_ser/getTime")
    Observable<CommonBean<ServiceTimeBean>> getTime();
}
