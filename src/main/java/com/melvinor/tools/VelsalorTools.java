/*
 * String encoding helpers: a DES-CBC pair with PKCS5 padding whose bytes are Base64 text without
 * '=' padding, and a simpler pair that reverses the string and Base64-encodes it. Both DES methods
 * build the cipher from KEY_DEFULT, whose bytes serve as both key and IV, so text encrypted here
 * decrypts only with velsalorDecrypt. Each encoding method has a matching decoding method that
 * undoes it.
 */
package com.melvinor.tools;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelsalorTools {
	/**
	 * 加密方法
	 */
	private static final String KEY_METHOD = "DES";
	private static final String ENCODE_METHOD = "DES/CBC/PKCS5Padding";
	private static final String key = "KEY_PLACEHOLDER";

	public static final String KEY_DEFULT = "Tk5vL8qa";

	@SuppressLint("NewApi")
	public static String velsalorEncryption(String srcData) {
		String bData = null;
		byte[] data = null;
		try {
			// DESKeySpec takes the first 8 bytes, and the 8-character constant fills them; the IV
			// below also needs exactly 8 bytes.
			DESKeySpec dks = new DESKeySpec(KEY_DEFULT.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_METHOD);
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ENCODE_METHOD);
			IvParameterSpec iv = new IvParameterSpec(KEY_DEFULT.getBytes());
			AlgorithmParameterSpec parameterSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);
			data = cipher.doFinal(srcData.getBytes());
			// NO_PADDING drops the trailing '=' but still wraps long output into lines; decoding
			// uses the same flag. Any exception leaves the result null.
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
			// Decodes with the same Base64 flag used when encrypting, then decrypts and strips the
			// PKCS5 padding.
			data = cipher.doFinal(Base64.decode(srcData.getBytes(), Base64.NO_PADDING));
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
		return new String(data);
	}

	/**
	 * API 17 以下使用：字符逆序后 Base64
	 */
	public static String encrypt(String srcData) {
		// Reverses, then encodes without line breaks: "abc" becomes "cba" before encoding, and
		// decrypt decodes and reverses back. Bytes use the platform default charset.
		return Base64.encodeToString(new StringBuilder(srcData).reverse().toString().getBytes(), Base64.NO_WRAP);
	}

	public static String decrypt(String srcData) {
		return new StringBuilder(new String(Base64.decode(srcData, Base64.NO_WRAP))).reverse().toString();
	}

}
