/*
 * Filters baskets by customer, account, strategy and side, where "*" matches any value. It holds
 * the baskets that pass and returns them as groups of BasketVector. fireBasketChanged re-tests a
 * changed basket so the held list keeps matching the filter. The private helpers split baskets by
 * side code into buy, sell and short groups for the whole customer, for each account or for each
 * strategy. They skip any group whose basket IDs match a group already collected. These helpers
 * read the directions, accounts and strategies lists, which must be non-null before they run.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;

import java.util.Vector;

public class CustomerInfo{
    String customer = "*";
    String account ="*";
    String strategy  ="*";
    String side = "*";
    /**
     * An empty key tells getKey that the key has not been built yet.
     */
    String key = "";
    Vector baskets = new Vector();
    Vector accounts;
    Vector strategies;
    Vector directions;

    public void setCustomer(String customer){
        this.customer = customer;
    }

    public String getCustomer(){
        return customer;
    }

    public void setAccount(String account){
        this.account = account;
    }

    public String getAccount(){
        return account;
    }

    public void setStrategy(String strategy){
        this.strategy = strategy;
    }

    public String getStrategy(){
        return strategy;
    }

    public void setSide(String side){
        this.side = side;
    }

    public String getSide(){
        return side;
    }

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        // Built once and then cached, so setters called later do not change it unless setKey("")
        // clears it first. Example: customer "C1" with the other fields left at "*" gives
        // "C1#*#*#*".
        if(key.equals("")) key = customer + "#" + account + "#" + strategy + "#" + side;
        return key;
    }

    /**
     * Each field that is not "*" must equal the basket's value exactly. Example: customer "C1"
     * with account "*" accepts every C1 basket, whatever its account.
     */
    public boolean hasValidRollUpParams(Basket bsk){
        if(!customer.equals("*") && !customer.equals(bsk.getCustomerName())) return false;
        if(!account.equals("*") && !account.equals(bsk.getAccountNO())) return false;
        if(!strategy.equals("*") && !strategy.equals(bsk.getStrategy())) return false;
        if(!side.equals("*") && !side.equals(bsk.getSide())) return false;
        return true;
    }

    public void addBasket(Basket bsk){
        baskets.add(bsk);
    }

    public void removeBasket(Basket bsk){
        baskets.remove(bsk);
    }

    public boolean containsBaskets(){
        if(baskets.size() > 0) return true;
        else return false;
    }

    /**
     * Removes a basket that no longer matches the filter and adds one that now matches. contains
     * and remove use Basket.equals, not the ID comparison in containsBasket.
     */
    public void fireBasketChanged(Basket changedBask){
        if(!hasValidRollUpParams(changedBask)) baskets.remove(changedBask);
        else if(!baskets.contains(changedBask)) baskets.add(changedBask);
    }

    /**
     * Matches by basket ID rather than by equals, so a different Basket object with the same ID
     * counts as present.
     */
    private boolean containsBasket(Basket basket){
        int size = baskets.size();
        Basket curBasket = null;
        for(int i = 0; i < size; ++i){
            curBasket = (Basket)baskets.get(i);
            if(curBasket.getID().equals(basket.getID())) return true;
        }
        return false;
    }

    public Vector getCustomerInfo(){
        // Returns null, not an empty Vector, when no baskets are held. Otherwise it returns a
        // one-element Vector holding a group of every basket in insertion order.
        if(baskets.size() == 0) return null;
        Vector result = new Vector();
        BasketVector custGroup = new BasketVector();
        for(int i = 0; i < baskets.size(); ++i)
            custGroup.add((Basket)baskets.get(i));
        result.add(custGroup);
        return result;
    }

    // side codes: 1 and 3 go to the buy group, 2 and 4 to the sell group, 5 and 6 to the short group
    private void addCustomerLevelBaskets(Vector tempList){
            // With exactly one direction, all baskets form a single group and are not split by
            // side.
            if(directions.size() == 1){
                BasketVector custGroup = new BasketVector();
                for(int i = 0; i < baskets.size(); ++i)
                    custGroup.add((Basket)baskets.get(i));
                tempList.add(custGroup);
            }
            else{
                BasketVector buyGroup = new BasketVector();
                BasketVector sellGroup = new BasketVector();
                BasketVector shtGroup = new BasketVector();
                for(int i = 0; i < baskets.size(); ++i){
                    Basket basket = (Basket)baskets.get(i);
                    // The side string is trimmed and parsed as an integer. A non-numeric side
                    // throws NumberFormatException, and codes outside 1 to 6 fall through and join
                    // no group.
                    switch(Integer.parseInt(basket.getSide().trim())){
                        case 1: buyGroup.add(basket); break;
                        case 2: sellGroup.add(basket); break;
                        case 3: buyGroup.add(basket); break;
                        case 4: sellGroup.add(basket); break;
                        case 5: shtGroup.add(basket); break;
                        case 6: shtGroup.add(basket); break;
                    }
                }
                if(buyGroup.size() > 0) tempList.add(buyGroup);
                if(sellGroup.size() > 0) tempList.add(sellGroup);
                if(shtGroup.size() > 0) tempList.add(shtGroup);
            }
        }

    private void addAccountLevelBaskets(Vector tempList){
        // Zero or one account adds nothing. Otherwise each account contributes its own side
        // groups.
        if(accounts.size() <= 1) return;
        for(int i = 0; i < accounts.size(); ++i){
            String acct = (String)accounts.get(i);
            addBasketsByAccount(tempList,acct);
        }
    }

    private void addStrategyLevelBaskets(Vector tempList){
        if(strategies.size() <= 1) return;
        for(int i = 0; i < strategies.size(); ++i){
            String strat = (String)strategies.get(i);
            addBasketsByStrategy(tempList,strat);
        }
    }

    private void addBasketsByAccount(Vector tempList, String acct){
        BasketVector buyGrp = new BasketVector();
        BasketVector sellGrp = new BasketVector();
        BasketVector shtGrp = new BasketVector();
        for(int i = 0; i < baskets.size(); ++i){
            Basket buff = (Basket)baskets.get(i);
            if(buff.getAccountNO().equals(acct)){
                switch(Integer.parseInt(buff.getSide().trim())){
                    case 1: buyGrp.add(buff); break;
                    case 2: sellGrp.add(buff); break;
                    case 3: buyGrp.add(buff); break;
                    case 4: sellGrp.add(buff); break;
                    case 5: shtGrp.add(buff); break;
                    case 6: shtGrp.add(buff); break;
                }
            }
        }
        // A group is skipped when a group with the same basket IDs is already in tempList, so an
        // account group identical to a customer-level group is not listed twice.
        if(buyGrp.size() > 0 && !containsBasketVector(buyGrp,tempList)) tempList.add(buyGrp);
        if(sellGrp.size() > 0 && !containsBasketVector(sellGrp,tempList)) tempList.add(sellGrp);
        if(shtGrp.size() > 0 && !containsBasketVector(shtGrp,tempList)) tempList.add(shtGrp);
    }

    private boolean containsBasketVector(BasketVector holder, Vector list){
        for(int i = 0; i < list.size(); ++i){
            BasketVector buff = (BasketVector)list.get(i);
            // Sizes are checked first because areSame counts matches in one direction only.
            if(buff.size() == holder.size() && areSame(buff,holder)) return true;
        }
        return false;
    }

    /**
     * For each source basket, counts the target baskets that share its ID. The vectors are the
     * same when that count equals the source size. Example: source IDs A,B and target IDs B,A give
     * a count of 2, which equals 2, so the result is true.
     */
    private boolean areSame(Vector source, Vector target){
        int counter = 0;
        for(int i = 0; i < source.size(); ++i){
            String id = ((Basket)source.get(i)).getID();
            for(int j = 0; j < target.size(); ++j){
                if(((Basket)target.get(j)).getID().equals(id)) counter++; 
            }
        }
        if(counter == source.size()) return true;
        return false;
     }

    /**
     * Works like addBasketsByAccount but selects baskets by strategy instead of account number.
     */
    private void addBasketsByStrategy(Vector tempList, String strat){
        BasketVector buyGrp = new BasketVector();
        BasketVector sellGrp = new BasketVector();
        BasketVector shtGrp = new BasketVector();
        for(int i = 0; i < baskets.size(); ++i){
            Basket buff = (Basket)baskets.get(i);
            if(buff.getStrategy().equals(strat)){
                switch(Integer.parseInt(buff.getSide().trim())){
                    case 1: buyGrp.add(buff); break;
                    case 2: sellGrp.add(buff); break;
                    case 3: buyGrp.add(buff); break;
                    case 4: sellGrp.add(buff); break;
                    case 5: shtGrp.add(buff); break;
                    case 6: shtGrp.add(buff); break;
                }
            }
        }
        if(buyGrp.size() > 0 && !containsBasketVector(buyGrp,tempList)) tempList.add(buyGrp);
        if(sellGrp.size() > 0 && !containsBasketVector(sellGrp,tempList)) tempList.add(sellGrp);
        if(shtGrp.size() > 0 && !containsBasketVector(shtGrp,tempList)) tempList.add(shtGrp);
    }
}
