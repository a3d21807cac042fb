/*
 * Declares the Retrofit endpoints the app calls, each returning an rx Observable that emits the
 * raw Response<Object>. Callers check the status code themselves and receive the body as an
 * untyped structure to convert later, as AppVersionChecker does with TVersion. Relative paths
 * resolve against the base URL of whichever Retrofit instance builds this interface, such as the
 * one behind Network.getApiService(). Calls that carry an Authorization header take its value as
 * an explicit argument, so nothing here stores a token. JSON payloads arrive as prebuilt
 * RequestBody objects and query parameters as Map<String, Object>.
 */
package com.talnemex.zhengcaijia.user.common.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Each method is typed Response<Object> rather than the body type. Because of that, a non-2xx
 * reply still reaches onNext with its code instead of failing the stream, and onError is left for
 * transport and conversion failures.
 */
public interface ApiService {
    /*****************
     * net module *
     *****************/
    @POST("tokens")
    Observable<Response<Object>> login(@Body RequestBody json);

    /**
     * Takes the same RequestBody form as login and sends no Authorization header, so any refresh
     * credential has to travel inside the JSON body.
     */
    @POST("tokens/refresh")
    Observable<Response<Object>> token_refresh(@Body RequestBody json);

    /**
     * {
     * "mobile": "String",   // [必须][手机号码]
     * "password": "String"  // [必须][登录密码，字符串]
     * }
     */
    @POST("tokens/pwd")
    Observable<Response<Object>> login_pwd(@Body RequestBody json);

    /**
     * Each map entry becomes one multipart part named by its key, with the RequestBody supplying
     * that part's content type and bytes. This overload and the single-Part one below post to the
     * same path and differ only in how the part is built.
     */
    @Multipart
    @POST("files")
    Observable<Response<Object>> uploadFile(@PartMap Map<String, RequestBody> files);

    // One file part whose name may be non-ASCII (the quote screens).
    @Multipart
    @POST("files")
    Observable<Response<Object>> uploadFile(@Part MultipartBody.Part file);

    /*****************
     * module
     *****************/
    @GET("register/account-verifying")
    Observable<Response<Object>> verifying(@QueryMap Map<String, Object> options);

    /**
     * Sends no Authorization header, like the other register/ endpoints, and the caller builds the
     * whole JSON payload.
     */
    @POST("register/sms-codes")
    Observable<Response<Object>> sendVerifyCode(@Body RequestBody json);

    // 注册设备
    @POST("user/channel")
    Observable<Response<Object>> registerChannel(@Header("Authorization") String auth, @Body RequestBody body);

    @POST("register")
    Observable<Response<Object>> register(@Body RequestBody json);

    /**
     * Retrofit turns each map value into a query parameter through its string form. It rejects a
     * null key or value with an IllegalArgumentException when the request is built, so callers
     * must leave out absent fields rather than put null.
     */
    @GET("register/sms-code-verifying")
    Observable<Response<Object>> codeVerifying(@QueryMap Map<String, Object> options);

    @POST("user/bind-phone/sms-codes")
    Observable<Response<Object>> bindPhoneCode(@Header("Authorization") String auth, @Body RequestBody json);

    @PUT("user/bind-phone")
    Observable<Response<Object>> bindPhone(@Header("Authorization") String auth, @Body RequestBody json);

    @GET("register/match-orgs")
    Observable<Response<Object>> relateOrg(@QueryMap Map<String, Object> options);

    /**
     * Posts to user/loginWithPwd, which is a different path from login_pwd's tokens/pwd, so
     * swapping one for the other changes which server route is hit.
     */
    @POST("user/loginWithPwd")
    Observable<Response<Object>> loginWithPwd(@Body RequestBody json);

    /*****************
     * dictionary module
     *****************/
    @GET("admin_area/enable")
    Observable<Response<Object>> markets();

    @GET("admin_area/qqs")
    Observable<Response<Object>> getQQ(@QueryMap Map<String, Object> options);

    /**
     * Combines the Authorization header with free-form query parameters, the same shape as quaFile
     * and getBidList below.
     */
    @GET("quote/defService")
    Observable<Response<Object>> defService(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);


    /*****************
     * user module *
     *****************/
    @GET("user")
    Observable<Response<Object>> getUserInfo(@Header("Authorization") String auth);

    /**
     * Shares the user path with getUserInfo; the GET reads and this PUT sends the caller-built
     * JSON body.
     */
    @PUT("user")
    Observable<Response<Object>> modifyUserInfo(@Header("Authorization") String auth, @Body RequestBody json);

    @PUT("user/password")
    Observable<Response<Object>> modifyPwd(@Header("Authorization") String auth, @Body RequestBody json);

