/*
 * Declares the Retrofit contract for the app's backend, covering registration and login, quotes
 * and bid packages, user profile and phone binding, push messages and settings, catalog and notice
 * lookups, and the version check used by AppVersionChecker. Retrofit generates the implementation
 * at run time. Each method returns an rx Observable that sends its HTTP request only when
 * subscribed and emits the whole Response, so callers read the status code and body themselves.
 * Authenticated endpoints take the token as an explicit Authorization header argument on every
 * call. Request bodies arrive as ready-made RequestBody objects, so the caller owns their
 * encoding.
 */
package com.talnemex.zhengwuapp.user.common.network;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Wrapping results in Response<Object> keeps non-2xx replies on the onNext path. Only transport
 * failures or body-conversion failures reach onError. Paths are relative and resolve against the
 * Retrofit instance's base URL.
 */
public interface ApiService {

    /**
     * 注册获取验证码
     */
    @POST("register/sms-codes")
    Observable<Response<Object>>sendVerifyCode(
            @Body RequestBody body);

    /**
     * 核对验证码
     */
    @GET("register/sms-code-verifying")
    Observable<Response<Object>> codeVerifying(@QueryMap Map<String, Object> params);

    /**
     * 用户名校验
     */
    @GET("register/account-verifying")
    Observable<Response<Object>>verifying(@QueryMap Map<String, Object> params);

    /**
     * 查询关联机构
     */
    @GET("register/match-orgs")
    Observable<Response<Object>>relateOrg(@QueryMap Map<String, Object> params);

    /**
     * 用户注册
     */
    @POST("register")
    Observable<Response<Object>> register(
            @Body RequestBody body);

    /**
     * 上传文件
     */
    @POST("files")
    @Multipart
    Observable<Response<Object>> uploadFile(
            @PartMap Map<String, RequestBody> params);

    /**
     * POSTs to the referId's authCode resource. Retrofit URL-encodes referId by default, so a "/"
     * inside it is escaped rather than adding a path segment.
     */
    @POST("quote/{referId}/authCode")
    Observable<Response<Object>> authCode(@Header("Authorization") String token,
                                          @Path("referId") String referId);

    /**
     * Uses the same path as authCode but with GET instead of POST.
     */
    @GET("quote/{referId}/authCode")
    Observable<Response<Object>> authCodeTest(@Header("Authorization") String token,
                                              @Path("referId") String referId);

    /**
     * Takes only the token; no query or body is sent.
     */
    @GET("quote/mobile")
    Observable<Response<Object>> getMobile(@Header("Authorization") String token);

    @GET("quote/defService")
    Observable<Response<Object>> defService(@Header("Authorization") String token,
                                            @QueryMap Map<String, Object> params);

    /**
     * quote/{id} is reached by four verbs across deleteQuote, modifyQuote, newQuote and
     * queryQuote. The id is a packageId for DELETE and POST, and a quoteId for PUT and GET.
     */
    @DELETE("quote/{packageId}")
    Observable<Response<Object>> deleteQuote(@Header("Authorization") String token,
                                             @Path("packageId") String packageId,
                                             @QueryMap Map<String, Object> params);

    /**
     * Sends query parameters and a body together on a PUT keyed by quoteId.
     */
    @PUT("quote/{quoteId}")
    Observable<Response<Object>> modifyQuote(@Header("Authorization") String token,
                                             @Path("quoteId") String quoteId,
                                             @QueryMap Map<String, Object> params,
                                             @Body RequestBody body);

    /**
     * POST keyed by packageId, carrying both query parameters and a body.
     */
    @POST("quote/{packageId}")
    Observable<Response<Object>> newQuote(@Header("Authorization") String token,
                                          @Path("packageId") String packageId,
                                          @QueryMap Map<String, Object> params,
                                          @Body RequestBody body);

    /**
     * GET keyed by quoteId, with optional query parameters.
     */
    @GET("quote/{quoteId}")
    Observable<Response<Object>> queryQuote(@Header("Authorization") String token,
                                            @Path("quoteId") String quoteId,
                                            @QueryMap Map<String, Object> params);

    /**
     * Token plus query map, with no path variable.
     */
    @GET("quote/brandList")
    Observable<Response<Object>> brandList(@Header("Authorization") String token,
                                           @QueryMap Map<String, Object> params);

