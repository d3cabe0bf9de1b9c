package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.CheckInfo;
import com.renvivex.libmyousdk.model.DubboResponseInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The update service's HTTP calls (Retrofit). Each answer is wrapped in {@link DubboResponseInfo}
 * (status "1" = ok).
 */
public interface UpdateApi {

    @GET("app/info")
    Observable<DubboResponseInfo<PlayAppInfo>> getPlayAppInfo(@Query("appKey") String appKey);

    @POST("ota/check")
    Observable<DubboResponseInfo<AppUpdateInfo>> checkUpdate(@Body CheckInfo checkInfo,
                                                             @Query("deviceId") String deviceId,
                                                             @Query("channel") String channel);

    @FormUrlEncoded
    @POST("report/{event}")
    Observable<DubboResponseInfo<Object>> report(@Path("event") String event,
                                                 @Field("key") String key,
                                                 @Field("value") String value,
                                                 @Field("extra") String extra);
}
