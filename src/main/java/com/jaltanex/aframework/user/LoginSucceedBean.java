/*
 * Serializable holder for the fields returned after a successful login, such as access and refresh
 * tokens, expiry, user name and an int type, with chainable setters that return this.
 */
package com.jaltanex.aframework.user;

import java.io.Serializable;

/**
 * 登录成功后的用户信息
 */
public class LoginSucceedBean implements Serializable{
    /**
     * Field names keep their snake-case spelling, so the getters and setters carry it too, for
     * example getAccess_token.
     */
    private String access_token;
    private String refresh_token;
    private String scope;
    private String id;
    private String token_type;
    /**
     * Expiry is kept as a String, not a number, so callers must parse it before any arithmetic. A
     * null or non-numeric value is stored unchecked.
     */
    private String expires_in;
    private String jti;
    private String username;
    /**
     * Defaults to 0 when never set, so an unset type cannot be told apart from an explicit type of
     * 0.
     */
    private int type;

    public String getAccess_token() {
        return access_token;
    }

    public LoginSucceedBean setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public LoginSucceedBean setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public LoginSucceedBean setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public String getId() {
        return id;
    }

    public LoginSucceedBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getToken_type() {
        return token_type;
    }

    public LoginSucceedBean setToken_type(String token_type) {
        this.token_type = token_type;
        return this;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public LoginSucceedBean setExpires_in(String expires_in) {
        this.expires_in = expires_in;
        return this;
    }

    public String getJti() {
        return jti;
    }

    public LoginSucceedBean setJti(String jti) {
        this.jti = jti;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public LoginSucceedBean setUsername(String username) {
        this.username = username;
        return this;
    }

    public int getType() {
        return type;
    }

    public LoginSucceedBean setType(int type) {
        this.type = type;
        return this;
    }
}
