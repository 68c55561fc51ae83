/*
 * Collects string constants shared across the app: the name of a config file, the keys under which
 * login state, user and house ids, and first-use and quit flags are kept, a broadcast action for
 * custom messages, and the keys for a message's title, content and extras.
 */
package cn.com.dalbeno.a.constant;

/**
 * Every member is a compile-time String constant, which Java copies into each class that uses it,
 * so a changed value only takes effect in classes recompiled against it.
 */
public class MyConfig {

    /**
     * 配置文件名称
     */
    public static final String SP_NAME = "myconfig";
    /**
     * 用户名
     */
    public static final String USERNAME = "username";
    /**
     * 密码
     */
    public static final String PASSWORD = "password";
    /**
     * 用户id
     */
    public static final String USERID = "userid";
    /**
     * 用户业主id
     */
    public static final String REGISTERID = "registerid";
    /**
     * 手机端是否登录
     */
    public static final String ISPLOGIN = "isPlogin";
    /**
     * 登录的手机
     */
    public static final String ALREADY_LOGINGED_PHONE = "already_logined_phone";
    /**
     * 手机登录地址的小区编号
     */
    public static final String COMID = "comid";
    /**
     * 手机登录地址的房屋编号
     */
    public static final String HOUSEID = "houseid";
    /**
     * 是否是第一次使用客户端
     */
    public static final String IS_FIRST_USE = "is_first_use";
    /**
     * 用户登录帐号
     */
    public static final String LOGINNAME = "loginname";
    /**
     * 是否退出应用程序
     */
    public static final String ISQUIT = "isquit";
    /**
     * 自定义信息接收的广播
     */
    public static final String MESSAGE_RECEIVED_ACTION = "cn.com.dalbeno.smartCloud.MESSAGE_RECEIVED_ACTION";
    /**
     * 自定义信息的标题
     */
    public static final String KEY_TITLE = "title";
    /**
     * 自定义信息的内容
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * 自定义信息的额外数据
     */
    public static final String KEY_EXTRAS = "extras";
    /**
     * 重新登录标识
     */
    public static final String RELOGIN = "relogin";

}
