package com.zaldara.pythonclass.tools.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * Byte helpers for the WeChat share messages.
 */
public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    /**
     * len bytes of the file from offset; null if they cannot be read.
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        try (RandomAccessFile file = new RandomAccessFile(fileName, "r")) {
            byte[] bytes = new byte[len];
            file.seek(offset);
            file.readFully(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bytes at url; null if they cannot be fetched.
     */
    public static byte[] getHtmlByteArray(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