    @GET("user/quali-files")
    Observable<Response<Object>> quaFile(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /*****************
     * package module *
     *****************/
    @GET("package/ids")
    Observable<Response<Object>> getBidList(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /**
     * Uses POST, so the selection criteria travel in the JSON body rather than the query string.
     */
    @POST("package/details")
    Observable<Response<Object>> pkgDetails(@Header("Authorization") String auth, @Body RequestBody json);

    // /package/{packageId}/quote
    @GET("package/{packageId}/quote")
    Observable<Response<Object>> quoteGoodsList(@Header("Authorization") String auth, @Path("packageId") String packageId, @QueryMap Map<String, Object> options);

    // /package/quotableCount
    @GET("package/quotableCount")
    Observable<Response<Object>> quotableCount(@Header("Authorization") String auth);

    /*****************
     * message module *
     *****************/
    @GET("notices")
    Observable<Response<Object>> notices_stable(@QueryMap Map<String, Object> options);

    /**
     * The argument is substituted into {noticeId} and URL-encoded by Retrofit, and no
     * Authorization header is sent.
     */
    @GET("h5/inNotice/{noticeId}")
    Observable<Response<Object>> noticeH5(@Path("noticeId") String noticeId);

    /******************
     * common module  *
     ******************/
    @GET("contents")
    Observable<Response<Object>> getContents(@QueryMap Map<String, Object> options);


    /**
     * AppVersionChecker calls this with os and vernum entries and decodes a 200 reply into
     * TVersion.
     */
    @GET("latest-version")
    Observable<Response<Object>> getNewVersion(@QueryMap Map<String, Object> options);

    @GET("problems")
    Observable<Response<Object>> getProblems(@QueryMap Map<String, Object> options);

    @GET("message/getUnreadMessageCount")
    Observable<Response<Object>> getUnreadMessageCount(@QueryMap Map<String, Object> options);

    @GET("announcements")
    Observable<Response<Object>> getNotifications(@QueryMap Map<String, Object> options);

    /**
     * /user/push_msgs/unreadCount   tag_id = 4 新动态
     * tag_id = 5 系统通知
     */
    @GET("user/push_msgs/unreadCount")
    Observable<Response<Object>> unreadCount(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);


    /**
     * 未读消息列表
     * /user/push_msgs/reorting   tag_id = 82 询价单的回报消息
     */
    @GET("user/push_msgs/reorting")
    Observable<Response<Object>> reorting(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /**
     * 消息列表
     * /user/push_msgs?order_by=id&order_direction=desc&since_id=0&max_id=?&count=?&tag_id=1&tag_id=2
     */
    @GET("user/push_msgs")
    Observable<Response<Object>> getMsgs(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /**
     * 标为已读
     */
    @PUT("user/push_msgs/markRead")
    Observable<Response<Object>> markRead(@Header("Authorization") String auth, @Body RequestBody json);


    /**
     * 标为已读-单个
     */
    @PUT("user/push_msgs/{msgId}/markRead")
    Observable<Response<Object>> markReadId(@Header("Authorization") String auth, @Path("msgId") String msgId);

    // user/channel注销
    @DELETE("user/channel")
    Observable<Response<Object>> channelOut(@Header("Authorization") String auth);

    /**
     * 登录后获取云签章code
     */
    @GET("quote/{referId}/authCode")
    Observable<Response<Object>> authCodeTest(@Header("Authorization") String auth, @Path("referId") String referId);

    /**
     * 登录后调用，获得sign
     * tokens/available-orgs
     */
    @GET("tokens/available-orgs")
    Observable<Response<Object>> availableOrgs(@Header("Authorization") String auth);

    /**
     * 通过云签章的pointcode申请authcode 即authcode 对应的code
     * <p>
     * quote/{referId}/authCode
     * referId---》报价id
     */
    @POST("quote/{referId}/authCode")
    Observable<Response<Object>> authCode(@Header("Authorization") String auth, @Path("referId") String referId);


    /*****************
     * 问答模块
     *****************/
    @GET("questions")
    Observable<Response<Object>> getQuestions(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /**
     * Sends a query map and a JSON body together, with {questionId} filled from the questionId
     * argument.
     */
    @POST("questions/{questionId}/answers")
    Observable<Response<Object>> answers(@Header("Authorization") String auth, @Path("questionId") String questionId, @QueryMap Map<String, Object> options, @Body RequestBody json);

    /**
     * Uses the quote/{id} path shape that newQuote posts to and removes the entry with DELETE,
     * with extra selectors passed in the query map.
     */
    @DELETE("quote/{packageId}")
    Observable<Response<Object>> deleteQuote(@Header("Authorization") String auth, @Path("packageId") String packageId, @QueryMap Map<String, Object> options);

    @GET("ad")
    Observable<Response<Object>> getNoticeAd(@QueryMap Map<String, Object> options);

    /**
     * Needs no Authorization header; the notice id fills the path and any other parameters go in
     * the query map.
     */
    @GET("notices/{noticeId}/share")
    Observable<Response<Object>> getshare(@Path("noticeId") String noticeId, @QueryMap Map<String, Object> options);

    /**
     * 获取省级集团列表
     */
    @GET("catalogs/{catalog}/brands")
    Observable<Response<Object>> catalogBrands(@Path("catalog") String catalog);

    /**
     * 获取产品列表
     */
    @GET("catalogs/{catalog}/goods")
    Observable<Response<Object>> catalogGoods(@Path("catalog") String catalog, @QueryMap Map<String, Object> options);

    /**
     * 获取区域
     */
    @GET("catalogs/{catalog}/params")
    Observable<Response<Object>> catalogParams(@Path("catalog") String catalog);

    /**
     * 问答页面-h5
     */
    @GET("h5/consult-app/question/{qid}")
    Observable<Response<Object>> questionH5(@Path("qid") String qid);

    /**
     * 系统消息页面-h5
     */
    @GET("h5/sysmsg-app/contents/{id}")
    Observable<Response<Object>> sysmsgH5(@Path("id") String id);

    /**
     * 我要报价
     * /quote/{packageId}   packageId   String基础包ID
     * 请求参数：
     * <p>
     * org	String	创建组织
     * expired	int-long	报价过期时间点
     * org	String	创建组织
     * data	Object JSON字符串	报价明细，对象的属性是商品的id，属性值是商品的报价
     */
    @POST("quote/{packageId}")
    Observable<Response<Object>> newQuote(@Header("Authorization") String auth, @Path("packageId") String packageId, @QueryMap Map<String, Object> options, @Body RequestBody json);


    /**
     * The argument named packageId fills the {quoteId} segment here and in queryQuote below, so
     * callers pass the quote's id through that parameter.
     */
    @PUT("quote/{quoteId}")
    Observable<Response<Object>> modifyQuote(@Header("Authorization") String auth, @Path("quoteId") String packageId, @QueryMap Map<String, Object> options, @Body RequestBody json);

    @GET("quote/{quoteId}")
    Observable<Response<Object>> queryQuote(@Header("Authorization") String auth, @Path("quoteId") String packageId, @QueryMap Map<String, Object> options);

    /**
     * bidMsgH5
     */
    @GET("h5/biddingNotice/{notice_id}")
    Observable<Response<Object>> bidMsgH5(@Path("notice_id") String packageId);


    /**
     * /package/quotableCount
     */
    @GET("package/quotableCount")
    Observable<Response<Object>> bidCount(@Header("Authorization") String auth);

    /**
     * /quote/brandList
     */
    @GET("quote/brandList")
    Observable<Response<Object>> brandList(@Header("Authorization") String auth, @QueryMap Map<String, Object> options);

    /**
     * Needs no Authorization header, unlike createZixun below, which posts to a related
     * policyconsult path with one.
     */
    @GET("platservicescontact")
    Observable<Response<Object>> getContact(@QueryMap Map<String, Object> options);

    @GET("policyconsult/front")
    Observable<Response<Object>> getZixun(@QueryMap Map<String, Object> options);

    /**
     * The parameter named options is the JSON request body, not a query map.
     */
    @POST("policyconsult")
    Observable<Response<Object>> createZixun(@Header("Authorization") String auth, @Body RequestBody options);

    /**
     * /quote/balance
     */
    @GET("quote/balance")
    Observable<Response<Object>> balance(@Header("Authorization") String auth);


    @GET("quote/mobile")
    Observable<Response<Object>> getMobile(@Header("Authorization") String auth);

    /**
     * As in createZixun, options is the JSON body posted with the Authorization header.
     */
    @POST("complaint")
    Observable<Response<Object>> writeSuggest(@Header("Authorization") String auth, @Body RequestBody options);

    /**
     * The '!' and '.action' are part of the literal path, and Retrofit appends the map after them
     * as query parameters.
     */
    @GET("xygh/advertise!clickAd.action")
    Observable<Response<Object>> AdClick(@QueryMap Map<String, Object> options);

    /**
     * msgConf is overloaded. This one-argument form reads push-conf with GET, and the two-argument
     * form below writes it with PUT on the same path.
     */
    @GET("push-conf")
    Observable<Response<Object>> msgConf(@Header("Authorization") String auth);

    @PUT("push-conf")
    Observable<Response<Object>> msgConf(@Header("Authorization") String auth, @Body RequestBody options);

}
