/*
 * Holds a user id and access token. With no naming annotations, a field-based JSON serializer
 * would emit the keys user_id and access_token.
 */
package com.lordato.models;

/**
 * Set Customer App request body
 */
public class SetCustomerAppBody {

    private int user_id;
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
