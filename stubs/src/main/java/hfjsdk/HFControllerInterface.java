package hfjsdk;

import hfjsdk.exception.HFException;

import java.util.Vector;

/**
 * Stand-in for the HyperFeed SDK's controller interface.
 */
public interface HFControllerInterface {
    void setLog(int level, String file);
    void connect(String host, int port, String user, String password) throws HFException;
    void connectWithSetPassword(String host, int port, String user, String password) throws HFException;
    void logoutPrevConnection() throws HFException;
    void logout() throws HFException;
    void setQuoteMsgHandler(HFQuoteMsgHandler handler) throws HFException;
    void setTradeMsgHandler(HFTradeMsgHandler handler) throws HFException;
    void setLSSummaryMsgHandler(HFLSSummaryMsgHandler handler) throws HFException;
    void listenServerStatusUpdate(ServerUpdateListener listener);
    HFSymbol getSymbol(String symbol, String country, String exchange, String region, int securityType);
    HFSecurity getQuote(String symbol, String country, String exchange, String region, int securityType) throws HFException;
    void listenSymbol(HFSymbol symbol) throws HFException;
    void stopListenSymbol(HFSymbol symbol) throws HFException;
    Vector getMarketMakers(HFSymbol symbol) throws HFException;
}
