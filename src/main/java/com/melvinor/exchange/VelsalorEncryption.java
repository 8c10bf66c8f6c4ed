/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding, using the KEY_DEFULT bytes as both
 * the key and the IV. Encryption returns Base64 text, and decryption takes Base64 bytes and
 * returns the plain string. VelsalorXmlParse encrypts requests with it, and VelsalorHttpTools
 * decrypts replies.
 */
package com.melvinor.exchange;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

//加密处理
public class VelsalorEncryption {
	
	public static final String KEY_DEFULT = "Ex3mR7zp";
	/**
	 * 使用 DES 加密
	 * */
	private static final String KEY_METHOD = "DES";
	
	/**
	 * 采用的加密方式  CBC PKCS5Padding 
	 * */
	private static final String ENCODE_METHOD = "DES/CBC/PKCS5Padding";
	
	/**
	 * 加密数据
	 * @param srcData加密原始数据
	 * @return
	 * */
	@SuppressLint("NewApi") 
	public static String velsalorEncryption(byte[] srcData)
	{
		
		String bData = null;
		byte[] data = null;
		try
		{
			// The 8-character constant gives exactly the 8 bytes that DESKeySpec and the DES-CBC
			// IV each need.
			DESKeySpec dks = new DESKeySpec(KEY_DEFULT.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_METHOD);
			Key sKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ENCODE_METHOD);
			IvParameterSpec iv = new IvParameterSpec(KEY_DEFULT.getBytes());
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, sKey, paramSpec);
			// PKCS5 pads to whole 8-byte blocks. For example, 100 input bytes become 104 cipher
			// bytes, which Base64 without padding turns into 139 characters; 16 input bytes gain a
			// full extra block and become 24.
			data = cipher.doFinal(srcData);
		  bData = new String(Base64.encode(data, Base64.NO_PADDING));
		}
		catch (Exception e)
		{
			data = null;
			e.printStackTrace();
		}
		// Stays null when any step throws.
		return bData;
	}
	
	/**
	 * 解码数据
	 * @param srcData 解密原始数据
	 * @return
	 * */
	@SuppressLint("NewApi") 
	public static String velsalorDecrypt(byte[] srcData)
	{
		byte[] data = null;
			
		try
		{
			DESKeySpec dks = new DESKeySpec(KEY_DEFULT.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_METHOD);
			Key sKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ENCODE_METHOD);
			IvParameterSpec iv = new IvParameterSpec(KEY_DEFULT.getBytes());
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.DECRYPT_MODE, sKey, paramSpec);
			data = cipher.doFinal(Base64.decode(srcData, Base64.NO_PADDING));
		}
		catch(Exception e)
		{
			data = null;
			e.printStackTrace();
			// On failure it returns the key string instead of null, so callers get text that is
			// not a decrypted reply rather than null.
			return new String(KEY_DEFULT.getBytes());
		}
		return new String(data);
	}
}
