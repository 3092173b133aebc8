package com.selroren.recordlife.utils.NetUtils;

/**
 * 记录和网络相关的常量
 */
public class NetUrl {

    /**
     * 百川服务器
     */
    public static final String BAICHUAN_URL = System.getProperty("recordlife.files", "http://video-files.example/");

    /**
     * 百度服务器
     */
    public static final String BAIDU_URL = System.getProperty("recordlife.server", "http://app-server.example/");

    /**
     * 用户注册
     */
    public static final String REGISTER = BAIDU_URL + "UserRegister";

    /**
     * 检查存储地址
     */
    public static final String CHECK_STORAGE = BAIDU_URL + "CheckStorage";

    /**
     * 获取新标签
     */
    public static final String GET_NEW_THEME = BAIDU_URL + "GetNewTheme";

    /**
     * 获取视频
     */
    public static final String GET_VIDEO = BAIDU_URL + "GetVideo";

    /**
     * 获取推荐视频
     */
    public static final String GET_SHARE_VIDEO = BAIDU_URL + "GetRecommendVideo";

    /**
     * 获取自己的视频
     */
    public static final String GET_MY_VIDEO = BAIDU_URL + "GetMyVideo";

    /**
     * 获取自己发表的分享视频
     */
    public static final String GET_MY_SHARE_VIDEO = BAIDU_URL + "GetMyShareVideo";

    /**
     * 获取指定标签的视频
     */
    public static final String GET_THEME_VIDEO = BAIDU_URL + "GetThemeVideo";

    /**
     * 获取标签
     */
    public static final String GET_THEME = BAIDU_URL + "GetTheme";

    /**
     * 新增评论
     */
    public static final String UPLOAD_COMMENT = BAIDU_URL + "UploadComment";

    /**
     * 评论点赞
     */
    public static final String STAR_COMMENT = BAIDU_URL + "StarComment";

    /**
     * 删除评论
     */
    public static final String DELETE_COMMENT = BAIDU_URL + "DeleteComment";

    /**
     * 获取评论
     */
    public static final String GET_COMMENT = BAIDU_URL + "GetComment";

    /**
     * 删除分享视频
     */
    public static final String DELETE_SHARE = BAIDU_URL + "DeleteShare";

    /**
     * 删除视频
     */
    public static final String DELETE_VIDEO = BAIDU_URL + "DeleteVideo";

    /**
     * 更新视频的preview状态
     */
    public static final String UPDATE_VIDEO_PREVIEW = BAIDU_URL + "UpdateVideoPreview";

    /**
     * 更新视频广场相关的内容
     */
    public static final String UPDATE_VIDEO_SQUAD = BAIDU_URL + "UpdateVideoSquad";

    /**
     * 替换视频
     */
    public static final String REPLACE_VIDEO = BAIDU_URL + "ReplaceVideo";

    /**
     * 举报评论
     */
    public static final String INFORM_COMMENT = BAIDU_URL + "InformComment";

    /**
     * 举报视频
     */
    public static final String INFORM_VIDEO = BAIDU_URL + "InformVideo";

    /**
     * 分享点赞
     */
    public static final String STAR_VIDEO = BAIDU_URL + "UpdateVideoStar";

    /**
     * 分享浏览
     */
    public static final String LOOK_VIDEO = BAIDU_URL + "LookVideo";

    /**
     * 获取分享链接
     */
    public static final String GET_SHARE_URL = BAIDU_URL + "GetShareUrl";

    /**
     * 获取水印资源
     */
    public static final String GET_WT_RESOURCE = BAIDU_URL + "GetWTResource";

    /**
     * 新建订单
     */
    public static final String POST_TRADE = BAIDU_URL + "PostTrade";

    /**
     * 查询订单
     */
    public static final String QUERY_TRADE = BAIDU_URL + "QueryTrade";

    /**
     * 获取订单信息
     */
    public static final String GET_TRADE_BY_ACCOUNT = BAIDU_URL + "GetTradeByAccount";

    /**
     * 获取产品信息
     */
    public static final String GET_PRODUCT = BAIDU_URL + "GetProduct";

    /**
     * 获取用户的各类信息
     */
    public static final String GET_USER_INFO = BAIDU_URL + "GetUserInfo";

    /**
     * 搜索视频
     */
    public static final String SEARCH_VIDEO = BAIDU_URL + "SearchVideo";
}
