/*
 * Gives a file's type as a lowercase extension without the dot. getFileType reads up to the first
 * 64 bytes and matches known header signatures. getFileTypeWithPath takes the text after the last
 * dot of the last path segment. Both return "" when they cannot decide, including when the file
 * cannot be read.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.Yun;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件类型: 返回不带点的小写扩展名 (如 "jpg"、"mp4"), 无法判断时返回 ""
 */
public class ImageDispose {

    // 按文件头判断
    public static String getFileType(String path) {
        byte[] head = new byte[64];
        int length = 0;
        try (FileInputStream in = new FileInputStream(path)) {
            int n;
            // A single read may return fewer bytes than asked, so the loop keeps reading until 64
            // bytes are in or the file ends.
            while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
                length += n;
            }
        } catch (IOException e) {
            return "";
        }
        // ISO-8859-1 maps each byte to one char of the same value, so string offsets match byte
        // offsets for the signature checks.
        String ascii = new String(head, 0, length, StandardCharsets.ISO_8859_1);

        if (length >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (ascii.startsWith("\u0089PNG")) {
            return "png";
        }
        if (ascii.startsWith("GIF8")) {
            return "gif";
        }
        // For a RIFF header, the form tag at offsets 8–11 picks webp or avi. Any other form falls
        // through to the later checks.
        if (ascii.startsWith("RIFF") && length >= 12) {
            String form = ascii.substring(8, 12);
            if (form.equals("WEBP")) {
                return "webp";
            }
            if (form.equals("AVI ")) {
                return "avi";
            }
        }
        // The box type sits at offsets 4–7 and the brand at 8–11. Any brand not matched below is
        // reported as mp4.
        if (length >= 12 && ascii.startsWith("ftyp", 4)) {
            String brand = ascii.substring(8, 12);
            if (brand.startsWith("3g")) {
                return "3gp";
            }
            if (brand.equals("qt  ")) {
                return "mov";
            }
            if (brand.equals("heic") || brand.equals("heix") || brand.equals("mif1")) {
                return "heic";
            }
            return "mp4";
        }
        if (ascii.startsWith("\u001A\u0045\u00DF\u00A3")) {
            // Searches the whole header read for the text "webm"; without it, the file is reported
            // as mkv.
            return ascii.contains("webm") ? "webm" : "mkv";
        }
        if (ascii.startsWith("BM")) {
            return "bmp";
        }
        return "";
    }

    // 按路径的扩展名判断
    public static String getFileTypeWithPath(String path) {
        if (path == null) {
            return "";
        }
        // With no slash, lastIndexOf gives −1, so the whole string is used. Dots in folder names
        // are ignored: "/a.b/photo" gives "", and "/x/clip.MP4" gives "mp4".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
