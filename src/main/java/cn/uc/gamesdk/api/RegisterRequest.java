/*
 * Mutable bundle of registration form input: five strings that stay null until set. Nothing here
 * checks their format or that any of them is present.
 */
package cn.uc.gamesdk.api;

/**
 * 注册请求参数
 */
public class RegisterRequest {

    private String email;

    private String mobile;

    private String name;

    private String nickName;

    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
