package com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http;

/**
 * 标准 Base64 (RFC 4648 字母表)
 */
public class Base64 {

    // 忽略换行等空白字符
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    // 不换行, 带 = 补位
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
