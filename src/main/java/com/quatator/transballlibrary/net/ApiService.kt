package com.quatator.transballlibrary.net

import com.quatator.transballlibrary.TransBallManager
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The translation ball's API on its own host (AppClient): a Baidu access token, and the Baidu
 * picture translation, which reads the words of a screenshot and translates them.
 */
interface ApiService {

    /**
     * The Baidu access token that picture translation needs.
     */
    @GET("api/v1/yb_login/baidu/access_token")
    suspend fun getBaiduTransAccessToken(): ResponseBaiduAccessToken

    /**
     * 图片翻译: part holds the image, from, to and v.
     */
    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun baiduPictrans(
        @Query("access_token") accessToken: String = TransBallManager.baiduToken,
        @Part part: List<MultipartBody.Part?>
    ): OkResponseBaiDuOcr<BaiduOcrResultData>
}
