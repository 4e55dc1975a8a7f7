package com.linar.jintegra;

/**
 * Stand-in for J-Integra's AuthInfo: the domain, user and password a DCOM call runs as. The
 * in-process bridge of this stand-in does no authentication, so they are only kept.
 */
public class AuthInfo {
    private final String domain, user, password;

    public AuthInfo(String domain, String user, String password) {
        this.domain = domain;
        this.user = user;
        this.password = password;
    }
}
