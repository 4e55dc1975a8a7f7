package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's listener of server status updates.
 */
public interface ServerUpdateListener {
    void serverUpdate(HFServerStatusUpdate update);
}
