/* Stand-in for the removed com.sun.net.ssl.TrustManager: the javax.net.ssl type under its old name. */
package com.sun.net.ssl;

public interface TrustManager extends javax.net.ssl.TrustManager {
}
