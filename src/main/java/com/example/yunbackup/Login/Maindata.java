package com.example.yunbackup.Login;

/**
 * One backup task of TaskData: type, name, size (MB), upload state ("0" done), start and end time,
 * machine code, duration (seconds) and company.
 */
public class Maindata {
    private String type;
    private String s1;
    private String s2;
    private String s3;
    private String s4;
    private String s5;
    private String code;
    private String s6;
    private String user;

    public Maindata(String type, String s1, String s2, String s3, String s4, String s5, String code, String s6, String user) {
        this.type = type;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
        this.code = code;
        this.s6 = s6;
        this.user = user;
    }

    public String getType() { return type; }
    public String getS1() { return s1; }
    public String getS2() { return s2; }
    public String getS3() { return s3; }
    public String getS4() { return s4; }
    public String getS5() { return s5; }
    public String getCode() { return code; }
    public String getS6() { return s6; }
    public String getUser() { return user; }
}
