/*
 * Offers an update in a dialog and, once the user confirms, downloads the APK with the system
 * DownloadManager and opens the installer. update builds the dialog. download queues the request,
 * then shows either a progress dialog that cannot be cancelled (forced updates) or a toast. It
 * then registers a receiver on the application context, keyed to this download's id. On its first
 * matching completion event the receiver unregisters, dismisses the progress dialog, and either
 * launches the install or reports failure.
 */
package com.lorrato.app.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * 版本更新：提示更新内容，确认后用系统下载器下载新版本，下载完成后打开安装
 */
public class UpdateApkManager {

    private static final String APK_NAME = "lorrato.apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public interface UpdateCancelCallback {
        void onCancel();
    }

    /**
     * @param downloadUrl 新版本下载地址
     * @param contents    更新内容
     * @param isForced    强制更新时不能取消，下载完成前一直显示下载进度框
     */
    public static void update(final Context context, final String downloadUrl, String contents, final boolean isForced,
                              final UpdateCancelCallback callback) {
        // setCancelable(!isForced) means back and outside touches cannot close the dialog for a
        // forced update.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(contents)
                .setCancelable(!isForced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(context, downloadUrl, isForced);
                    }
                });
        // Only optional updates get the "later" button and a cancel listener. Both call
        // callback.onCancel, so pressing back and choosing "later" end the same way. For a forced
        // update this class never calls the callback.
        if (!isForced) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.onCancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onCancel();
                }
            });
        }
        builder.show();
    }

    private static void download(Context context, String downloadUrl, boolean isForced) {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // The download notification's title is the app's label.
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setDescription("正在下载新版本");
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app's external files directory, in its Downloads subfolder, with
        // the fixed name lorrato.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        // The receiver needs this id to tell its own download apart from others.
        final long downloadId = manager.enqueue(request);

        final ProgressDialog progressDialog;
        if (isForced) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在下载新版本...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = null;
            Toast.makeText(context, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE arrives for any finished download. The extra defaults
                // to -1 when missing, and events for other ids are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering on the first matching event means the receiver handles exactly one
                // completion.
                c.unregisterReceiver(this);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // getUriForDownloadedFile returns null when the download did not finish
                // successfully. That case shows a toast instead of trying to install.
                Uri apkUri = manager.getUriForDownloadedFile(downloadId);
                if (apkUri == null) {
                    Toast.makeText(c, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, APK_MIME_TYPE);
                // NEW_TASK lets a non-activity context start the installer. The read grant lets
                // the installer open the content Uri.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                c.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 下载完成的广播来自系统下载器，Android 13起需声明接收外部广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is registered on the application context, so it keeps working after the
            // calling screen closes. On API 33 and later, registering for a system broadcast needs
            // an explicit exported flag.
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }
}
