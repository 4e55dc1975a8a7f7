package com.brirador.base;

/**
 * A row of trading data a blotter shows (basket, wave, ticket, symbol status, quote, ...). Each
 * kind answers its own fixed type code.
 */
public interface IPTSData
{
	public short getPTSDataType();
}
