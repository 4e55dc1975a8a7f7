package com.brirador.transaction;

/**
 * Transaction lifecycle hooks. They are declared to throw Throwable, so code calling through this
 * interface must catch Throwable. Implementations may narrow it to Exception.
 */
public interface ITransaction
{

	/**
	 * This build method should perform the task required to build an object
	 * before the transfer process begins.
	 *
	 * @throws Throwable throws an exception if anything goes wrong.
	 */
	 public void build() throws Throwable;

	/**
	 * A checkpoint is meant to be made before performing the save method of the
	 * transaction so that an object transfer can be resumed if something goes
	 * wrong. This must be implemented by the user. Note that this checkpoint
	 * should be atomic with any save operation done in the save() method.
	 *
	 * @throws Throwable throws an exception if anything goes wrong.
	 */
	 public void checkPointWrite() throws Throwable;

	/**
	 * If a checkpoint is made it should also be cleared again by using this
	 * method.
	 *
	 * @throws Throwable throws an exception if anything goes wrong.
	 */
	 public void checkPointClear() throws Throwable;

	/**
	 * Perform the actual save operation of the transaction.
	 *
	 * @throws Throwable throws an exception if anything goes wrong.
	 */
	 public void save() throws Throwable;

	/**
	 * Perform the actual transfer of the transaction.
	 *
	 * @throws Throwable throws an exception if anything goes wrong.
	 */
	 public void send() throws Throwable;

}
