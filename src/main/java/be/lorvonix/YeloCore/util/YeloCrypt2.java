/*
 * Encrypts strings with DES into uppercase hex text and decrypts such hex text back into strings.
 * Both public methods refill the shared static key array, build a DES key from it through
 * DESKeySpec and SecretKeyFactory, and run a Cipher obtained for "DES" with the provider's default
 * mode and padding. The private helpers convert between bytes and hex: toHex writes two uppercase
 * digits per byte, and toByte parses digit pairs back into bytes.
 */
package be.lorvonix.YeloCore.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class YeloCrypt2 {

	private static final String HEX = "0123456789ABCDEF";
	/**
	 * Fifteen bytes are held here, but DESKeySpec reads only the first eight as the key.
	 */
	private static byte[] yeloKey = new byte[15];
	
	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift keeps negative bytes in range: byte -1 (0xFF) gives a high digit
		// of 15 and a low digit of 15, so "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static String decrypt(String hexMessage) {
		yeloKey[0] = (byte)0;
		yeloKey[1] = (byte)0;
		yeloKey[2] = (byte)0;
		yeloKey[3] = (byte)0;
		yeloKey[4] = (byte)0;
		yeloKey[5] = (byte)0;
		yeloKey[6] = (byte)0;
		yeloKey[7] = (byte)0;
		yeloKey[8] = (byte)0;
		yeloKey[9] = (byte)0;
		yeloKey[10] = (byte)0;
		yeloKey[11] = (byte)0;
		yeloKey[12] = (byte)0;
		yeloKey[13] = (byte)0;
		yeloKey[14] = (byte)0;

		try {
			String decryptedText = null;
			DESKeySpec desKeySpec = new DESKeySpec(YeloCrypt2.yeloKey);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

			byte[] data = toByte(hexMessage);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			byte[] decryptedMessageBytes = null;

			// A null hex message yields null data, so the method returns null without running the
			// cipher.
			if (data != null) {
				decryptedMessageBytes = cipher.doFinal(data);
				// The decrypted bytes go to hex and back before becoming a String, which is
				// decoded with the platform default charset.
				decryptedText = fromHex(toHex(decryptedMessageBytes));
			}

			return decryptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String message) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		yeloKey[0] = (byte)0;
		yeloKey[1] = (byte)0;
		yeloKey[2] = (byte)0;
		yeloKey[3] = (byte)0;
		yeloKey[4] = (byte)0;
		yeloKey[5] = (byte)0;
		yeloKey[6] = (byte)0;
		yeloKey[7] = (byte)0;
		yeloKey[8] = (byte)0;
		yeloKey[9] = (byte)0;
		yeloKey[10] = (byte)0;
		yeloKey[11] = (byte)0;
		yeloKey[12] = (byte)0;
		yeloKey[13] = (byte)0;
		yeloKey[14] = (byte)0;

		byte[] encryptedMessageBytes = null;
		byte[] decryptedMessageBytes = null;

		DESKeySpec desKeySpec = new DESKeySpec(yeloKey);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

		// A null message returns null only after the key has been built, so key errors still throw
		// first.
		if (message == null) return null;

		decryptedMessageBytes = message.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		encryptedMessageBytes = cipher.doFinal(decryptedMessageBytes);

		return toHex(encryptedMessageBytes);
	}

	private static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	private static byte[] toByte(String hexString) {
		if (hexString == null) return null;
		// An odd-length string drops its last digit, so "0AF" parses as the single byte 0x0A.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	private static String toHex(byte[] buf) {
		// A null buffer gives an empty string rather than null.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();		
	}

}