    /**
     * Takes only the token, with no other parameters.
     */
    @GET("quote/balance")
    Observable<Response<Object>> balance(@Header("Authorization") String token);

    /**
     * bidCount and quotableCount issue the identical GET to package/quotableCount.
     */
    @GET("package/quotableCount")
    Observable<Response<Object>> bidCount(@Header("Authorization") String token);

    /**
     * Same request as bidCount under another name.
     */
    @GET("package/quotableCount")
    Observable<Response<Object>> quotableCount(@Header("Authorization") String token);

    /**
     * Nested under a package: packageId fills the path and the query map adds filters.
     */
    @GET("package/{packageId}/quote")
    Observable<Response<Object>> quoteGoodsList(@Header("Authorization") String token,
                                                @Path("packageId") String packageId,
                                                @QueryMap Map<String, Object> params);

    /**
     * Lists package ids, filtered by the query map.
     */
    @GET("package/ids")
    Observable<Response<Object>> getBidList(@Header("Authorization") String token,
                                            @QueryMap Map<String, Object> params);

    /**
     * Fetches package details with a POST, so the selection travels in the body rather than the
     * query.
     */
    @POST("package/details")
    Observable<Response<Object>> pkgDetails(@Header("Authorization") String token,
                                            @Body RequestBody body);

    /**
     * Sent without an Authorization header.
     */
    @GET("admin_area/qqs")
    Observable<Response<Object>> getQQ(
            @QueryMap Map<String, Object> params);

    /**
     * 登录
     */
    @POST("tokens")
    Observable<Response<Object>> login(
            @Body RequestBody body);

    /**
     * Reads the current user's profile with the token as the only argument.
     */
    @GET("user")
    Observable<Response<Object>> getUserInfo(@Header("Authorization") String token);

    /**
     * Same user path as getUserInfo, but a PUT with a body.
     */
    @PUT("user")
    Observable<Response<Object>> modifyUserInfo(@Header("Authorization") String token,
                                                @Body RequestBody body);

    /**
     * Password change goes to its own sub-resource of user.
     */
    @PUT("user/password")
    Observable<Response<Object>> modifyPwd(@Header("Authorization") String token,
                                           @Body RequestBody body);

    /**
     * POSTs to the sms-codes sub-resource of user/bind-phone; bindPhone PUTs to user/bind-phone
     * itself.
     */
    @POST("user/bind-phone/sms-codes")
    Observable<Response<Object>> bindPhoneCode(@Header("Authorization") String token,
                                               @Body RequestBody body);

    /**
     * PUT with the token and a body.
     */
    @PUT("user/bind-phone")
    Observable<Response<Object>> bindPhone(@Header("Authorization") String token,
                                           @Body RequestBody body);

    /**
     * Token and query map only.
     */
    @GET("user/quali-files")
    Observable<Response<Object>> quaFile(@Header("Authorization") String token,
                                         @QueryMap Map<String, Object> params);

    /**
     * POSTs the body to complaint.
     */
    @POST("complaint")
    Observable<Response<Object>> writeSuggest(@Header("Authorization") String token,
                                              @Body RequestBody body);

    /**
     * Lists questions; answers are posted through answers() under a questionId.
     */
    @GET("questions")
    Observable<Response<Object>> getQuestions(@Header("Authorization") String token,
                                              @QueryMap Map<String, Object> params);

    /**
     * msgConf is overloaded: this PUT with a body writes push-conf, while the token-only overload
     * reads it with GET.
     */
    @PUT("push-conf")
    Observable<Response<Object>> msgConf(@Header("Authorization") String token,
                                         @Body RequestBody body);

    /**
     * Read half of the msgConf pair, with no body.
     */
    @GET("push-conf")
    Observable<Response<Object>> msgConf(@Header("Authorization") String token);

    /**
     * user/channel is POSTed to register a channel and DELETEd by channelOut.
     */
    @POST("user/channel")
    Observable<Response<Object>> registerChannel(@Header("Authorization") String token,
                                                 @Body RequestBody body);

    /**
     * DELETE with no body or query, so the token alone identifies what is removed.
     */
    @DELETE("user/channel")
    Observable<Response<Object>> channelOut(@Header("Authorization") String token);

