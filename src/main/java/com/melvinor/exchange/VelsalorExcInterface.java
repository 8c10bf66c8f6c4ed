/*
 * Single callback that VelsalorExchange calls with ShopData's gold text after a matched server
 * reply.
 */
package com.melvinor.exchange;

public interface VelsalorExcInterface {
	public void exchangeSuccess(String value);
}
