/*
 * Holds one membership tier as four display strings: name, term, currency sign and price.
 * VipAdapter shows them unchanged, so the price is never parsed here.
 */
package com.example.yunbackup.Setup;

/**
 * One membership tier: name, term, currency sign and price.
 */
public class Vipdata {
    private String name;
    private String term;
    private String currency;
    private String price;

    public Vipdata(String name, String term, String currency, String price) {
        this.name = name;
        this.term = term;
        this.currency = currency;
        this.price = price;
    }

    public String getName() { return name; }
    public String getTerm() { return term; }
    public String getCurrency() { return currency; }
    public String getPrice() { return price; }
}
