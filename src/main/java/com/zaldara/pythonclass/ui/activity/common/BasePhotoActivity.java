/*
 * Base activity for screens that pick a gallery picture. doPicFromGallery starts a GET_CONTENT
 * chooser for images. onActivityResult copies the chosen content URI into a file in the temp data
 * folder, named after the picture's display name, and passes that path to takeSuccess wrapped in a
 * TResult. The default takeSuccess only logs the path.
 */
package com.zaldara.pythonclass.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zaldara.pythonclass.core.App;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.core.base.BaseActivity;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets a screen pick a picture from the gallery: the picked picture is copied into the temp
 * folder and handed to takeSuccess.
 */
@SuppressLint("Registered")
public class BasePhotoActivity extends BaseActivity {
    /**
     * This request code lets onActivityResult recognise results that come back from this picker.
     */
    private static final int PICK_FROM_GALLERY = 1001;

    /**
     * Opens the gallery. No crop is offered: the picture is taken as it was picked.
     */
    public void doPicFromGallery(boolean isCrop) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    /**
     * Called with the picked picture; screens that pick override it.
     */
    public void takeSuccess(TResult result) {
        logE("选取图片:" + result.getImage().getOriginalPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI end here without a
        // message.
        if (requestCode != PICK_FROM_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A picture whose display name matches an earlier one overwrites that earlier file.
        File file = new File(App.getInstance().getExPath(Config.File.TempDataPath + getDisplayName(uri)));
        // Content URIs have to be read through the ContentResolver, and copying them gives
        // takeSuccess a plain file path. If the copy fails, a toast says the picture could not be
        // read and takeSuccess is not called.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            showShortToast("图片读取失败");
            return;
        }
        takeSuccess(new TResult(new TImage(file.getAbsolutePath())));
    }

    private String getDisplayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the last path segment of the display name is kept, so a name containing slashes
            // still yields a single file name.
            if (cursor != null && cursor.moveToFirst()) return new File(cursor.getString(0)).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fallback applies when the provider gives no display name or the query fails, and
        // uses the last segment of the URI path.
        return new File(uri.getPath()).getName();
    }
}
