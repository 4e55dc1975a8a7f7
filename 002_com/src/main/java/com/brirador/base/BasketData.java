/*
 * Holds the values of one imported basket as a plain mutable bean with no checks and no derived
 * values. The constructor fixes the seven identifying values: ID, customer, account, strategy,
 * type, side and symbol rows. None of these has a setter, so they never change afterwards. Every
 * other field starts at its Java default (null, 0, 0.0 or false) and takes a value only when its
 * setter runs. Each getter returns its field exactly as last stored.
 */
package com.brirador.base;

/**
 * The data of one basket to be created from an import: its ID, customer, account, strategy, type
 * (1 tradeable, 2 index), side (null for an index basket), symbols, index divisor and deltas, and
 * the basket details entered in the import dialog.
 */
public class BasketData {

    private String basketID;
    private String customer;
    private String account;
    private String strategy;
    /**
     * Any int is stored, because nothing limits it to the two documented values.
     */
    private int basketType;
    /**
     * Any value is stored, null included, and nothing compares it with the basket type.
     */
    private String side;
    /**
     * This is the caller's array itself, not a copy.
     */
    private BasketSymbolStatusData[] bssDataArray;
    /**
     * Stays 0.0 until setDivisor is called.
     */
    private double divisor;
    /**
     * Stays 0 until setDeltas is called.
     */
    private int deltas;
    private String taxID;
    private int decimals;
    /**
     * Kept as text, so nothing here parses it as a number.
     */
    private String commission;
    private boolean unsolicited;
    private boolean agency;
    private String indexSymbol;
    private String commodSymbol;
    private String relIndexSymbol;
    private String clientShortName;
    private String clientDescription;
    /**
     * An int that stays 0 until set, so 0 cannot be told apart from "never set".
     */
    private int settleDays;
    private String brassShortName;
    private String accountShortName;
    private String accountDescription;
    private String clearingAccount;
    private String oasysShortName;
    private String alertID;
    private String alertAccessCode;
    private String listedCommValue;
    private String agencyCommValue;
    private String mmCommValue;
    private String commType;
    /**
     * An int that stays 0 until setAlertBasedOn is called.
     */
    private int alertBasedOn;
    private String cashLimitAlert;
    /**
     * A long, so whole values only. It stays 0 until set, independent of cashLimitAlert.
     */
    private long cashLimitValue;
    private String billingType;
    private String oasys;
    private String globalOasys;
    private String secFees;
    /**
     * The listed, agency and MM commission types each have a second field. Each of the six is
     * stored independently, and no rule here links a type to its second field.
     */
    private String listedCommType;
    private String listedCommType2;
    private String agencyCommType;
    private String agencyCommType2;
    private String mmCommType;
    private String mmCommType2;
    /**
     * Both weighting values are ints that stay 0 until their setters run.
     */
    private int weighting;
    private int weightingPrice;
    private String equityMarketAction;
    private String progTradCode;

    /**
     * Only the seven identifying values are taken here. On a freshly built instance, for example,
     * getTaxID returns null, getSettleDays returns 0 and isAgency returns false until their
     * setters are called.
     */
    public BasketData(String basketID, String customer, String account, String strategy, int basketType,
                      String side, BasketSymbolStatusData[] bssDataArray) {
        this.basketID = basketID;
        this.customer = customer;
        this.account = account;
        this.strategy = strategy;
        this.basketType = basketType;
        this.side = side;
        // Stores the reference as given, so changes the caller later makes to the array's elements
        // show through getBSSDataArray.
        this.bssDataArray = bssDataArray;
    }

    public String getBasketID() {
        return basketID;
    }

    public String getCustomer() {
        return customer;
    }

    public String getAccount() {
        return account;
    }

    public String getStrategy() {
        return strategy;
    }

    /**
     * Returns the stored array itself, or null if the constructor received null. Writing to its
     * elements changes this basket's rows.
     */
    public BasketSymbolStatusData[] getBSSDataArray() {
        return bssDataArray;
    }

