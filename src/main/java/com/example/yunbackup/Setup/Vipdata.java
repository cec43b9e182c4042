package com.example.yunbackup.Setup;

/**
 * One membership tier: name, term, currency sign and price.
 */
public class Vipdata {
    private String s1;
    private String s2;
    private String s3;
    private String s4;

    public Vipdata(String s1, String s2, String s3, String s4) {
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
    }

    public String getS1() { return s1; }
    public String getS2() { return s2; }
    public String getS3() { return s3; }
    public String getS4() { return s4; }
}
