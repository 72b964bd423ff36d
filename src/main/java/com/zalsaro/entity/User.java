/*
 * Holds the signed-in user's fields. HSApplication treats an empty uid as logged out and fills the
 * uid and nick name from the saved login answer.
 */
package com.zalsaro.entity;

public class User {

    private String uid;
    private String nickName;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
