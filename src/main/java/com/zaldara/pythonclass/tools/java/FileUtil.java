/*
 * File helpers for local copies and sandbox paths. They copy streams through ZipUtil.copy, read
 * and write UTF-8 text, trim and split slash-separated sandbox paths, and tell file kinds apart by
 * extension. An IOException is printed and swallowed, so the caller gets "", false or nothing back
 * instead of an exception.
 */
package com.zaldara.pythonclass.tools.java;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class FileUtil {

    public static void createFolder(String path) {
        File folder = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) folder.mkdirs();
    }

    public static void copyAssets2SD(Context context, String assetName, String destPath) {
        // try-with-resources closes both streams even when the copy fails, and an existing file at
        // destPath is overwritten.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            ZipUtil.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies file into the folder destDir under its own name; false if it could not.
     */
    public static boolean copyFile(File file, String destDir) {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(destDir, file.getName()))) {
            ZipUtil.copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readTextFile(String path) {
        try {
            // The whole file is read into memory, so a missing file gives "" just as an empty file
            // does.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeTextFile(String path, String content) {
        try {
            // Null content writes an empty file, and Files.write truncates whatever the file held
            // before.
            Files.write(new File(path).toPath(), StrUtil.nullToStr(content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the leading separators of a sandbox path: "/demo/a.py" gives "demo/a.py".
     */
    public static String deleteLineIfHave(String path) {
        // This is a loop rather than one substring, so "//demo" loses both separators and "/"
        // gives "".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * The folder of a sandbox file below the sandbox root, with a leading separator, for "cd ~"
     * + it: "demo/a.py" gives "/demo", "a.py" gives "/".
     */
    public static String getParentPath(String path) {
        // The added "/" makes getParent return "/" for a top-level file instead of null; for
        // example "demo/a.py" becomes "/demo/a.py", which gives "/demo".
        return new File("/" + deleteLineIfHave(path)).getParent();
    }

    /**
     * The folder one level up: "demo/src" gives "demo", "demo" gives "".
     */
    public static String getPreviousPath(String path) {
        int index = path.lastIndexOf('/');
        // Only the last segment is cut, so "demo/src/x" gives "demo/src".
        return index < 0 ? "" : path.substring(0, index);
    }

    public static boolean isPy(String name) {
        return hasExtension(name, "py");
    }

    public static boolean isMd(String name) {
        return hasExtension(name, "md");
    }

    public static boolean isHtml(String name) {
        return hasExtension(name, "html", "htm");
    }

    public static boolean isImg(String name) {
        return hasExtension(name, "png", "jpg", "jpeg", "gif", "bmp", "webp");
    }

    /**
     * Case is ignored under the root locale, so "A.PY" matches. The dot is required, so a file
     * named just "py" does not match.
     */
    private static boolean hasExtension(String name, String... extensions) {
        if (name == null) return false;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) return true;
        }
        return false;
    }
}
