/*
 * Builds a new User by copying uid, accessToken, refreshToken and register from a LoginResponse.
 * The fields are assigned directly, so the response object itself is not kept.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.main.LoginResponse;

/**
 * The logged-in user: uid, tokens and the register flag of the server's answer.
 */
public class User extends LoginResponse {

    public static User fromResult(LoginResponse response) {
        User user = new User();
        user.uid = response.uid();
        user.accessToken = response.accessToken();
        user.refreshToken = response.refreshToken();
        user.register = response.register();
        return user;
    }
}
