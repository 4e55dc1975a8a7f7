package com.aldavio.clientstartup;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password for handing it to the password manager in place of the password: SHA-256 over
 * the UTF-8 bytes of the text (the user's id followed by the password), written as lower-case hex.
 * The password manager compares it with the same hash of the stored password.
 */
public class AldavioPasswordService {

	private AldavioPasswordService() {
	}

	public static String hashAndHex(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
