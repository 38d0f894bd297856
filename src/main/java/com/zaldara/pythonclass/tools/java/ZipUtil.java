/*
 * Extracts zip archives to disk and supplies the buffered stream copy that FileUtil also uses.
 * UnZipFolder walks the entries in order on one ZipInputStream. For each file entry, copy drains
 * only that entry's data, because the stream reports end of input at each entry boundary.
 */
package com.zaldara.pythonclass.tools.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks every entry of zipFile below outPath, keeping its folders.
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        File root = new File(outPath);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved under root as given; with outPath "/x", the entry
                // "demo/a.py" becomes "/x/demo/a.py".
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may leave out folder entries, so each file's parent folders are created
                // before it is written.
                out.getParentFile().mkdirs();
                // Only the output stream is closed here, since closing in would end the whole
                // archive.
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
