package com.zaldara.pythonclass.tools.java;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Moves file bytes to and from Base64, the form in which the sandbox file API carries them.
 */
public class ImageBase64Utils {

    public static String imageToBase64(String path) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
    }

    public static void base64ToImageFile(String base64, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(StrUtil.nullToStr(base64), Base64.DEFAULT));
        }
    }
}
