/*
 * Gets one picture from the camera or the gallery, writes it to a fixed file in the app cache and
 * returns that file's path. The camera route first checks the camera permission and, if needed,
 * asks for it, continuing in onRequestPermissionsResult. Both routes end in onActivityResult,
 * which tells them apart by request code. Every picture overwrites the same cache file, so a
 * caller must use the returned path before asking for another.
 */
package com.lorrato.app.module.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像：拍照或从相册选择，图片存为本地文件，以RESULT_OK和"path"（本地文件路径）返回
 */
public class UploadImgActivity extends BaseActivity {
    /**
     * REQUEST_CAMERA serves as both the permission request code and the camera activity request
     * code. The two arrive in separate callbacks, so sharing the value causes no clash.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_img);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择图片");

        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清单中声明了相机权限，拍照前需先获得授权
                if (ContextCompat.checkSelfPermission(UploadImgActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadImgActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else {
                    openCamera();
                }
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images URI opens a picker whose result carries a
                // content URI in getData.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openCamera() {
        // 不传EXTRA_OUTPUT，相机在"data"中返回缩略图
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, as when the permission dialog is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Utils.showToast(this, "没有相机权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no intent, returns without setting a result, so
        // this page stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // getCacheDir needs no storage permission.
        File f = new File(getCacheDir(), "upload_img.jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = data.getParcelableExtra("data");
                OutputStream out = new FileOutputStream(f);
                // The thumbnail is encoded at quality 100, the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } else if (requestCode == REQUEST_ALBUM) {
                // 相册返回content://地址，复制成本地文件
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(f);
                // Copies in 8192-byte chunks. read returns -1 at the end, and a short final read
                // is written with its real length: 20000 bytes are written as 8192, 8192 and 3616.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write failure, the user sees a toast and the page stays open with no
            // result set.
            Utils.showToast(this, "图片读取失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", f.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "选择图片";
    }
}
