package com.briretix.sfwjapp.network

import com.briretix.sfwjapp.bean.BugDeal
import com.briretix.sfwjapp.bean.BugDetail
import com.briretix.sfwjapp.bean.DeviceStatus
import com.briretix.sfwjapp.bean.ImageResult
import com.briretix.sfwjapp.bean.Information
import com.briretix.sfwjapp.bean.LoginResult
import com.briretix.sfwjapp.bean.Merchant
import com.briretix.sfwjapp.bean.NetResult
import com.briretix.sfwjapp.bean.TimeData
import com.briretix.sfwjapp.bean.Track
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The patrol server's calls; every answer is a NetResult whose status 200 means success.
 */
interface AppService {

    @FormUrlEncoded
    @POST("api/login")
    suspend fun login(@Field("account") account: String, @Field("password") password: String): NetResult<LoginResult>

    @FormUrlEncoded
    @POST("api/register")
    suspend fun register(
        @Field("account") account: String,
        @Field("phone") phone: String,
        @Field("merchant_id") merchantId: String,
        @Field("password") password: String
    ): NetResult<Any>

    @GET("api/merchant")
    suspend fun getMerchant(): NetResult<MutableList<Merchant>>

    @GET("api/user/info")
    suspend fun getInformation(): NetResult<Information>

    @FormUrlEncoded
    @POST("api/device/status")
    suspend fun getDeviceStatus(
        @Field("id") id: String,
        @Field("type") type: String,
        @Field("location") location: String
    ): NetResult<DeviceStatus>

    @Multipart
    @POST("api/upload/image")
    suspend fun postImage(@Part file: MultipartBody.Part): NetResult<ImageResult>

    @FormUrlEncoded
    @POST("api/record/deal")
    suspend fun postBugDeal(
        @Field("status") status: String,
        @Field("abnormal_note") note: String,
        @Field("abnormal_solve") solve: String,
        @Field("record_id") id: String,
        @Field("image") url: String
    ): NetResult<BugDeal>

    @GET("api/record/detail")
    suspend fun getBugDetail(@Query("id") id: Int): NetResult<BugDetail>

    @GET("api/record/list")
    suspend fun getTrackHistory(): NetResult<Track>

    @GET("api/track/time")
    suspend fun getTrackList(): NetResult<List<TimeData>>
}
