/*
 * Applies and reverses a one-byte additive cipher over Base64 text. crypt picks a random key from
 * 5 to 63, stores it as the first byte and adds it to every data byte, and decrypt reads that key
 * back and subtracts it. Both methods use the platform default charset.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

import java.util.Arrays;
import java.util.Random;

public class Decrypt {

    public static String decrypt(String base64_msg) throws Exception {
        byte[] crypt = Base64.decode(base64_msg);
        int encType = crypt[0];
        crypt = Arrays.copyOfRange(crypt, 1, crypt.length);
        byte[] decrypt = new byte[crypt.length];

        int i = 0;
        while (i < crypt.length) {
            int num = crypt[i];
            // Bytes are signed here, so this test holds for every byte; for example, key 10 turns
            // a stored 75 back into 65.
            if ((num + encType) <= 255 || num < 128) {
                num = (num - encType);
            }
            decrypt[i] = (byte) num;
            i++;
        }

        return new String(decrypt);
    }

    public static String crypt(String data) {

        byte[] temp = data.getBytes();
        byte[] end = new byte[temp.length + 1];

        Random crypttype = new Random();
        byte key = (byte) (crypttype.nextInt(59) + 5);

        end[0] = key;
        for (int i = 0; i < temp.length; i++) {
            byte cc = (byte) (temp[i] + key);
            if (cc < 256) {
                temp[i] = cc;
            }
            end[i + 1] = temp[i];
        }

        return Base64.encodeBytes(end);
    }

}
