/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so a Retrofit instance generates the
 * implementation and resolves each relative "api/..." path against its base URL. Every method is a
 * suspend function, called from a coroutine, and returns the parsed response body; a non-success
 * status surfaces as an exception rather than a value. Path placeholders are filled from @Path
 * arguments, nullable @Query arguments left null are dropped from the URL, and @Body objects are
 * serialized by whatever converter the Retrofit instance was built with.
 */
package com.renvania.app.data

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** Every Renvania API call. */
interface RenvaniaApi {

    // -- Reference data ------------------------------------------------------
    @GET("api/categories") suspend fun categories(): List<Category>
    @GET("api/geo/countries") suspend fun countries(): List<Country>
    /**
     * Both filters are optional and independent, e.g. regions(parent = 7) requests
     * api/geo/regions?parent=7 and regions() sends no query at all.
     */
    @GET("api/geo/regions") suspend fun regions(
        @Query("country") country: Int? = null,
        @Query("parent") parent: Int? = null,
    ): List<Region>
    /**
     * Unlike regions, country is non-null here, so the query always carries it.
     */
    @GET("api/geo/levels") suspend fun levels(@Query("country") country: Int): List<Level>
    /**
     * The channel string becomes a path segment, URL-encoded by Retrofit, so a slash in it cannot
     * add a segment.
     */
    @GET("api/dashboard/{channel}") suspend fun dashboard(@Path("channel") channel: String): Dashboard
    @GET("api/product-types") suspend fun productTypes(): List<ProductType>

    // -- Journal -------------------------------------------------------------
    @GET("api/articles") suspend fun articles(
        @Query("type") type: String? = null,
        @Query("channel") channel: String? = null,
        @Query("limit") limit: Int? = null,
    ): List<Article>
    @GET("api/articles/{id}") suspend fun article(@Path("id") id: Int): Article

    // -- Community feed ------------------------------------------------------
    @GET("api/feed") suspend fun feed(): List<Post>
    /**
     * A single post is read as PostDetail, a different type from the Post items the feed returns.
     */
    @GET("api/posts/{id}") suspend fun post(@Path("id") id: Int): PostDetail
    @POST("api/posts") suspend fun createPost(@Body body: NewPost): Post
    @DELETE("api/posts/{id}") suspend fun deletePost(@Path("id") id: Int): DeleteResult
    /**
     * Hiding and reporting send no body; the post is named only by the path id, and a ToggleResult
     * comes back.
     */
    @POST("api/posts/{id}/hide") suspend fun hidePost(@Path("id") id: Int): ToggleResult
    @POST("api/posts/{id}/report") suspend fun reportPost(@Path("id") id: Int): ToggleResult
    /**
     * Post and comment likes share the LikeResult shape, so a caller can update a count and liked
     * flag the same way for both.
     */
    @POST("api/posts/{id}/like") suspend fun like(@Path("id") id: Int): LikeResult
    @POST("api/comments/{id}/like") suspend fun likeComment(@Path("id") id: Int): LikeResult
    @POST("api/posts/{id}/save") suspend fun save(@Path("id") id: Int): ToggleResult
    /**
     * The path id names the post being commented on, while the NewComment body carries the
     * content; the created Comment is returned.
     */
    @POST("api/posts/{id}/comments") suspend fun addComment(
        @Path("id") id: Int,
        @Body body: NewComment,
    ): Comment

    @GET("api/saved") suspend fun saved(): List<Post>

    // -- Listings ------------------------------------------------------------
    @GET("api/listings") suspend fun listings(@Query("kind") kind: String): List<Listing>
    @GET("api/listings/{id}") suspend fun listing(@Path("id") id: Int): Listing
    @POST("api/listings") suspend fun createListing(@Body body: NewListing): Listing
    /**
     * Here kind is nullable, unlike listings, so map() with no argument omits the kind parameter
     * entirely.
     */
    @GET("api/map") suspend fun map(@Query("kind") kind: String? = null): List<Listing>

    // -- Expert board --------------------------------------------------------
    @GET("api/expert-queries") suspend fun expertQueries(): List<ExpertQuery>
    @POST("api/expert-queries") suspend fun createExpertQuery(
        @Body body: NewExpertQuery,
    ): ExpertQuery

    // -- People --------------------------------------------------------------
    @GET("api/users/{id}") suspend fun user(@Path("id") id: Int): Author

    /**
     * The same user id gives an Author from user but a Profile from this endpoint.
     */
    @GET("api/users/{id}/profile") suspend fun profile(@Path("id") id: Int): Profile

    @GET("api/teams") suspend fun teams(): List<Team>

    @GET("api/teams/{id}") suspend fun team(@Path("id") id: Int): Team

    @POST("api/teams") suspend fun createTeam(@Body body: NewTeam): Team

