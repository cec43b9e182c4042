/*
 * Holds one service provider row as five strings: guid, provider name, contact name, phone and
 * state. The constructor stores them exactly as passed, and the getters return them unchanged.
 */
package com.example.yunbackup.Admin;

/**
 * One service provider of ServiceList; state "0" pending, "1" approved, "2" rejected.
 */
public class Userdata2 {
    private String guid;
    private String serviceProvider;
    private String name;
    private String phone;
    /**
     * Kept as plain text, and nothing here limits it to the documented codes.
     */
    private String state;

    public Userdata2(String guid, String serviceProvider, String name, String phone, String state) {
        this.guid = guid;
        this.serviceProvider = serviceProvider;
        this.name = name;
        this.phone = phone;
        this.state = state;
    }

    public String getGuid() { return guid; }
    public String getServiceProvider() { return serviceProvider; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getState() { return state; }
}
