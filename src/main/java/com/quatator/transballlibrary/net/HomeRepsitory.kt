/*
 * Repository that sends one picture for translation and fetches an access token through
 * AppClient.service, wrapping each response in a BaseRepository helper that yields a YResult. For
 * translation, uploadSinglePicture first turns the file and language codes into multipart form
 * parts, which baiduPictrans then sends.
 */
package com.quatator.transballlibrary.net

import com.quatator.transballlibrary.base.AppClient
import com.quatator.transballlibrary.base.BaseRepository
import com.quatator.transballlibrary.base.YResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class HomeRepsitory : BaseRepository() {

    suspend fun baiPicTrans(
        file: File,
        from: String = "kor", to: String = "zh"
    ): YResult<BaiduOcrResultData> {

        // The service call is an argument, so it runs before the wrapping helper is invoked.
        return safeApiCallBaiduOCR(
                AppClient.service.baiduPictrans(
                    part = uploadSinglePicture(
                        file = file,
                        from = from,
                        to = to
                    )
                )
            )
    }

    suspend fun getBaiduAcToken(): YResult<ResponseBaiduAccessToken?> {
        return safeApiCallBaidu(
            AppClient.service.getBaiduTransAccessToken()
        )
    }

    /**
     * Builds one form with image, from, to and a fixed v of 3, returning only its parts.
     */
    fun uploadSinglePicture(
        file: File,
        from: String = "kor",
        to: String = "zh"
    ): List<MultipartBody.Part?> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM) //表单类型

        // The media type is always image/png, whatever the file holds.
        val imageBody: RequestBody = file.asRequestBody("image/png".toMediaTypeOrNull())
        builder.addFormDataPart("image", file.name, imageBody)//此处只处理一张图片
        builder.addFormDataPart("from", from)
        builder.addFormDataPart("to", to)
        builder.addFormDataPart("v", "3")

        return builder.build().parts
    }
}
