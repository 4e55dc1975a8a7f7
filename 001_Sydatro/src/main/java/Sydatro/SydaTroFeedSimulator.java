package Sydatro;

/**
 * Interface for the SydaTro feed.
 */

public interface SydaTroFeedSimulator {
    /**
     * Type of event - simulator quotes
     */
    
    public final static String QUOTE_EVENT = "SIMULATOR_SYDATRO_QUOTE_EVENT";
}
