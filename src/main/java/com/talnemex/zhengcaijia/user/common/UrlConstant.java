/*
 * Defines the server host, two base URLs built from it, and relative endpoint paths. The paths
 * have no leading slash, so they resolve under a base URL that ends in a slash. Any path with a
 * name in braces, such as {catalog} or {packageId}, needs that placeholder replaced with a real
 * value before use. Several names share one path, so a path alone does not always tell which
 * action is meant.
 */
package com.talnemex.zhengcaijia.user.common;

public class UrlConstant {
    /**
     * Not final, so the host can change at runtime, but the two base URLs below are computed from
     * it once at class load and do not follow later changes.
     */
    public static String SERVER_HOST = "https://www.ccgp-chongqing.gov.cn";

    /**
     * Example: the login path "tokens" appended here gives the host plus
     * "/zfcgw-app/api/v1/tokens".
     */
    public static String SERVER_BASE_URL = SERVER_HOST + "/zfcgw-app/api/v1/";
    /**
     * A second root under the same host; which paths go under it is up to the calling code.
     */
    public static String SERVER_BASE_URL2 = SERVER_HOST + "/gwebsite/";

    /**
     * The token endpoints share the "tokens" prefix: login, password login, refresh and available
     * organisations.
     */
    public static final String login = "tokens";
    public static final String login_pwd = "tokens/pwd";
    public static final String sendVerifyCode = "register/sms-codes";
    public static final String verifying = "register/account-verifying";
    public static final String relateOrg = "register/match-orgs";
    /**
     * modifyUserInfo and getUserInfo hold the same "user" path, so the two requests must differ in
     * something other than the path.
     */
    public static final String modifyUserInfo = "user";
    public static final String token_refresh = "tokens/refresh";
    public static final String codeVerifying = "register/sms-code-verifying";
    public static final String register = "register";
    public static final String uploadFile = "files";
    public static final String quaFile ="user/quali-files";
    /**
     * The catalog goods, params and brands paths all take the same {catalog} placeholder.
     */
    public static final String catalogGoods ="catalogs/{catalog}/goods";
    public static final String catalogParams = "catalogs/{catalog}/params";
    public static final String catalogBrands = "catalogs/{catalog}/brands";
    public static final String availableOrgs = "tokens/available-orgs";
    /**
     * bidCount holds this same value, so both names reach one endpoint.
     */
    public static final String quotableCount = "package/quotableCount";

    /**
     * Example: with packageId 42 this becomes "package/42/quote".
     */
    public static final String quoteGoodsList ="package/{packageId}/quote";
    public static final String getUserInfo = "user";
    public static final String brandList = "quote/brandList";
    public static final String getQQ = "admin_area/qqs";
    public static final String balance = "quote/balance";
    public static final String getMobile = "quote/mobile";
    public static final String registerChannel = "user/channel";
    public static final String modifyPwd = "user/password";
    public static final String bidCount = "package/quotableCount";
    public static final String writeSuggest = "complaint";
    public static final String notices_stable = "notices";
    public static final String check_version = "latest-version";
    /**
     * newQuote and queryQuote differ only in the placeholder name, so the same id yields the same
     * path for both.
     */
    public static final String newQuote = "quote/{packageId}";
    public static final String queryQuote = "quote/{quoteId}";
    public static final String authCode = "quote/{referId}/authCode";
    public static final String getBidList = "package/ids";
    public static final String pkgDetails = "package/details";
    public static final String defService = "quote/defService";
    public static final String bindPhone = "user/bind-phone";
    public static final String bindPhoneCode = "user/bind-phone/sms-codes";
    public static final String msgConf = "push-conf";
    /**
     * markReadId marks one message by {msgId}, while markRead below has no placeholder.
     */
    public static final String markReadId = "user/push_msgs/{msgId}/markRead";
    public static final String markRead = "user/push_msgs/markRead";
    public static final String reorting = "user/push_msgs/reorting";
    public static final String markets = "admin_area/enable";
    public static final String getMsgs = "user/push_msgs";
    /**
     * Like the API paths, the h5 paths are relative and each carries an id placeholder to fill in.
     */
    public static final String noticeH5 = "h5/inNotice/{noticeId}";
    public static final String orderMsgH5 = "h5/inOder/viewOder/{orders_id}";
    public static final String getshare = "notices/{noticeId}/share";
    public static final String bidMsgH5 = "h5/biddingNotice/{notice_id}";
    public static final String questionH5 = "h5/consult-app/question/{qid}";
    public static final String createZixun = "policyconsult";
    public static final String getZixun = "policyconsult/front";
    public static final String getAd = "ad";
    public static final String loginWithPwd = "user/loginWithPwd";
    public static final String getContact = "platservicescontact";
    /**
     * Unread counts are also served by getUnreadMessageCount under a separate "message/" path.
     */
    public static final String unreadCount = "user/push_msgs/unreadCount";
    public static final String AdClick = "xygh/advertise!clickAd.action";
    public static final String getProblems = "problems";
    public static final String getQuestions = "questions";
    public static final String getNotifications = "announcements";
    public static final String getContents = "contents";
    /**
     * {questionId} must be filled in; getQuestions above lists questions without one.
     */
    public static final String answers = "questions/{questionId}/answers";
    public static final String getUnreadMessageCount = "message/getUnreadMessageCount";

    /**
     * Fill in {id} before use, as with the other h5 paths.
     */
    public static final String sysmsgH5 = "h5/sysmsg-app/contents/{id}";
}
