/*
 * Lists relative REST paths for the server API, grouped by feature: login, registration, push
 * messages, notices, quotes, bids, qualifications, complaints, phone binding and ads. Segments in
 * braces, such as {id} or {packageId}, are placeholders for the caller to fill with a value.
 * Several names share one path: getUserInfo and modifyUserInfo both use user, and bidCount and
 * quotableCount both use package/quotableCount, so a path alone does not identify a call.
 */
package com.talnemex.zhengwuapp.user.common;

/**
 * url常量
 **/
public class UrlConstant {
    /**
     * Not final, so it can be reassigned at runtime. SERVER_BASE_URL is computed from it only
     * once, during class initialization, so a later change here does not change SERVER_BASE_URL.
     */
    public static String SERVER_HOST = "https://server.example";

    public static String SERVER_BASE_URL = SERVER_HOST + "/zcj-app/api/v2/";

    //check更新
    public static final String check_version = "latest-version";

    /**********************************登录***********************************/
    //登录
    public static final String login = "tokens";
    //获取用户信息
    public static final String getUserInfo = "user";
    //修改用户信息
    public static final String modifyUserInfo = "user";
    //修改用户密码
    public static final String modifyPwd = "user/password";
    //获取QQ群信息
    public static final String getQQ = "admin_area/qqs";
    //获取开通的市场地区
    public static final String markets = "admin_area/enable";
    /**********************************账户注册***********************************/
    //注册
    public static final String register = "register";
    //查询机构名称
    public static final String relateOrg = "register/match-orgs";
    //发送验证码
    public static final String sendVerifyCode = "register/sms-codes";
    //验证账户
    public static final String verifying = "register/account-verifying";
    //验证验证码
    public static final String codeVerifying = "register/sms-code-verifying";
    //上传文件
    public static final String uploadFile = "files";
    /**********************************系统信息***********************************/
    //系统信息
    public static final String getMsgs = "user/push_msgs";
    //系统信息h5页面
    public static final String sysmsgH5 = "h5/sysmsg-app/contents/{id}";
    //订单h5页面
    public static final String orderMsgH5 = "h5/inOder/viewOder/{orders_id}";
    //询价单h5页面
    public static final String noticeH5 = "h5/inNotice/{noticeId}";
    //咨询问题h5页面
    public static final String questionH5 = "h5/consult-app/question/{qid}";
    //招标公告h5页面
    public static final String bidMsgH5 = "h5/biddingNotice/{notice_id}";
    //系统消息列表已读
    public static final String markRead = "user/push_msgs/markRead";
    //单个消息已读
    public static final String markReadId = "user/push_msgs/{msgId}/markRead";
    //获取未读消息数
    public static final String unreadCount = "user/push_msgs/unreadCount";
    /**
     * Belongs with the other paths under user/push_msgs; unlike markReadId it has no placeholder.
     */
    public static final String reorting = "user/push_msgs/reorting";
    /**********************************公告***********************************/
    //公告列表
    public static final String getNotifications = "announcements";
    //所有公告
    public static final String notices_stable = "notices";
    /**********************************平台联系方式***********************************/
    //平台联系方式
    public static final String getContact = "platservicescontact";
    /**********************************常见问题***********************************/
    //常见问题
    public static final String getProblems = "problems";
    /**********************************查询报价***********************************/
    //查询报价
    public static final String queryQuote = "quote/{quoteId}";
    //获取报价物品列表
    public static final String quoteGoodsList = "package/{packageId}/quote";
    //获取授权码
    public static final String authCode = "quote/{referId}/authCode";
    //发布报价
    public static final String newQuote = "quote/{packageId}";
    //品牌列表
    public static final String brandList = "quote/brandList";
    /**********************************采购商-二次报价***********************************/
    //联系手机
    public static final String getMobile = "quote/mobile";
    //余额
    public static final String balance = "quote/balance";
    //默认服务
    public static final String defService = "quote/defService";
    /**********************************采购商-招标***********************************/
    //招标
    public static final String getBidList = "package/ids";
    //报价数
    public static final String bidCount = "package/quotableCount";
    /**********************************采购商-招标详细***********************************/
    //招标详细
    public static final String pkgDetails = "package/details";
    //物品列表
    public static final String catalogGoods = "catalogs/{catalog}/goods";
    //品牌列表
    public static final String catalogBrands = "catalogs/{catalog}/brands";
    //参数列表
    public static final String catalogParams = "catalogs/{catalog}/params";
    //可报价数
    public static final String quotableCount = "package/quotableCount";
    /**********************************二次报价***********************************/
    //发布二次报价
    public static final String answers = "questions/{questionId}/answers";
    //列表
    public static final String getQuestions = "questions";
    /**********************************资质***********************************/
    public static final String quaFile = "user/quali-files";
    /**********************************投诉建议***********************************/
    //提交投诉建议
    public static final String writeSuggest = "complaint";
    /**********************************绑定手机号***********************************/
    //绑定手机号
    public static final String bindPhone = "user/bind-phone";
    //绑定手机号-发送验证码
    public static final String bindPhoneCode = "user/bind-phone/sms-codes";

    /**********************************广告***********************************/
    //获取广告
    public static final String getAd = "ad";
    //广告点击
    public static final String AdClick = "xygh/advertise!clickAd.action";
    //注册推送通道
    public static final String registerChannel = "user/channel";

}
