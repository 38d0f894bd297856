/*
 * Shrinks bitmaps to thumbnails and copies an image file into a folder on external storage, then
 * asks the media scanner to index the copy so it shows in the gallery. saveImage drives this flow:
 * it decodes the source, writes it as PNG through saveBitmap, calls insertImage, and reports the
 * outcome with a toast.
 */
package com.zaldara.pythonclass.tools.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

  public static Bitmap getThumbBmp(Bitmap bmp) {
    int bWidth = 150;
    int bHeight = 150;
    int width;
    int height;
    if (bmp == null) {
      return null;
    }
    // Scales the image to fit a 150 by 150 box, keeping its aspect ratio; images already inside
    // the box are returned unchanged.
    if (bmp.getWidth() > bWidth || bmp.getHeight() > bHeight) {
      if (bmp.getWidth() >= bmp.getHeight()) {
        // Example: 600x300 becomes 150 wide and 150*300/600 = 75 high; a portrait 300x600 becomes
        // 75x150. Integer division rounds down.
        height = bHeight * bmp.getHeight() / bmp.getWidth();
        width = bWidth;
      } else {
        width = bWidth * bmp.getWidth() / bmp.getHeight();
        height = bHeight;
      }
      return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
    return bmp;
  }

  public static void saveImage(Context context, File file) {
    Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
    String path = Environment.getExternalStorageDirectory().getPath()
        + "/熊猫小课/";
    File dl = new File(path);
    if (!dl.exists()) {
      dl.mkdir();
    }
    // The copy keeps the source file name, so saving a file with the same name again overwrites
    // the earlier copy.
    String imagePath = path + file.getName();
    File inFile = new File(imagePath);
    if (!inFile.exists()) {
      try {
        inFile.createNewFile();
      } catch (IOException e) {
        Log.d("test", e.getMessage());
      }
    }
    // When writing fails, no scan is requested, so the gallery is only asked to index files that
    // were written.
    if (!saveBitmap(image, imagePath)) {
      ToastUtil.getInstance().showShortToast("保存失败");
      return;
    }
    // 把图片插入到系统图库
    insertImage(context, imagePath);
    ToastUtil.getInstance().showShortToast("保存成功");
  }

  /**
   * Overwrites any existing file. Quality 100 has no effect on PNG because PNG is lossless. Errors
   * are printed, and the result tells whether the image was written.
   */
  public static boolean saveBitmap(Bitmap bitmap, String path) {
    FileOutputStream out = null;
    boolean saved = false;
    try {
      out = new FileOutputStream(path);
      // compress decides the result; if close fails later, the result is set back to false.
      saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
          saved = false;
        }
      }
    }
    return saved;
  }

  /**
   * The scan runs asynchronously. The connection is closed once the scan of filePath finishes.
   * Each call keeps its own connection, so the callbacks reach the connection they belong to.
   */
  public static void insertImage(Context context, final String filePath) {
    // The one-element array lets the anonymous client reach the connection. The connection is
    // built after the client but is assigned before connect, so the callbacks find it set.
    final MediaScannerConnection[] mediaScannerConnection = new MediaScannerConnection[1];
    MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
      @Override
      public void onMediaScannerConnected() {
        boolean con = mediaScannerConnection[0].isConnected();
        LogUtil.d("test", "scannerConnected, scan local path:" + filePath);
        // MediaScannerService服务连接成功
        if (con) {
          mediaScannerConnection[0].scanFile(filePath, "image/*");
        }
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
        LogUtil.d("test", "scan complete");
        // MediaScannerService已经扫描完成filePath指定的文件
        mediaScannerConnection[0].disconnect();
      }
    };
    mediaScannerConnection[0] = new MediaScannerConnection(context, client);
    // connect returns at once; the scan starts later, in onMediaScannerConnected.
    mediaScannerConnection[0].connect();
  }

}
