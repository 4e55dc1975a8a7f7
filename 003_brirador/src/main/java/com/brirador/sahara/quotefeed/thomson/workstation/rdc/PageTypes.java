/*
 * Three int codes for how a page scrolls, either by number or by flag; zero means unknown.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface PageTypes
    extends Serializable
{
public static final int PAGE_UNKNOWN_IF_SCROLLABLE = 0;
public static final int PAGE_SCROLLABLE_BY_NUMBER = 1;
public static final int PAGE_SCROLLABLE_BY_FLAG = 2;
}
