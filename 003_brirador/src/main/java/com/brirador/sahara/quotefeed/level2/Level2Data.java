package com.brirador.sahara.quotefeed.level2;

public class Level2Data
{

    // =======================================================
    // ************************************************************************
    // members
    private String marketMaker = "";

    private String symbol = "";

    private String status = "";

    private String source = "";

    private String date = "";

    private String bidTime = "";

    private String askTime = "";

    private double bid = 0.00;

    private int bidSize = 0;

    private double ask = 0.00;

    private int askSize = 0;

    private int bidChange = 0;

    private int askChange = 0;

    private int bestBidCount = 0;

    private int bestAskCount = 0;

    private int depth = 0;
	public boolean bidUpdate = false;
	public boolean askUpdate = false;

    private String previousOrderID = "";

    private String nextOrderID = "";

    public void setType(int type)
    {
        if (type == Level2Quote.ASK)
        {
            askUpdate = true;
        }
        else if (type == Level2Quote.BID)
        {
            bidUpdate = true;
        }
    }

    private boolean isTopOfBook;

    // =======================================================
    // ************************************************************************
    // accessors and mutators

    public double getAsk()
    {
        return ask;
    }

    public int getAskSize()
    {
        return askSize;
    }

    public double getBid()
    {
        return bid;
    }

    public int getBidSize()
    {
        return bidSize;
    }

    /**
     * Returns the market maker.
     * 
     * @return String
     */
    public String getMarketMaker()
    {
        return marketMaker;
    }

    public boolean isTopOfBook()
    {
        return isTopOfBook;
    }

    public void setTopOfBook(boolean isTopOfBook)
    {
        this.isTopOfBook = isTopOfBook;
    }

    /**
     * Returns the symbol.
     * 
     * @return String
     */
    public String getSymbol()
    {
        return symbol;
    }

    /**
     * Sets the ask.
     * 
     * @param ask
     *            The ask to set
     */
    public void setAsk(double ask)
    {
        this.ask = ask;
    }

    /**
     * Sets the askSize.
     * 
     * @param askSize
     *            The askSize to set
     */
    public void setAskSize(int askSize)
    {
        this.askSize = askSize;
    }

    /**
     * Sets the bid.
     * 
     * @param bid
     *            The bid to set
     */
    public void setBid(double bid)
    {
        this.bid = bid;
    }

    /**
     * Sets the bidSize.
     * 
     * @param bidSize
     *            The bidSize to set
     */
    public void setBidSize(int bidSize)
    {
        this.bidSize = bidSize;
    }

    /**
     * Sets the marketMaker.
     * 
     * @param marketMaker
     *            The marketMaker to set
     */
    public void setMarketMaker(String marketMaker)
    {
        this.marketMaker = marketMaker;
    }

    /**
     * Sets the symbol.
     * 
     * @param symbol
     *            The symbol to set
     */
    public void setSymbol(String symbol)
    {
        this.symbol = symbol;
    }

    /**
     * Returns the source.
     * 
     * @return String
     */
    public String getSource()
    {
        return source;
    }

    /**
     * Returns the status.
     * 
     * @return String
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Sets the source.
     * 
     * @param source
     *            The source to set
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * Sets the status.
     * 
     * @param status
     *            The status to set
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Returns the askTime.
     * 
     * @return String
     */
    public String getAskTime()
    {
        return askTime;
    }

    /**
     * Returns the bidTime.
     * 
     * @return String
     */
    public String getBidTime()
    {
        return bidTime;
    }

    /**
     * Returns the date.
     * 
     * @return String
     */
    public String getDate()
    {
        return date;
    }

    /**
     * Sets the askTime.
     * 
     * @param askTime
     *            The askTime to set
     */
    public void setAskTime(String askTime)
    {
        this.askTime = askTime;
    }

    /**
     * Sets the bidTime.
     * 
     * @param bidTime
     *            The bidTime to set
     */
    public void setBidTime(String bidTime)
    {
        this.bidTime = bidTime;
    }

    /**
     * Sets the date.
     * 
     * @param date
     *            The date to set
     */
    public void setDate(String date)
    {
        this.date = date;
    }

    /**
     * Returns the askChange.
     * 
     * @return int
     */
    public int getAskChange()
    {
        return askChange;
    }

    /**
     * Returns the bestAskCount.
     * 
     * @return int
     */
    public int getBestAskCount()
    {
        return bestAskCount;
    }

    /**
     * Returns the bestBidCount.
     * 
     * @return int
     */
    public int getBestBidCount()
    {
        return bestBidCount;
    }

    /**
     * Returns the bidChange.
     * 
     * @return int
     */
    public int getBidChange()
    {
        return bidChange;
    }

    /**
     * Sets the askChange.
     * 
     * @param askChange
     *            The askChange to set
     */
    public void setAskChange(int askChange)
    {
        this.askChange = askChange;
    }

    /**
     * Sets the bestAskCount.
     * 
     * @param bestAskCount
     *            The bestAskCount to set
     */
    public void setBestAskCount(int bestAskCount)
    {
        this.bestAskCount = bestAskCount;
    }

    /**
     * Sets the bestBidCount.
     * 
     * @param bestBidCount
     *            The bestBidCount to set
     */
    public void setBestBidCount(int bestBidCount)
    {
        this.bestBidCount = bestBidCount;
    }

    /**
     * Sets the bidChange.
     * 
     * @param bidChange
     *            The bidChange to set
     */
    public void setBidChange(int bidChange)
    {
        this.bidChange = bidChange;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public String getMarketMakerAndDepth()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(marketMaker);
        sb.append(depth);
        return sb.toString();
    }

    public String getPreviousOrderID()
    {
        return previousOrderID;
    }

    public String getNextOrderID()
    {
        return nextOrderID;
    }

    public void setPreviousOrderID(String previousOrderID)
    {
        this.previousOrderID = previousOrderID;
    }

    public void setNextOrderID(String nextOrderID)
    {
        this.nextOrderID = nextOrderID;
    }

    public void printSelf()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getSymbol());
        sb.append(",");
        sb.append(this.getSource());
        sb.append(",");
        sb.append(this.getMarketMaker());
        sb.append(",");
        sb.append(this.getBid());
        sb.append(",");
        sb.append(this.getBidSize());
        sb.append(",");
        sb.append(this.getAsk());
        sb.append(",");
        sb.append(this.getAskSize());

        System.out.println(sb.toString());
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getSymbol());
        sb.append(",");
        sb.append(this.getSource());
        sb.append(",");
        sb.append(this.getMarketMaker());
        sb.append(",");
        sb.append(this.getBid());
        sb.append(",");
        sb.append(this.getBidSize());
        sb.append(",");
        sb.append(this.getAsk());
        sb.append(",");
        sb.append(this.getAskSize());

        return sb.toString();

    }
    
    
}
