/*
 * Holds one basket's attributes as a plain bean; apart from getters and setters, its only
 * behaviour is collecting error messages and rounding a fractional basket quantity to a whole
 * number.
 */
package com.brirador.neuron.orders;

import java.util.ArrayList;

/**
 * Java bean holding the data of a basket.
 */
public class BasketBean {
    // fields are set alphabetically - first letter in lower case
    private String fileName; // name of file that the bean was created from
    private String profileName;  // name of the profile that created this bean.
    private long basketQuantity; // basket quantity
    /**
     * Created with the bean and never replaced, because no setter exists, so addError always has a
     * list to append to.
     */
    private java.util.ArrayList errorList = new ArrayList(); // array of errors
    /**
     * Null until setStagingMessageList is called.
     */
    private java.util.ArrayList stagingMessageList;
    /**
     * Null until setStatusSymbolList is called.
     */
    private java.util.ArrayList statusSymbolList;
    /**
     * Account, billing type, commission, commission type, customer and strategy start as empty
     * strings rather than null, while the other String fields start null.
     */
    private String account = "";
    private String accountDescription;
    private String accountShortName;
    private boolean agency;
    private String agencyCommType;
    private String agencyCommType2;
    private String agencyCommValue;
    private String alertAccessCode;
    private int alertBasedOn;
    private String alertID;
    private String basketID;
    private int basketType;
    private String billingType = "";
    private String brassShortName;
    private String cashLimitAlert;
    private String clearingAccount;
    private String clientDescription;
    private String clientShortName;
    private String commission = "";
    private String commodSymbol;
    private String commType = "";
    private String customer = "";
    private int decimals;
    private int deltas;
    /**
     * Zero in a bean made with the no-argument constructor, until setDivisor or the five-argument
     * constructor sets it.
     */
    private double divisor;
    private String equityMarketAction;
    private String globalOasys;
    private String[] inboundTicketID;
    private String indexSymbol;
    private String listedCommType;
    private String listedCommType2;
    private String listedCommValue;
    private String mMCommType;
    private String mMCommType2;
    private String mMCommValue;
    private String oasys;
    private String oasysShortName;
    private String progTradCode;
    private String relIndexSymbol;
    private String secFees;
    private int settleDays;
    private String side;
    private String strategy = "";
    private String taxID;
    private boolean unsolicited;
    private int weighting;
    private int weightingPrice;
    private long cashLimitValue;

    /**
     * Constructor.
     */
    public BasketBean() {
    }

    /**
     * Constructor with the divisor and deltas of an index basket and the customer, account and
     * strategy of the basket.
     */
    public BasketBean(double divisor, int deltas, String customer, String account, String strategy) {
        // Only these five fields are set; every other field keeps its default. Null arguments
        // replace the empty-string defaults of customer, account and strategy.
        this.divisor = divisor;
        this.deltas = deltas;
        this.customer = customer;
        this.account = account;
        this.strategy = strategy;
    }


    /**
     * Appends to the same list that getErrors and getErrorList return, so messages build up in
     * call order and duplicates are kept.
     */
    public void addError(String errMessage) {
        this.errorList.add(errMessage);
    }

    /**
     * Returns the live list, not a copy; anything a caller adds or removes changes the bean's
     * errors.
     */
    public java.util.ArrayList getErrors() {
        return this.errorList;
    }


    public String getAccount() {
        return account;
    }


    public void setAccount(String account) {
        this.account = account;
    }


