package com.talletia.feedback;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {

    /**
     * DESKeySpec uses the first 8 bytes of buffer as the key; a buffer shorter than 8 bytes throws
     * InvalidKeyException.
     */
    private static Key createDesKey(byte[] buffer) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        Key k = null;

        DESKeySpec des = new DESKeySpec(buffer);

        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

        k = factory.generateSecret(des);

        return k;
    }

    /**
     * DES-algorithm encrypt the input string with the key and return a BASE64-encode string.
     *
     * @param strIn
     * [in] The input string which will be encrypt
     * @param strKey
     * [in] The encrypt key which will be use to encrypt the input string
     * @return return the encrypt BASE64-encode string
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String strIn, String strKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key k = createDesKey(strKey.getBytes());

        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");

        c.init(Cipher.ENCRYPT_MODE, k);

        byte[] encryptedText = c.doFinal(strIn.getBytes());

        // Flags 10 are URL_SAFE | NO_WRAP, so the result can go into a URL query with no line
        // breaks. Example: 20 input bytes pad to 24 cipher bytes, which give 32 characters.
        return new String(Base64.encode(encryptedText, 10));
    }
}
