package com.brirador.base;

/**
 * Names one basket symbol: the basket's id and the symbol. Two keys for the same basket and symbol
 * are equal, so it serves as a map key for data kept per basket symbol.
 */
public final class BSSKey
{
	private final String basketID;
	private final String symbol;

	private BSSKey(String basketID, String symbol)
	{
		this.basketID = basketID;
		this.symbol = symbol;
	}

	public static BSSKey create(String basketID, String symbol)
	{
		return new BSSKey(basketID, symbol);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof BSSKey))
			return false;
		BSSKey other = (BSSKey) o;
		return (basketID == null ? other.basketID == null : basketID.equals(other.basketID))
			&& (symbol == null ? other.symbol == null : symbol.equals(other.symbol));
	}

	public int hashCode()
	{
		return (basketID == null ? 0 : basketID.hashCode()) * 31 + (symbol == null ? 0 : symbol.hashCode());
	}
}