    public String getAccountDescription() {
        return accountDescription;
    }


    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }


    public String getAccountShortName() {
        return accountShortName;
    }


    public void setAccountShortName(String accountShortName) {
        this.accountShortName = accountShortName;
    }


    public boolean isAgency() {
        return agency;
    }


    public void setAgency(boolean agency) {
        this.agency = agency;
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


    public String getAgencyCommValue() {
        return agencyCommValue;
    }


    public void setAgencyCommValue(String agencyCommValue) {
        this.agencyCommValue = agencyCommValue;
    }


    public String getAlertAccessCode() {
        return alertAccessCode;
    }


    public void setAlertAccessCode(String alertAccessCode) {
        this.alertAccessCode = alertAccessCode;
    }


    public int getAlertBasedOn() {
        return alertBasedOn;
    }


    public void setAlertBasedOn(int alertBasedOn) {
        this.alertBasedOn = alertBasedOn;
    }


    public String getAlertID() {
        return alertID;
    }


    public void setAlertID(String alertID) {
        this.alertID = alertID;
    }


    public String getBasketID() {
        return basketID;
    }


    public void setBasketID(String basketID) {
        this.basketID = basketID;
    }


    public int getBasketType() {
        return basketType;
    }


    public void setBasketType(int basketType) {
        this.basketType = basketType;
    }


    public String getBillingType() {
        return billingType;
    }


    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }


    public String getBrassShortName() {
        return brassShortName;
    }


    public void setBrassShortName(String brassShortName) {
        this.brassShortName = brassShortName;
    }


    public String getCashLimitAlert() {
        return cashLimitAlert;
    }


    public void setCashLimitAlert(String cashLimitAlert) {
        this.cashLimitAlert = cashLimitAlert;
    }


    public String getClearingAccount() {
        return clearingAccount;
    }


    public void setClearingAccount(String clearingAccount) {
        this.clearingAccount = clearingAccount;
    }


    public String getClientDescription() {
        return clientDescription;
    }


    public void setClientDescription(String clientDescription) {
        this.clientDescription = clientDescription;
    }


    public String getClientShortName() {
        return clientShortName;
    }


    public void setClientShortName(String clientShortName) {
        this.clientShortName = clientShortName;
    }


    public String getCommission() {
        return commission;
    }


    public void setCommission(String commission) {
        this.commission = commission;
    }


    public String getCommodSymbol() {
        return commodSymbol;
    }


    public void setCommodSymbol(String commodSymbol) {
        this.commodSymbol = commodSymbol;
    }


    /**
     * Reads the commType field; the accessor names use the longer "CommissionType".
     */
    public String getCommissionType() {
        return commType;
    }


    public void setCommissionType(String commType) {
        this.commType = commType;
    }


    public String getCustomer() {
        return customer;
    }


    public void setCustomer(String customer) {
        this.customer = customer;
    }


    public int getDecimals() {
        return decimals;
    }


    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }


    public int getDeltas() {
        return deltas;
    }


    public void setDeltas(int deltas) {
        this.deltas = deltas;
    }


    public double getDivisor() {
        return divisor;
    }


    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }


    public String getEquityMarketAction() {
        return equityMarketAction;
    }


    public void setEquityMarketAction(String equityMarketAction) {
        this.equityMarketAction = equityMarketAction;
    }


    public String getGlobalOasys() {
        return globalOasys;
    }


    public void setGlobalOasys(String globalOasys) {
        this.globalOasys = globalOasys;
    }


    /**
     * Returns the stored array itself, so changes to its elements are seen by the bean.
     */
    public String[] getInboundTicketID() {
        return inboundTicketID;
    }


    /**
     * Keeps the caller's array reference as is; later changes the caller makes to that array show
     * through getInboundTicketID.
     */
    public void setInboundTicketID(String[] inboundTicketID) {
        this.inboundTicketID = inboundTicketID;
    }


    public String getIndexSymbol() {
        return indexSymbol;
    }


    public void setIndexSymbol(String indexSymbol) {
        this.indexSymbol = indexSymbol;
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


    public String getListedCommValue() {
        return listedCommValue;
    }


    public void setListedCommValue(String listedCommValue) {
        this.listedCommValue = listedCommValue;
    }


    public String getMMCommType() {
        return mMCommType;
    }


    public void setMMCommType(String mMCommType) {
        this.mMCommType = mMCommType;
    }


    public String getMMCommType2() {
        return mMCommType2;
    }


    public void setMMCommType2(String mMCommType2) {
        this.mMCommType2 = mMCommType2;
    }


    public String getMMCommValue() {
        return mMCommValue;
    }


    public void setMMCommValue(String mMCommValue) {
        this.mMCommValue = mMCommValue;
    }


    public String getOasys() {
        return oasys;
    }


    public void setOasys(String oasys) {
        this.oasys = oasys;
    }


    public String getOasysShortName() {
        return oasysShortName;
    }


    public void setOasysShortName(String oasysShortName) {
        this.oasysShortName = oasysShortName;
    }


    public String getProgTradCode() {
        return progTradCode;
    }


    public void setProgTradCode(String progTradCode) {
        this.progTradCode = progTradCode;
    }


    public String getRelIndexSymbol() {
        return relIndexSymbol;
    }


    public void setRelIndexSymbol(String relIndexSymbol) {
        this.relIndexSymbol = relIndexSymbol;
    }


    public String getSecFees() {
        return secFees;
    }


    public void setSecFees(String secFees) {
        this.secFees = secFees;
    }


    public int getSettleDays() {
        return settleDays;
    }


    public void setSettleDays(int settleDays) {
        this.settleDays = settleDays;
    }


    public String getSide() {
        return side;
    }


    public void setSide(String side) {
        this.side = side;
    }


    public String getStrategy() {
        return strategy;
    }


    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }


    public String getTaxID() {
        return taxID;
    }


    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }


    public boolean isUnsolicited() {
        return unsolicited;
    }


    public void setUnsolicited(boolean unsolicited) {
        this.unsolicited = unsolicited;
    }


    public int getWeighting() {
        return weighting;
    }


    public void setWeighting(int weighting) {
        this.weighting = weighting;
    }


    public int getWeightingPrice() {
        return weightingPrice;
    }


    public void setWeightingPrice(int weightingPrice) {
        this.weightingPrice = weightingPrice;
    }


    /**
     * May return null when no list has been set.
     */
    public java.util.ArrayList getStagingMessageList() {
        return this.stagingMessageList;
    }


    /**
     * Stores the given list reference, so the caller and the bean share one list.
     */
    public void setStagingMessageList(java.util.ArrayList stagingMessageList) {
        this.stagingMessageList = stagingMessageList;
    }


    public java.util.ArrayList getStatusSymbolList() {
        return this.statusSymbolList;
    }


    /**
     * Stores the given list reference as is; null is accepted and is what getStatusSymbolList then
     * returns.
     */
    public void setStatusSymbolList(java.util.ArrayList statusSymbolList) {
        this.statusSymbolList = statusSymbolList;
    }


    public long getCashLimitValue() {
        return cashLimitValue;
    }


    public void setCashLimitValue(long cashLimitValue) {
        this.cashLimitValue = cashLimitValue;
    }


    /**
     * Return basket quantity.
     */
    public long getBasketQuantity() {
        return basketQuantity;
    }

    /**
     * Return array list of basket errors.
     */
    public java.util.ArrayList getErrorList() {
        // Returns the same list as getErrors.
        return errorList;
    }


    /**
     * Set basket quantity.
     */
    public void setBasketQuantity(long basketQuantity) {
        // An int argument resolves to this overload and not the double one, because widening int
        // to long is the more specific conversion.
        this.basketQuantity = basketQuantity;
    }

    /**
     * Set basket quantity from a quantity held as a double, rounded to whole shares.
     */
    public void setBasketQuantity(double basketQuantity) {
        // Math.round rounds half up to the nearest long: 99.4 gives 99, 2.5 gives 3, and -2.5
        // gives -2. NaN gives 0, and values beyond the long range clamp to Long.MAX_VALUE or
        // Long.MIN_VALUE.
        this.basketQuantity = Math.round(basketQuantity);
    }

    /**
     * Get name of file that bean was created from.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Get name of profile that created this bean.
     */
    public String getProfileName() {
        return profileName;
    }


    /**
     * Set name of file that bean was created from.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Set name of profile that created this bean.
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

}
