/*
 * Public data holder for a channel's type, decCode, decText, limit, price and index.
 */
package com.melvinor.billing;

public class Channel {
	public byte type;
	public String decCode;
	public String decText;
	public byte limit;
	public byte price;
	public int index;
}
