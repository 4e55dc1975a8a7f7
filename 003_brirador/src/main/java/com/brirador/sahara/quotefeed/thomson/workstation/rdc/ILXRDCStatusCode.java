/*
 * Each constant is a distinct single bit from 0x01 up to 0x10000, so several statuses can be OR-ed
 * into one int and tested with AND. For example, eILXRDC_OK | eILXRDC_Offline gives 0x11, and
 * (0x11 & eILXRDC_Offline) != 0 is true. No constant has the value zero. Classes that implement
 * the interface can use the names without qualification.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

/**
*
* Enumeration of the ILXRDC status codes (bit flags).
**/
public interface ILXRDCStatusCode extends Serializable
{
    public final static int eILXRDC_OK                          = 0x01;
    public final static int eILXRDC_Logoff                      = 0x02;


    public final static int eILXRDC_NotReceiveingTicker         = 0x04;
    public final static int eILXRDC_TimeMessage                 = 0x08;
    public final static int eILXRDC_Offline                     = 0x10;
    public final static int eILXRDC_PropertyChanged             = 0x20;
    public final static int eILXRDC_Ping                        = 0x40;
    public final static int eILXRDC_Refresh                     = 0x80;
    public final static int eILXRDC_NetworkError                = 0x100;

    public final static int eILXRDC_StartOfSession              = 0x200;
    public final static int eILXRDC_RDCDown                     = 0x400;
    public final static int eILXRDC_RDCStartupProgress          = 0x800;
    public final static int eILXRDC_NoTickerUpdatesWarning      = 0x1000;
    public final static int eILXRDC_ILXInformationChanged       = 0x2000;
    public final static int eILXRDC_GlobalPropertyChanged       = 0x4000;
    public final static int eILXRDC_TurboOffline                = 0x8000;
    /**
     * The highest flag is bit 16, so every code fits in the low 17 bits of an int.
     */
    public final static int eILXRDC_ContendedRestricted         = 0x10000;
}
