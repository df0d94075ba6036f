/*
 * Encrypts a string with AES/CBC/PKCS5Padding, using the first 32 UTF-8 bytes of the key and the
 * first 16 of the IV, and returns the Base64 ciphertext without line breaks. It returns null on
 * any failure, so a key shorter than 32 bytes or an IV shorter than 16 bytes yields null.
 */
package com.meltedex.worker;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	public static String encrypt(String ivString, String keyString, String data) {
		try {
			byte iv[] = ivString.getBytes("utf-8");
			byte key[] = keyString.getBytes("utf-8");
			SecretKeySpec secret = new SecretKeySpec(key, 0, 32, "AES");
			IvParameterSpec ivspec = new IvParameterSpec(iv, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret, ivspec);
			byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
