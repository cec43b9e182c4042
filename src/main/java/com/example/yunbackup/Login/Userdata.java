/*
 * Holds one remembered login as four strings (user name, password, save time and account type),
 * stored and returned exactly as passed.
 */
package com.example.yunbackup.Login;

/**
 * One remembered login: user name, password, save time (ms as text) and type ("1" admin).
 */
public class Userdata {
    private String user;
    private String pwd;
    private String time;
    private String type;

    public Userdata(String user, String pwd, String time, String type) {
        this.user = user;
        this.pwd = pwd;
        this.time = time;
        this.type = type;
    }

    public String getUser() { return user; }
    public String getPwd() { return pwd; }
    public String getTime() { return time; }
    public String getType() { return type; }
}
