package com.melvinor.exchange;

public interface VelsalorExcInterface {
	public void exchangeSucess(String value);
}
