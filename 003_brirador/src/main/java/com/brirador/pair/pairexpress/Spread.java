/*
 * Holds the parameters of a two-leg spread and converts prices between the legs. getPriceA maps a
 * B price to an A price as ratio times B plus constant, then applies the buy or sell spread either
 * as an absolute amount or as a percent. getPriceB inverts that mapping, and getSpread measures
 * how far A sits from the ratio line. getSharesA and getSharesB convert share counts with the
 * separate hedge ratio instead.
 */
package com.brirador.pair.pairexpress;

public class Spread {
    protected double ratioCalc;
    protected double ratioHedge;
    protected double constant;
    protected double forward;
    protected double reverse;
    protected boolean dollarNeutral;
    protected int spreadType;
    /**
     * Value 2 makes getPriceA and getPriceB apply the spread as an absolute amount; any other
     * value applies it as a percent.
     */
    protected int spreadValueType;

    public void setDollarNeutral( boolean dollarNeutral ) {
        this.dollarNeutral = dollarNeutral;
    }

    public boolean getDollarNeutral() {
      return dollarNeutral;
    }

    public void setRatio( double ratioCalc ) {

        this.ratioCalc = ratioCalc;

    }

    public double getRatio() {
      return ratioCalc;
    }

    public void setHedgeRatio( double ratioHedge ) {
       this.ratioHedge = ratioHedge;
    }
    public double getHedgeRatio() {
      return ratioHedge;
    }


    public void setBuySpread( double forward ) {
        this.forward = forward;
    }

    public double getBuySpread() {
      return forward;
    }


    public void setSellSpread( double reverse ) {
        this.reverse = reverse;
    }

    public double getSellSpread() {
      return reverse;
    }

    public void setConstant( double constant ) {
        this.constant = constant;
    }

    public double getConstant() {
      return constant;
    }

    public void setSpreadType( int spreadType ) {
        this.spreadType=spreadType;
    }

    public int getSpreadType() {
      return spreadType;
    }


    public void setSpreadValueType( int spreadValueType ) {
        this.spreadValueType=spreadValueType;
    }

    public int getSpreadValueType() {
      return spreadValueType;
    }

    // transType 1 uses the forward spread, anything else the reverse spread;
    // spreadValueType 2 adds the spread as an absolute value, otherwise as a percent
    public double getPriceA( double priceb, int transType ) {

        double Price = 0;
        double transSpread=0;
        if ( transType==1)
            transSpread=forward;
        else
            transSpread=reverse;

        // Example: ratio 2, priceb 10, constant 1 and spread 0.5 give 21.5 as absolute, or 21 *
        // 1.005 = 21.105 as percent.
        if ( spreadValueType == 2 )
            Price = ((ratioCalc *  priceb)+ constant)+transSpread;
        else
            Price = ((ratioCalc *  priceb)+ constant)*(1+(.01*transSpread));

        return Price;

    }

    public double getPriceB( double pricea, int transType ) {

        double Price = 0;
        double transSpread=0;
        if ( transType==1)
            transSpread=forward;
        else
            transSpread=reverse;

        // Undoes getPriceA with the same spread: 21.5 absolute gives 10.75 - 0.5 - 0.25 = 10, and
        // 21.105 percent gives 21.105 / 2.01 - 0.5 = 10; a zero ratioCalc divides by zero and
        // yields infinity or NaN.
        if ( spreadValueType == 2 )
            Price = (pricea/ratioCalc - constant/ratioCalc)-transSpread/ratioCalc;
        else
            Price = (pricea / (ratioCalc *  (1+(.01* transSpread))) - (constant/ratioCalc));

        return Price;

    }


    public double getSpread( double pricea, double priceb ) {

        double Price = 0;
        // Zero when A lies exactly on the ratio line, e.g. pricea 21, priceb 10, ratio 2, constant
        // 1.
        Price =  pricea - (ratioCalc * priceb ) - constant;

        return Price;

    }

    public long getSharesA(long sharesB )
    {
        // The division is done in double and rounded to the nearest share: hedge ratio 0.5 turns
        // 100 B shares into 200 A shares, while a zero ratio gives infinity, which Math.round
        // turns into Long.MAX_VALUE.
        return Math.round(sharesB/ratioHedge);
    }

    public long getSharesB(long sharesA)
    {
        // Rounds independently of getSharesA, so converting back and forth can drift by a share.
        return  Math.round(sharesA*ratioHedge);
    }

}
