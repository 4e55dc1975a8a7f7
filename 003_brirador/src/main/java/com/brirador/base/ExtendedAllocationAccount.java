package com.brirador.base;

/**
 * Adds setters for the fields inherited from AllocationAccount.
 */
public class ExtendedAllocationAccount extends AllocationAccount {


	public ExtendedAllocationAccount() {
	}

	public ExtendedAllocationAccount(String account) {
		super(account);
	}

	public ExtendedAllocationAccount(String account, long qty) {
		super(account, qty);
	}

	public ExtendedAllocationAccount(String account, long qty, double avg) {
		super(account, qty, avg);
	}

	/**
	 * Set Allocation Symbol
	 * @param symbol The symbol
	 */
	public void setSymbol(String symbol) {
		this.Symbol = symbol;
	}

	/**
	 * Set Allocation Side
	 * @param side The side
	 */
	public void setSide(String side) {
		this.Side = side;
	}

	/**
	 * Set Allocation Account
	 * @param account The account
	 * @see AllocationAccount#getAccount
	 */
	public void setAccount(String account) {
		this.Account = account;
	}

	/**
	 * Set Allocation Shares
	 * @param qty The qty
	 * @see AllocationAccount#getShares
	 */
	public void setShares(long qty) {
		this.Shares = qty;
	}

	/**
	 * Add Allocation Shares
	 * @param qty The qty
	 * @see AllocationAccount#getShares
	 */
	public void addShares(long qty) {
		this.Shares += qty;
	}

	/**
	 * Set Allocation AvgPx
	 * @param avg The avg
	 * @see AllocationAccount#getAvgPx
	 */
	public void setAvgPx(double avg) {
		this.AvgPx = avg;
	}

	/**
	 * Set Allocation percent
	 * @param percent The percentage
	 */
	public void setPercent(double percent) {
		this.percent = percent;
	}

	/**
	 * Set Allocation commission
	 * @param comm The commission
	 */
	public void setCommission(double comm) {
		this.commission = comm;
	}

	/**
	 * Set database flag
	 * @param db The database flag
	 */
	public void setDbflag(boolean db) {
		this.dbflag = db;
	}
	/**
	 * Cached on the first equals call so the class is looked up only once.
	 */
	static Class extendedAllocationAccountClass;

	/**
	 * Equal only when the runtime class is exactly this one, so subclasses never match. A null
	 * Symbol, Side or Account on the other object throws.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (obj.getClass() != (extendedAllocationAccountClass == null ? extendedAllocationAccountClass = loadClass("com.brirador.base.ExtendedAllocationAccount") : extendedAllocationAccountClass))
			return false;
		ExtendedAllocationAccount aacc = (ExtendedAllocationAccount) obj;
		return aacc.Symbol.equals(Symbol) && aacc.Side.equals(Side) && aacc.Account.equals(Account);
	}

	/**
	 * Built from the same three fields as equals, so equal objects share a hash. Null fields
	 * append as "null".
	 */
	public int hashCode() {
		return new StringBuffer().append(Symbol).append(Side).append(Account).toString().hashCode();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
