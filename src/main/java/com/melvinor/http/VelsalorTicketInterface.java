/*
 * Callbacks through which a ticket claim reports back; setTicketNumber receives the granted count.
 */
package com.melvinor.http;

public interface VelsalorTicketInterface {
	public void setTicketNumber(int ticketNum);
	public void onCallBackLogin();
	public void onCallBackFailed();
}
