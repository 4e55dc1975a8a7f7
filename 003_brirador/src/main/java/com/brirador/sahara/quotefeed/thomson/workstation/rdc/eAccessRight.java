/*
 * Defines access-right flags as implicitly constant interface fields. Each value is a distinct
 * bit, so they combine by OR; for example, eFullAccess | eQueueData gives 9.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface eAccessRight extends java.io.Serializable
{
    static int eFullAccess        = 1;
    static int eNoSnapShot        = 2;
    static int eSinglePublisher   = 4;
    static int eQueueData         = 8;
    static int eOptionalRequest   = 16;
    static int eACKSnapshot       = 32;
}
