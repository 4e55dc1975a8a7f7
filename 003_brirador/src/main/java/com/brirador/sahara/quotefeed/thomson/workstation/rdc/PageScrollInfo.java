/*
 * Three int codes telling whether a page can scroll; zero means unknown.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface PageScrollInfo extends Serializable
{
int SCROLL_INFORMATION_NOT_AVAILABLE = 0;
int SCROLL_CAN = 1;
int SCROLL_CANNOT = 2;
}
