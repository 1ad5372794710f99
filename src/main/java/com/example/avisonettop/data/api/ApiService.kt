/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, each returning the parsed
 * body on the caller's coroutine. No method returns a Response wrapper, so a non-2xx status
 * surfaces as an HttpException, which AuthSessionManager inspects for 401 and 403. Requests use
 * three encodings: @Body objects and maps go through the client's converter, @FormUrlEncoded
 * methods send key/value fields, and @Multipart methods send files with their ids as separate text
 * parts. Paths have no leading slash, so they resolve relative to the client's base URL.
 */
package com.example.avisonettop.data.api

import com.example.avisonettop.data.model.Ad
import com.example.avisonettop.data.model.AdImagesResponse
import com.example.avisonettop.data.model.AdVideosResponse
import com.example.avisonettop.data.model.AppPresenceRequest
import com.example.avisonettop.data.model.AppUpdateInfoResponse
import com.example.avisonettop.data.model.Category
import com.example.avisonettop.data.model.ChatMessage
import com.example.avisonettop.data.model.ChatMessagesResponse
import com.example.avisonettop.data.model.ChatThread
import com.example.avisonettop.data.model.CreatePromotionOrderRequest
import com.example.avisonettop.data.model.CreatePromotionOrderResponse
import com.example.avisonettop.data.model.FavoriteAd
import com.example.avisonettop.data.model.GatewayCheckoutRequest
import com.example.avisonettop.data.model.GatewayCheckoutResponse
import com.example.avisonettop.data.model.GenericResponse
import com.example.avisonettop.data.model.GuestMessageRequest
import com.example.avisonettop.data.model.GuestMessageSendResponse
import com.example.avisonettop.data.model.GuestMessageThreadSummary
import com.example.avisonettop.data.model.GuestReplyRequest
import com.example.avisonettop.data.model.GuestThreadLookupRequest
import com.example.avisonettop.data.model.GuestThreadLookupResponse
import com.example.avisonettop.data.model.HomeAdsResponse
import com.example.avisonettop.data.model.LocationResponse
import com.example.avisonettop.data.model.LoginRequest
import com.example.avisonettop.data.model.LoginResponse
import com.example.avisonettop.data.model.ProfileResponse
import com.example.avisonettop.data.model.ProfileUpdateResponse
import com.example.avisonettop.data.model.ReviewCreateRequest
import com.example.avisonettop.data.model.SendMessageRequest
import com.example.avisonettop.data.model.ServicesResponse
import com.example.avisonettop.data.model.StartChatResponse
import com.example.avisonettop.data.model.ToggleLikeResponse
import com.example.avisonettop.data.model.UserAd
import com.example.avisonettop.data.model.Verify2FARequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiService {

    @POST("api/auth/login.php")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    @POST("api/auth/verify_2fa.php")
    suspend fun verify2FA(@Body request: Verify2FARequest): LoginResponse

    /**
     * This call sends no credentials of its own and relies on whatever the HTTP client attaches;
     * AuthSessionManager calls it only when persisted cookies exist.
     */
    @POST("api/auth/auto_login.php")
    suspend fun autoLogin(): LoginResponse

    @POST("api/auth/logout.php")
    suspend fun logout(): GenericResponse

    @FormUrlEncoded
    @POST("api/auth/register.php")
    suspend fun register(@FieldMap fields: Map<String, String>): GenericResponse

    @FormUrlEncoded
    @POST("api/auth/forgot_password.php")
    suspend fun forgotPassword(@Field("email") email: String): GenericResponse

    @GET("api/public/app/update.php")
    suspend fun getAppUpdateInfo(): AppUpdateInfoResponse

    /**
     * This returns a bare list, so the response must deserialize as a top-level array rather than
     * an object that wraps one.
     */
    @GET("api/categories/list.php")
    suspend fun getCategories(): List<Category>

    @GET("api/public/ads/home.php")
    suspend fun getHomeAds(): HomeAdsResponse

    /**
     * The ad id goes under the query key id here, while getOwnAd and the media endpoints below use
     * id_ad.
     */
    @GET("api/public/ads/get.php")
    suspend fun getAdDetail(@Query("id") adId: String): Ad

    /**
     * The raw body comes back unparsed, so the caller must decode it and close it, or the
     * connection is not released.
     */
    @GET("api/public/ads/search.php")
    suspend fun searchAds(@Query("q") query: String): ResponseBody

    @GET("api/user/profile/get.php")
    suspend fun getProfile(): ProfileResponse

    /**
     * Null ids are left out of the query string; for example, getLocationOptions(level, countryId
     * = 5) sends only level and id_country=5.
     */
    @GET("api/locations/options.php")
    suspend fun getLocationOptions(
        @Query("level") level: String,
        @Query("id_country") countryId: Int? = null,
        @Query("id_region") regionId: Int? = null,
        @Query("id_city") cityId: Int? = null
    ): LocationResponse

    @Multipart
    @POST("api/user/profile/update.php")
    suspend fun updateProfile(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part? = null
    ): ProfileUpdateResponse

    @POST("api/user/profile/delete_image.php")
    suspend fun deleteProfileImage(): ProfileUpdateResponse

    @GET("api/user/ads/list.php")
    suspend fun getMyAds(): List<UserAd>

    @GET("api/user/ads/get.php")
    suspend fun getOwnAd(@Query("id_ad") adId: String): Ad

    @GET("api/user/ads/images.php")
    suspend fun getAdImages(@Query("id_ad") adId: String): AdImagesResponse

    @GET("api/user/ads/videos.php")
    suspend fun getAdVideos(@Query("id_ad") adId: String): AdVideosResponse

    /**
     * The map is serialized as the request body through the converter, not as form fields;
     * deleteOwnAd and deleteAdVideo work the same way.
     */
    @POST("api/user/ads/delete_image.php")
    suspend fun deleteAdImage(@Body request: Map<String, String>): GenericResponse

    /**
     * id_ad travels as its own text part, and each list element adds one file part, so an empty
     * list sends only the id.
     */
    @Multipart
    @POST("api/user/ads/upload_images.php")
    suspend fun uploadImages(
        @Part("id_ad") adId: RequestBody,
        @Part images: List<MultipartBody.Part>
    ): GenericResponse

    @Multipart
    @POST("api/user/ads/upload_videos.php")
    suspend fun uploadVideos(
        @Part("id_ad") adId: RequestBody,
        @Part videos: List<MultipartBody.Part>
    ): GenericResponse

    /**
     * Each list element repeats its bracketed field; for example, features [a, b] sends
     * cf_caracteristicas[]=a&cf_caracteristicas[]=b, and an empty list sends no such field.
     */
    @FormUrlEncoded
    @POST("api/user/ads/create.php")
    suspend fun createAd(
        @FieldMap fields: Map<String, String>,
        @Field("cf_caracteristicas[]") features: List<String>,
        @Field("cf_lugar_atencion[]") serviceLocations: List<String>
    ): GenericResponse

    /**
     * This uses the same form layout as createAd, but no parameter names the ad, so its id can
     * arrive only among the entries of fields.
     */
    @FormUrlEncoded
    @POST("api/user/ads/update.php")
    suspend fun updateAd(
        @FieldMap fields: Map<String, String>,
        @Field("cf_caracteristicas[]") features: List<String>,
        @Field("cf_lugar_atencion[]") serviceLocations: List<String>
    ): GenericResponse

    @POST("api/user/ads/delete.php")
    suspend fun deleteOwnAd(@Body request: Map<String, String>): GenericResponse

    @POST("api/user/ads/delete_video.php")
    suspend fun deleteAdVideo(@Body request: Map<String, String>): GenericResponse

    /**
     * The ad id is a String here but an Int in startChatByAd, although both send it as the field
     * id_ad.
     */
    @FormUrlEncoded
    @POST("api/ads/toggle_like.php")
    suspend fun toggleLike(@Field("id_ad") adId: String): ToggleLikeResponse

    @GET("api/user/ads/liked.php")
    suspend fun getLikedAds(): List<FavoriteAd>

    @GET("api/chat/list_threads.php")
    suspend fun getChatThreads(): List<ChatThread>

    /**
     * limit defaults to 30, and before is omitted from the query when null, so a default call
     * sends only thread and limit=30.
     */
    @GET("api/chat/get_messages.php")
    suspend fun getChatMessages(
        @Query("thread") threadId: Int,
        @Query("limit") limit: Int = 30,
        @Query("before") beforeId: Int? = null
    ): ChatMessagesResponse

    /**
     * Unlike getChatMessages, the last id is required here and no limit is sent.
     */
    @GET("api/chat/get_new_messages.php")
    suspend fun getNewChatMessages(
        @Query("thread") threadId: Int,
        @Query("last") lastId: Int
    ): List<ChatMessage>

    @FormUrlEncoded
    @POST("api/chat/start.php")
    suspend fun startChatByAd(@Field("id_ad") adId: Int): StartChatResponse

    @POST("api/chat/send.php")
    suspend fun sendChatMessage(@Body request: SendMessageRequest): GenericResponse

    /**
     * The thread id goes as a text part named id_thread, next to a single media file part.
     */
    @Multipart
    @POST("api/chat/send_media.php")
    suspend fun sendChatMedia(
        @Part("id_thread") threadId: RequestBody,
        @Part media: MultipartBody.Part
    ): GenericResponse

    @GET("api/user/guest_messages/list.php")
    suspend fun getGuestMessageThreads(): List<GuestMessageThreadSummary>

    @GET("api/user/guest_messages/thread.php")
    suspend fun getGuestMessageThread(@Query("thread") threadId: Int): GuestThreadLookupResponse

    /**
     * Sending sits under the public path while the reply below sits under the user path, yet both
     * return GuestMessageSendResponse.
     */
    @POST("api/public/guest_messages/send.php")
    suspend fun sendGuestMessage(@Body request: GuestMessageRequest): GuestMessageSendResponse

    /**
     * This uses POST with a body, whereas getGuestMessageThread reads the same response type by
     * GET with a thread id.
     */
    @POST("api/public/guest_messages/thread.php")
    suspend fun lookupGuestMessageThread(@Body request: GuestThreadLookupRequest): GuestThreadLookupResponse

    @POST("api/user/guest_messages/reply.php")
    suspend fun sendGuestMessageReply(@Body request: GuestReplyRequest): GuestMessageSendResponse

    @POST("api/reviews/create.php")
    suspend fun createReview(@Body request: ReviewCreateRequest): GenericResponse

    @GET("api/user/services/list.php")
    suspend fun getPromotionServices(): ServicesResponse

    @POST("api/user/orders/create_promotion.php")
    suspend fun createPromotionOrder(@Body request: CreatePromotionOrderRequest): CreatePromotionOrderResponse

    /**
     * Both payment gateways share the same request and response types, so only the path selects
     * Flow or PayPal.
     */
    @POST("api/payments/flow/create_checkout.php")
    suspend fun createFlowCheckout(@Body request: GatewayCheckoutRequest): GatewayCheckoutResponse

    @POST("api/payments/paypal/create_checkout.php")
    suspend fun createPaypalCheckout(@Body request: GatewayCheckoutRequest): GatewayCheckoutResponse

    @POST("api/user/activity/start.php")
    suspend fun startAppPresence(@Body request: AppPresenceRequest): GenericResponse

    @POST("api/user/activity/stop.php")
    suspend fun stopAppPresence(@Body request: AppPresenceRequest): GenericResponse
}