    /**
     * Takes no token and no parameters.
     */
    @GET("admin_area/enable")
    Observable<Response<Object>> markets();

    /**
     * The h5 endpoints take only a path id and no token.
     */
    @GET("h5/inNotice/{noticeId}")
    Observable<Response<Object>> noticeH5(@Path("noticeId") String noticeId);

    /**
     * Same h5 pattern, keyed by qid.
     */
    @GET("h5/consult-app/question/{qid}")
    Observable<Response<Object>> questionH5(@Path("qid") String qid);

    /**
     * Same h5 pattern, keyed by id.
     */
    @GET("h5/sysmsg-app/contents/{id}")
    Observable<Response<Object>> sysmsgH5(@Path("id") String id);

    /**
     * The Java parameter is noticeId, but the path placeholder it fills is notice_id.
     */
    @GET("h5/biddingNotice/{notice_id}")
    Observable<Response<Object>> bidMsgH5(@Path("notice_id") String noticeId);

    /**
     * Combines path, query map and body in one POST.
     */
    @POST("questions/{questionId}/answers")
    Observable<Response<Object>> answers(@Header("Authorization") String token,
                                         @Path("questionId") String questionId,
                                         @QueryMap Map<String, Object> params,
                                         @Body RequestBody body);

    /**
     * The catalogs endpoints take no token; only goods also accepts query parameters.
     */
    @GET("catalogs/{catalog}/goods")
    Observable<Response<Object>> catalogGoods(@Path("catalog") String catalog,
                                              @QueryMap Map<String, Object> params);

    /**
     * Path variable only.
     */
    @GET("catalogs/{catalog}/brands")
    Observable<Response<Object>> catalogBrands(@Path("catalog") String catalog);

    /**
     * Path variable only.
     */
    @GET("catalogs/{catalog}/params")
    Observable<Response<Object>> catalogParams(@Path("catalog") String catalog);

    /**
     * Query map only, with no token.
     */
    @GET("announcements")
    Observable<Response<Object>> getNotifications(@QueryMap Map<String, Object> params);

    /**
     * Query map only, with no token.
     */
    @GET("notices")
    Observable<Response<Object>> notices_stable(@QueryMap Map<String, Object> params);

    /**
     * Query map only, with no token.
     */
    @GET("ad")
    Observable<Response<Object>> getNoticeAd(@QueryMap Map<String, Object> params); 

    /**
     * The "!" and ".action" are literal parts of this relative path.
     */
    @GET("xygh/advertise!clickAd.action")
    Observable<Response<Object>> AdClick(@QueryMap Map<String, Object> params);

    /**
     * Token and query map on a GET.
     */
    @GET("user/push_msgs")
    Observable<Response<Object>> getMsgs(@Header("Authorization") String token,@QueryMap Map<String, Object> params);

    /**
     * Token and query map on a GET.
     */
    @GET("user/push_msgs/reorting")
    Observable<Response<Object>> reorting(@Header("Authorization") String token,@QueryMap Map<String, Object> params);

    /**
     * Token and query map on a GET.
     */
    @GET("user/push_msgs/unreadCount")
    Observable<Response<Object>> unreadCount(@Header("Authorization") String token,@QueryMap Map<String, Object> params);

    /**
     * Marks one message by msgId in the path; markRead instead sends its selection in the body.
     */
    @PUT("user/push_msgs/{msgId}/markRead")
    Observable<Response<Object>> markReadId(@Header("Authorization") String token,@Path("msgId") String msgId);

    /**
     * Token and body, with no path variable.
     */
    @PUT("user/push_msgs/markRead")
    Observable<Response<Object>> markRead(@Header("Authorization") String token,@Body RequestBody body);

    /**
     * No token; query map only.
     */
    @GET("platservicescontact")
    Observable<Response<Object>> getContact(@QueryMap Map<String, Object> params);

    /**
     * Called by AppVersionChecker with "os" and "vernum" entries.
     */
    @GET("latest-version")
    Observable<Response<Object>> getNewVersion(@QueryMap Map<String, Object> params);

    /**
     * No token; query map only.
     */
    @GET("problems")
    Observable<Response<Object>> getProblems(@QueryMap Map<String, Object> params);
}
