package com.brirador.sahara.quotefeed.thomson;

/**
 * A simple data message of the ITF feed. ThomsonDispatcher declares one in its dispatch loop but
 * parses every buffer into an ItfMessage, so nothing here is called yet.
 */
public class SimpleDataMessage
{
}
