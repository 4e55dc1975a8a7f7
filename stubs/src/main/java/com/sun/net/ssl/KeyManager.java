/* Stand-in for the removed com.sun.net.ssl.KeyManager: the javax.net.ssl type under its old name. */
package com.sun.net.ssl;

public interface KeyManager extends javax.net.ssl.KeyManager {
}
