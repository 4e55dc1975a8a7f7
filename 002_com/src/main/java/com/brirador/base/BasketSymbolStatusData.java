package com.brirador.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of one basket symbol read from an import file, before the basket is created: the
 * symbol, its total shares, strike price, classification, user quantity and price, and its user
 * defined fields (UDF1, UDF2 and any other named column) by name.
 */
public class BasketSymbolStatusData {

    private String symbol;
    private double shares;
    private double strikePrice;
    private String country = "";
    private String currency = "";
    private String sector = "";
    private String industry = "";
    private String userGroup = "";
    private double userQuantity;
    private double userPrice;
    private boolean actionHeld;
    private Map<String, String> udfs = new HashMap<String, String>();

    public BasketSymbolStatusData(double shares, String symbol) {
        this.shares = shares;
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getShares() {
        return shares;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserQuantity(double userQuantity) {
        this.userQuantity = userQuantity;
    }

    public void setUserPrice(double userPrice) {
        this.userPrice = userPrice;
    }

    public void setActionHeld(boolean actionHeld) {
        this.actionHeld = actionHeld;
    }

    /**
     * @return the value of the named user defined field, or null when it has none.
     */
    public String getUdf(String name) {
        return udfs.get(name);
    }

    public void setUdf(String name, String value) {
        udfs.put(name, value);
    }

    public String getUserDefinedField1() {
        return getUdf("UDF1");
    }

    public String getUserDefinedField2() {
        return getUdf("UDF2");
    }
}