    /**
     * Any double is accepted, zero and negative values included.
     */
    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }

    public void setDeltas(int deltas) {
        this.deltas = deltas;
    }

    public String getTaxID() {
        return taxID;
    }

    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public String getCommission() {
        return commission;
    }

    /**
     * Stored as given. An empty string and null stay distinct.
     */
    public void setCommission(String commission) {
        this.commission = commission;
    }

    public boolean isUnsolicited() {
        return unsolicited;
    }

    /**
     * Unsolicited and agency are separate flags. Nothing here stops both from being true at once.
     */
    public void setUnsolicited(boolean unsolicited) {
        this.unsolicited = unsolicited;
    }

    public boolean isAgency() {
        return agency;
    }

    public void setAgency(boolean agency) {
        this.agency = agency;
    }

    public String getIndexSymbol() {
        return indexSymbol;
    }

    public void setIndexSymbol(String indexSymbol) {
        this.indexSymbol = indexSymbol;
    }

    public String getCommodSymbol() {
        return commodSymbol;
    }

    public void setCommodSymbol(String commodSymbol) {
        this.commodSymbol = commodSymbol;
    }

    public String getRelIndexSymbol() {
        return relIndexSymbol;
    }

    public void setRelIndexSymbol(String relIndexSymbol) {
        this.relIndexSymbol = relIndexSymbol;
    }

    public String getClientShortName() {
        return clientShortName;
    }

    public void setClientShortName(String clientShortName) {
        this.clientShortName = clientShortName;
    }

    public String getClientDescription() {
        return clientDescription;
    }

    public void setClientDescription(String clientDescription) {
        this.clientDescription = clientDescription;
    }

    public int getSettleDays() {
        return settleDays;
    }

    /**
     * Stored unchecked, so a negative count is kept as it is.
     */
    public void setSettleDays(int settleDays) {
        this.settleDays = settleDays;
    }

    public String getBrassShortName() {
        return brassShortName;
    }

    public void setBrassShortName(String brassShortName) {
        this.brassShortName = brassShortName;
    }

    public String getAccountShortName() {
        return accountShortName;
    }

    public void setAccountShortName(String accountShortName) {
        this.accountShortName = accountShortName;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getClearingAccount() {
        return clearingAccount;
    }

    public void setClearingAccount(String clearingAccount) {
        this.clearingAccount = clearingAccount;
    }

    public String getOasysShortName() {
        return oasysShortName;
    }

    public void setOasysShortName(String oasysShortName) {
        this.oasysShortName = oasysShortName;
    }

    public String getAlertID() {
        return alertID;
    }

    public void setAlertID(String alertID) {
        this.alertID = alertID;
    }

    public String getAlertAccessCode() {
        return alertAccessCode;
    }

    public void setAlertAccessCode(String alertAccessCode) {
        this.alertAccessCode = alertAccessCode;
    }

    public String getListedCommValue() {
        return listedCommValue;
    }

    public void setListedCommValue(String listedCommValue) {
        this.listedCommValue = listedCommValue;
    }

    public String getAgencyCommValue() {
        return agencyCommValue;
    }

    public void setAgencyCommValue(String agencyCommValue) {
        this.agencyCommValue = agencyCommValue;
    }

    public String getMMCommValue() {
        return mmCommValue;
    }

    public void setMMCommValue(String mmCommValue) {
        this.mmCommValue = mmCommValue;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public int getAlertBasedOn() {
        return alertBasedOn;
    }

    public void setAlertBasedOn(int alertBasedOn) {
        this.alertBasedOn = alertBasedOn;
    }

    public String getCashLimitAlert() {
        return cashLimitAlert;
    }

    public void setCashLimitAlert(String cashLimitAlert) {
        this.cashLimitAlert = cashLimitAlert;
    }

    public long getCashLimitValue() {
        return cashLimitValue;
    }

    /**
     * No range check is made.
     */
    public void setCashLimitValue(long cashLimitValue) {
        this.cashLimitValue = cashLimitValue;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public String getOasys() {
        return oasys;
    }

    public void setOasys(String oasys) {
        this.oasys = oasys;
    }

    public String getGlobalOasys() {
        return globalOasys;
    }

    public void setGlobalOasys(String globalOasys) {
        this.globalOasys = globalOasys;
    }

    public String getSecFees() {
        return secFees;
    }

    public void setSecFees(String secFees) {
        this.secFees = secFees;
    }

    public String getListedCommType() {
        return listedCommType;
    }

    public void setListedCommType(String listedCommType) {
        this.listedCommType = listedCommType;
    }

    public String getListedCommType2() {
        return listedCommType2;
    }

    public void setListedCommType2(String listedCommType2) {
        this.listedCommType2 = listedCommType2;
    }

    public String getAgencyCommType() {
        return agencyCommType;
    }

    public void setAgencyCommType(String agencyCommType) {
        this.agencyCommType = agencyCommType;
    }

    public String getAgencyCommType2() {
        return agencyCommType2;
    }

    public void setAgencyCommType2(String agencyCommType2) {
        this.agencyCommType2 = agencyCommType2;
    }

    public String getMMCommType() {
        return mmCommType;
    }

    public void setMMCommType(String mmCommType) {
        this.mmCommType = mmCommType;
    }

    public String getMMCommType2() {
        return mmCommType2;
    }

    public void setMMCommType2(String mmCommType2) {
        this.mmCommType2 = mmCommType2;
    }

    public int getWeighting() {
        return weighting;
    }

    /**
     * Stored unchecked.
     */
    public void setWeighting(int weighting) {
        this.weighting = weighting;
    }

    public int getWeightingPrice() {
        return weightingPrice;
    }

    public void setWeightingPrice(int weightingPrice) {
        this.weightingPrice = weightingPrice;
    }

    public String getEquityMarketAction() {
        return equityMarketAction;
    }

    public void setEquityMarketAction(String equityMarketAction) {
        this.equityMarketAction = equityMarketAction;
    }

    public String getProgTradCode() {
        return progTradCode;
    }

    /**
     * The last field with a setter. Like the others, it stays null until this is called.
     */
    public void setProgTradCode(String progTradCode) {
        this.progTradCode = progTradCode;
    }
}
