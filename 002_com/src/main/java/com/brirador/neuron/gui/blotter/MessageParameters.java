/*
 * Holds the order settings entered in a blotter parameter panel and checks them before they are
 * used. Each field starts with a default, the buy or sell constructor changes only priceType, and
 * the full constructor sets every field except parmsKey. validate picks its checks by a short type
 * code and throws MsgParametersException on the first check that fails.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.aldavio.exception.MsgParametersError;

public class MessageParameters implements ICreateWaveParameters {
    private String ordType = "1";
    /**
     * String.valueOf(0x12) gives "18", the same string the buy-side constructor sets.
     */
    private String priceType = String.valueOf(0x12);
    private double priceDelta = 0.0;
    private int priceDeltaType = 0x24;
    private String execOption = "0";
    private String destinationName = "";
    private int destType = 2;
    private double quantity;
    private String parmsKey = "";
    private boolean plusSelected = true;
    
    public MessageParameters() {
        
    }
    
    /**
     * The sell side gets "19"; all other fields keep their defaults.
     */
    public MessageParameters(boolean isBuySide) {
        priceType = isBuySide ? "18" : "19";
    }
    
    public MessageParameters(String ordType, String priceType, double priceDelta, 
            int priceDeltaType,
            String execOption, String destination, int destType, 
            double quantity, boolean plusSelected) {
        
        this.ordType = ordType;
        this.priceType = priceType;
        this.priceDeltaType = priceDeltaType;
        this.priceDelta = priceDelta;
        this.execOption = execOption;
        this.destinationName = destination;
        this.destType = destType;
        this.quantity = quantity;
        this.plusSelected = plusSelected;
    }



    /**
     * @return Returns the plusSelected.
     */
    public boolean isPlusSelected() {
        return plusSelected;
    }
    
    public String getDestinationName() {
        return destinationName;
    }
    
    /**
     * @return Returns the destType.
     */
    public int getDestType() {
        return destType;
    }
    
    public String getExecOption() {
        return execOption;
    }
    
    public String getOrdType() {
        return ordType;
    }
    
    public double getPriceDelta() {
        return priceDelta;
    }
    
    public String getPriceType() {
        return priceType;
    }
    
    public double getQuantity() {
        return quantity;
    }
    
    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    /**
     * @param destType The destType to set.
     */
    public void setDestType(int destType) {
        this.destType = destType;
    }
    public void setExecOption(String execOption) {
        this.execOption = execOption;
    }
    
    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    public void setPriceDelta(double priceDelta) {
        this.priceDelta = priceDelta;
    }
         
    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }
    
    public void setPriceDeltaType(int type) {
        this.priceDeltaType  = type;    
    }

    public int getPriceDeltaType() {
       return priceDeltaType;
    }
    
    /**
     * The long argument is widened to the double field.
     */
    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getParmsKey() {
        return parmsKey;
    }

    public void setParmsKey(String key) {
        this.parmsKey = key;
    }
    
    /**
     * Cases 100 and 200 fall through into case 300, so they check the destination and then the
     * quantity, while 300 checks only the quantity and any other code skips both. A null
     * destination passes, and only an empty string fails. For example, validate(200) with
     * destination "X" and quantity 0 throws the quantity error.
     */
    public void validate(short type) throws MsgParametersException {
        switch(type) {
        case 100:
        case 200:
            if(destinationName != null && destinationName.equals("")) {
                throw new MsgParametersException(MsgParametersError.destination_not_set_error);
            }            
        case 300:
            if(quantity == 0) {
                throw new MsgParametersException(MsgParametersError.invalid_quantity_error);
            }
            break;
        default:
            break;
            
        }

        // This price check runs for every type code: with priceType "24", a delta of 0 or -0.5
        // throws, while 0.01 passes.
        if (priceType.equals("24") && priceDelta <= 0) {
            throw new MsgParametersException(MsgParametersError.invalid_price_error);
        }
    }

  }
