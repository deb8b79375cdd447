/*
 * Integer result codes shared by the login flow. SUCCESS is an alias of OK (0), and the low codes
 * 1, 2, 4 and 5 are package-private errors from argument checks.
 */
package cn.m4399.login.union.main;

public class LoginCodes {
    /* Login result codes */
    public static final int OK = 0;
    public static final int SUCCESS = OK;
    public static final int FAILED = 3;

    static final int ERROR_INVALID_ACTIVITY = 1;
    static final int ERROR_INVALID_LISTENER = 2;
    static final int ERROR_INVALID_NEGOTIATION = 4;
    static final int ERROR_NO_OPERATOR_PRIVACY = 5;

    public static final int ERROR_OVER_LIMIT = -10008;

    public static final int ERROR_ABNORMAL_RESPONSE = 80101;

    public static final int ERROR_NOT_INIT = 80103;

    public static final int ERROR_NOT_PRE_LOGIN = 80104;

    /**
     * 用户取消操作
     */
    public static final int CODE_USER_CANCELLED = 80200;

    /**
     * 用户点击切换其他登录方式
     *
     */
    public static final int CODE_METHOD_CHANGED = 80201;

    /**
     * 同一手机号，注册多个账号，需要客户自行显示选号界面，让用户自行选择
     */
    public static final int ERROR_MULTI_USER = 100001;

    /**
     * Sent when an account is chosen but no login backend is current.
     */
    public static final int ERROR_OBJECT_DEAD = 100002;
}
