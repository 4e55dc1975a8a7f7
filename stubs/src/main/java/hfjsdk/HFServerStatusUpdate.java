package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's server status update (100 reconnecting ... 105).
 */
public class HFServerStatusUpdate {
    public int status;

    public HFServerStatusUpdate(int status) {
        this.status = status;
    }
}