    @GET("api/teams/{id}/members") suspend fun teamMembers(@Path("id") id: Int): List<Author>

    /**
     * Joining a team, like joining a community, following and session registration, posts no body
     * and returns a ToggleResult.
     */
    @POST("api/teams/{id}/join") suspend fun joinTeam(@Path("id") id: Int): ToggleResult

    @GET("api/communities") suspend fun communities(): List<Community>

    @GET("api/communities/{id}") suspend fun community(@Path("id") id: Int): Community

    @POST("api/communities/{id}/join") suspend fun joinCommunity(@Path("id") id: Int): ToggleResult

    @POST("api/users/{id}/follow") suspend fun follow(@Path("id") id: Int): ToggleResult

    // -- Insights ------------------------------------------------------------
    @GET("api/insights") suspend fun insights(@Query("user") user: Int? = null): Insights

    // -- Messages ------------------------------------------------------------
    @GET("api/conversations") suspend fun conversations(): List<Conversation>

    /**
     * A conversation is keyed by the other user's id; this GET reads it as a ChatThread, and the
     * same path takes new messages below.
     */
    @GET("api/conversations/{peerId}/messages") suspend fun messages(
        @Path("peerId") peerId: Int,
    ): ChatThread

    /**
     * POSTs a NewMessage body to the peer's conversation path and returns the resulting Message.
     */
    @POST("api/conversations/{peerId}/messages") suspend fun sendMessage(
        @Path("peerId") peerId: Int,
        @Body body: NewMessage,
    ): Message

    // -- Profile editing -----------------------------------------------------
    @POST("api/users/{id}/edit") suspend fun editProfile(
        @Path("id") id: Int,
        @Body body: EditProfile,
    ): Author

    /**
     * Gallery entries arrive as plain strings rather than structured objects.
     */
    @GET("api/gallery") suspend fun gallery(): List<String>

    @Multipart
    @POST("api/uploads") suspend fun uploadImage(@Part file: MultipartBody.Part): UploadResult

    /**
     * Every filter is optional and any left null is omitted; list filters repeat the parameter
     * once per element, e.g. soilType = listOf("clay", "loam") adds soilType=clay&soilType=loam.
     * Budgets are Long while areas and distance are Int.
     */
    @GET("api/search") suspend fun search(
        @Query("q") q: String? = null,
        @Query("type") type: String? = null,
        @Query("to") to: String? = null,
        @Query("budgetMin") budgetMin: Long? = null,
        @Query("budgetMax") budgetMax: Long? = null,
        @Query("areaMin") areaMin: Int? = null,
        @Query("areaMax") areaMax: Int? = null,
        @Query("areaUnit") areaUnit: String? = null,
        @Query("by") by: String? = null,
        @Query("soilType") soilType: List<String>? = null,
        @Query("expertCategory") expertCategory: List<String>? = null,
        @Query("distance") distance: Int? = null,
        @Query("onlineStatus") onlineStatus: String? = null,
        @Query("sort") sort: String? = null,
        @Query("location") location: String? = null,
    ): SearchResults

    @GET("api/trending") suspend fun trending(): List<TrendingItem>

    @GET("api/favourites") suspend fun favourites(): List<Listing>

    /**
     * Unlike the other toggles, the favourite target is sent as a FavouriteBody in the request
     * body, not as a path id.
     */
    @POST("api/favourites") suspend fun toggleFavourite(@Body body: FavouriteBody): ToggleResult

    @GET("api/notifications") suspend fun notifications(): List<NotificationItem>

    // -- Sessions ------------------------------------------------------------
    @GET("api/sessions") suspend fun sessions(): List<SessionItem>

    @POST("api/sessions/{id}/register") suspend fun registerSession(
        @Path("id") id: Int,
    ): ToggleResult

    /**
     * Team and community invites share one Invite shape, differing only in path.
     */
    @GET("api/teams/{id}/invite") suspend fun teamInvite(@Path("id") id: Int): Invite

    @GET("api/communities/{id}/invite") suspend fun communityInvite(@Path("id") id: Int): Invite

    @GET("api/me/settings") suspend fun settings(): Settings

    /**
     * PUT sends the whole Settings object, not a partial change, and reads a Settings back.
     */
    @PUT("api/me/settings") suspend fun updateSettings(@Body body: Settings): Settings

    /**
     * The reply is read as a string-to-boolean map instead of a dedicated type.
     */
    @POST("api/auth/logout") suspend fun logout(): Map<String, Boolean>

    // -- Session -------------------------------------------------------------
    @GET("api/me") suspend fun me(): Author

    /**
     * Login and register both yield an AuthResponse; this interface keeps no state, so holding on
     * to anything returned is left to the caller.
     */
    @POST("api/auth/login") suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("api/auth/register") suspend fun register(@Body body: RegisterRequest): AuthResponse
}
