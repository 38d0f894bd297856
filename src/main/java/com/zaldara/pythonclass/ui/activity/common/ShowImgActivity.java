/*
 * Shows a local image file, given by the "path" extra, in a zoomable view and saves a copy to a
 * folder on external storage. If the path is empty, iniData finishes the activity and leaves file
 * null, and iniView then returns early. Tapping the image closes the screen. Saving starts from
 * the title's right button and goes through methodRequiresTwoPermission. If permission must first
 * be requested, EasyPermissions calls that method again through @AfterPermissionGranted, and
 * saveImg runs then.
 */
package com.zaldara.pythonclass.ui.activity.common;

import android.Manifest;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.zaldara.pythonclass.R;
import com.zaldara.pythonclass.core.Config;
import com.zaldara.pythonclass.core.base.BaseActivity;
import com.zaldara.pythonclass.tools.android.LogUtil;
import com.zaldara.pythonclass.tools.java.FileUtil;
import com.zaldara.pythonclass.tools.java.StrUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ShowImgActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    PhotoView photoView;
    File file;

    @Override
    protected void iniData() {
        super.iniData();
        String path = getIntent().getStringExtra("path");
        // An empty path finishes the activity before the layout is set.
        if (StrUtil.isEmpty(path)) {
            finish();
            return;
        }
        file = new File(path);
        setContentView(R.layout.activity_show_img);
    }

    @Override
    protected void iniView() {
        super.iniView();
        // Skips all setup in the empty-path case, where file is still null.
        if (file == null) return;
        LogUtil.e("文件地址：" + file.getAbsolutePath());
        mTitleHelper.setTitle(file.getName());
        mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
        mTitleHelper.getmRightTv1().setText("保存");
        mTitleHelper.getmRightTv1().setOnClickListener(this);
        photoView = findViewById(R.id.photo_view);
        Uri uri = Uri.fromFile(file);
        photoView.setImageURI(uri);
        photoView.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // The "保存" text in the title bar starts a save, and a tap on the image goes back.
        if (v.getId() == R.id.tv_title_right1) {
            methodRequiresTwoPermission();
        } else if (v.getId() == R.id.photo_view) {
            onBackPressed();
        }
    }

    private void saveImg() {
        // Destination folder is Config.File.SDPath under the external storage root.
        File myFolder = new File(Environment.getExternalStorageDirectory(), Config.File.SDPath);
        if (!myFolder.exists()) {
            //文件夹不存在直接创建
            myFolder.mkdirs();
        }
        // The path reported in the Snackbar and passed to the media scanner is the folder plus the
        // source file's name. If the copy fails, nothing is shown.
        boolean copyFile = FileUtil.copyFile(file, myFolder.getAbsolutePath());
        if (copyFile) {
            Snackbar.make(findViewById(R.id.view_root), "文件保存成功，路径：" + myFolder + File.separator + file.getName(), Snackbar.LENGTH_SHORT).show();
            //通知图库更新
            MediaScannerConnection.scanFile(this, new String[]{myFolder + File.separator + file.getName()}, null, null);
        }
    }

    private static final int LOCAL_FILE = 100;

    @AfterPermissionGranted(LOCAL_FILE)
    public void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, requestPermission)) {
            saveImg();
        } else {
            EasyPermissions.requestPermissions(this, "保存文件需要手机权限",
                    LOCAL_FILE, requestPermission);
        }
    }

    /**
     * Saving needs both read and write access to external storage.
     */
    private final String[] requestPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so EasyPermissions can call the granted or denied callbacks and
        // rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // On a permanent denial, opens the app settings dialog. The failure toast is shown on
        // every denial.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        showShortToast("权限申请被拒绝,文件保存失败");
    }
}
