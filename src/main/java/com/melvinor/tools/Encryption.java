package com.melvinor.tools;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Encryption {
	/**
	 * 加密方法
	 */
	private static final String KEY_METHOD = "DES";
	private static final String ENCODE_METHOD = "";
	private static final String key = "KEY_PLACEHOLDER";

	public static final String KEY_DEFULT = "";

	@SuppressLint("NewApi")
	public static String velsalorEncryption(String srcData) {
		String bData = null;
		byte[] data = null;
		try {
			DESKeySpec dks = new DESKeySpec(KEY_DEFULT.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_METHOD);
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ENCODE_METHOD);
			IvParameterSpec iv = new IvParameterSpec(KEY_DEFULT.getBytes());
			AlgorithmParameterSpec parameterSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);
			data = cipher.doFinal(srcData.getBytes());
			bData = new String(Base64.encode(data, Base64.NO_PADDING));
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
		return bData;
	}

	
	@SuppressLint("NewApi")
	public static String velsalorDecrypt(String srcData) {
		byte[] data = null;
		try {
			DESKeySpec dks = new DESKeySpec(KEY_DEFULT.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_METHOD);
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ENCODE_METHOD);
			IvParameterSpec iv = new IvParameterSpec(KEY_DEFULT.getBytes());
			AlgorithmParameterSpec parameterSpec = iv;
			cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
			data = cipher.doFinal(Base64.decode(srcData.getBytes(), Base64.NO_PADDING));
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
		return new String(data);
	}

}
