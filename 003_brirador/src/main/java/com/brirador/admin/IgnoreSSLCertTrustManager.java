package com.brirador.admin;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import com.sun.net.ssl.TrustManager;

/**
 * Trust manager that accepts every certificate chain, so LiveUpdate can post to the FIX box's
 * web page over HTTPS whatever certificate that box presents.
 */
public class IgnoreSSLCertTrustManager implements TrustManager, X509TrustManager
{
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
