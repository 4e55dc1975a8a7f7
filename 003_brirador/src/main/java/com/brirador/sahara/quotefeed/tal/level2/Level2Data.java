/*
 * Holds one quote line for a symbol as plain mutable fields with getters and setters, and renders
 * the symbol, market maker, ask and bid price and size into one pipe-delimited line through either
 * printSelf or toString, which build the same text.
 */
package com.brirador.sahara.quotefeed.tal.level2;

public class Level2Data {

        /**
         * String fields start as empty strings, so a fresh instance returns "" rather than null
         * from every string getter until a setter stores something else, null included.
         */
        private String marketMaker = "";
        private String symbol = "";
        private String status = "";
        private String source = "";
        private String date = "";
        private String bidTime = "";
        private String askTime = "";

        /**
         * Prices start at 0.0 and sizes and counts at 0, so an unset price renders as 0.0 in the
         * output line.
         */
        private double bid = 0.0;
        private int bidSize = 0;
        private double ask = 0.0;
        private int askSize = 0;
        private int bidChange = 0;
        private int askChange = 0;

        private int bestBidCount = 0;
        private int bestAskCount = 0;

        /**
         * Creates an all-default instance; values are filled in afterwards through the setters,
         * which store their arguments without any checks.
         */
        public Level2Data() {
        }

        public double getAsk() {
                return ask;
        }

        public int getAskSize() {
                return askSize;
        }

        public double getBid() {
                return bid;
        }

        public int getBidSize() {
                return bidSize;
        }

        public String getMarketMaker() {
                return marketMaker;
        }

        public String getSymbol() {
                return symbol;
        }

        public void setAsk(double ask) {
                this.ask = ask;
        }

        public void setAskSize(int askSize) {
                this.askSize = askSize;
        }

        public void setBid(double bid) {
                this.bid = bid;
        }

        public void setBidSize(int bidSize) {
                this.bidSize = bidSize;
        }

        public void setMarketMaker(String marketMaker) {
                this.marketMaker = marketMaker;
        }

        public void setSymbol(String symbol) {
                this.symbol = symbol;
        }

        public String getSource() {
                return source;
        }

        public String getStatus() {
                return status;
        }

        public void setSource(String source) {
                this.source = source;
        }

        public void setStatus(String status) {
                this.status = status;
        }

        public String getAskTime() {
                return askTime;
        }

        public String getBidTime() {
                return bidTime;
        }

        public String getDate() {
                return date;
        }

        public void setAskTime(String askTime) {
                this.askTime = askTime;
        }

        public void setBidTime(String bidTime) {
                this.bidTime = bidTime;
        }

        public void setDate(String date) {
                this.date = date;
        }

        public int getAskChange() {
                return askChange;
        }

        public int getBestAskCount() {
                return bestAskCount;
        }

        public int getBestBidCount() {
                return bestBidCount;
        }

        public int getBidChange() {
                return bidChange;
        }

        public void setAskChange(int askChange) {
                this.askChange = askChange;
        }

        public void setBestAskCount(int bestAskCount) {
                this.bestAskCount = bestAskCount;
        }

        public void setBestBidCount(int bestBidCount) {
                this.bestBidCount = bestBidCount;
        }

        public void setBidChange(int bidChange) {
                this.bidChange = bidChange;
        }

        /**
         * Writes the same six fields as toString to standard output; the other fields, such as the
         * times, status, source and counts, appear in neither.
         */
        public void printSelf() {
                // With symbol IBM, market maker MM, ask 10.5 size 100 and bid 10.4 size 200, the
                // line is SYM:IBM|mm=MM|ap=10.5|as=100|bp=10.4|bids=200; a null string field
                // prints as null.
                String output = "SYM:" + this.getSymbol() +
                                "|mm=" + this.getMarketMaker() +
                                "|ap=" + this.getAsk() +
                                "|as=" + this.getAskSize() +
                                "|bp=" + this.getBid() +
                                "|bids=" + this.getBidSize();
                System.out.println(output);
        }

        public String toString() {
                // Appends each labelled field in the same order and with the same labels as
                // printSelf, so the two outputs stay textually identical only while both are
                // edited together.
                StringBuffer buff = new StringBuffer();
                buff.append("SYM:" + this.getSymbol());
                buff.append("|mm=" + this.getMarketMaker());
                buff.append("|ap=" + this.getAsk());
                buff.append("|as=" + this.getAskSize());
                buff.append("|bp=" + this.getBid());
                buff.append("|bids=" + this.getBidSize());
                return buff.toString();
        }
}
