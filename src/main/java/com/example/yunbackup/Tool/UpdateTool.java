/*
 * Checks a server for a newer build, shows a non-cancelable dialog with its version and notes,
 * downloads the APK into the public Downloads folder, then checks its package name and signing
 * certificates before handing it to the system installer. getver fetches a pipe-separated reply on
 * a pooled thread, posts the dialog to the UI thread, removes any old file and starts downloadAPK
 * on its own executor. The download thread writes the shared fields progress, jdt and sz and then
 * sends a message code, and mHandler reads those fields on the main looper to update the dialog
 * views or to dismiss it and install. The context must be an Activity, because it is cast for
 * runOnUiThread.
 */
package com.example.yunbackup.Tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.yunbackup.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateTool {
    private final Context mContext;

    /**
     * Put before the server's version string in the dialog title, so a reply version of "2.1"
     * shows as "V2.1".
     */
    private final String versionPrefix = "V";            //版本名称前缀

    /**
     * Message codes sent from the download thread to mHandler, where each one picks a single
     * branch of handleMessage.
     */
    private static final int DOWNLOADING = 1;       //apk下载中
    private static final int DOWNLOADED = 2;        //apk下载完成
    private static final int DOWNLOAD_FAILED = 3;      //apk下载失败
    private static final int DOWNLOAD_FAILED_TIMEOUT = 4;      //apk下载失败-超时
    private static final int DOWNLOAD_FAILED_NO_PERMISSION = 5;  //apk下载失败 - 无读写权限

    private ProgressBar mProgress;              //更新进度条
    /**
     * Percent done, from 0 to 100. jdt holds its text form such as "42%", and sz holds the total
     * size in MB. The download thread writes all three, and the handler reads them on the main
     * thread.
     */
    private int progress;
    private String jdt;
    private String sz;
    private Button btn_cancel;                          //取消更新按钮
    private Button btn_update;                          //跳转更新按钮

    private String apkUrl;                        //下载地址
    private String updateur;
    /**
     * Worked out once when the class loads. It ends with "/", so saveFileName can be joined to it
     * directly.
     */
    private static final String  savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/";                  //apk保存目录
    private static final String  saveFileName = savePath + "yunbackup.apk";  //APK文件下载路径


    private TextView txt_ver,txt_up,txt_jdt;
    private View l_bt,v1;

    private final boolean forceUpdate = true;

    private AlertDialog alertDialog;

    /**
     * Used only for the version check. The download runs on a separate executor.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();//线程池

    /**
     * 主线程Handler，处理下载进度及结果
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // The views used here are set in showUpdateDialog, which the UI thread runs
                    // from getver.
                    txt_jdt.setText("下载进度:"+jdt + "  大小:"+sz+"MB");
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOADED:
                    //下载完毕后安装apk
                    if (alertDialog!=null)
                        alertDialog.dismiss();
                    // Runs on the main thread after the dialog is closed, so the system installer
                    // comes up on its own.
                    installAPK();
                    break;
                case DOWNLOAD_FAILED:
                    ToastUtil.Error("1-下载失败。请稍后再试");
                    if (alertDialog!=null)
                        alertDialog.dismiss();
                    break;
                case DOWNLOAD_FAILED_TIMEOUT:
                    ToastUtil.Info("2-连接或读取超时");
                    if (alertDialog!=null)
                        alertDialog.dismiss();
                    break;
                case DOWNLOAD_FAILED_NO_PERMISSION:
                    ToastUtil.Info("3-文件读写权限不足");
                    if (alertDialog!=null)
                        alertDialog.dismiss();
                    break;
            }
        }
    };

    public UpdateTool(Context context) {
        mContext = context;
        // Holds only the base address. getver adds the file name from the server reply.
        apkUrl=MyClass.DownloadUrl(context);
        updateur=MyClass.UpUrl(context);
    }

    /**
     * 检测更新
     */
    public void showDownloadDialog() {
       getver();
    }

    public void getver() {
        //更新动作
        mExecutorService.submit(() -> {
            String result;

            try {
                // HttpUtils.get blocks, which is why it runs on the pool thread and not the UI
                // thread.
                result = HttpUtils.get(updateur);
                if (result != null && !result.equals("")) {
                    // 返回格式：版本号|下载文件名|更新说明
                    String version = result.split("\\|")[0];
                    apkUrl = apkUrl + result.split("\\|")[1];
                    String description = result.split("\\|")[2];
                    Activity activity = (Activity) mContext;
                    // Views can only be built on the UI thread, so the dialog is posted there
                    // while this thread goes straight on to delete and download.
                    activity.runOnUiThread(() -> showUpdateDialog(version, description));
                    // Clears any APK left by an earlier run before the new download starts.
                    delete();
                    downloadAPK();
                } else {
                    Log.e("", "无法请求更新地址");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

    }
    private void delete() {
        // 指定要删除的文件路径
        String fileName = "yunbackup.apk";
        // This is the same path as saveFileName. The result is only logged, and the download step
        // deletes the file again if it still exists.
        File file = new File(savePath, fileName);
        // 检查文件是否存在
        if (file.exists()) {
            // 删除文件
            boolean deleted = file.delete();
            if (deleted) {
                Log.i("TAG","安装包删除成功");
            } else {
                Log.i("TAG","安装包删除失败");
            }
        } else {
            System.out.println("安装包不存在");
        }
    }
    /**
     * 显示更新版本
     */
    private void showUpdateDialog( String version, String description) {
        //界面控件
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.mydialog);
        // The dialog cannot be dismissed by the user. Only the handler closes it, on success or
        // failure.
        builder.setCancelable(false);
        LayoutInflater cinflater = LayoutInflater.from(mContext);
        View view = cinflater.inflate(R.layout.activity_dialogup4, null);

        txt_ver = view.findViewById(R.id.txt_ver);
        txt_ver.setText("发现新版本："+versionPrefix + version);

        txt_up = view.findViewById(R.id.txt_up);
        txt_up.setText(description);

        mProgress = view.findViewById(R.id.update_progress);
        mProgress.setVisibility(View.VISIBLE);
        txt_jdt = view.findViewById(R.id.txt_jdt);
        txt_jdt.setVisibility(View.VISIBLE);
        btn_update = view.findViewById(R.id.btn_update);
        // Both buttons are hidden because the download starts on its own and cannot be stopped
        // from the dialog.
        btn_update.setVisibility(View.GONE);


        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.INVISIBLE);

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();//加这个才能显示界面

    }


    /**
     * 下载apk文件
     */
    public void downloadAPK() {
        // Each call makes a new pool. shutdown right after submit lets the queued task finish,
        // then the pool's threads exit.
        ExecutorService executorService = Executors.newFixedThreadPool(5);
        executorService.submit(() -> {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Six-second limits on connecting and reading. Going over either one raises
                // SocketTimeoutException, which maps to DOWNLOAD_FAILED_TIMEOUT.
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.connect();

                // This is -1 when the server sends no length. In that case the guard below keeps
                // progress at 0.
                int length = conn.getContentLength();
                //计算文件大小
                double bytes = length / 1024.0 / 1024.0;
                DecimalFormat df = new DecimalFormat("#.00");
                sz = df.format(bytes);

                InputStream input = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                //判断文件是否已存在。存在即删除
                File apkFile = new File(saveFileName);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(apkFile);

                //优化输出
                BufferedInputStream bis = new BufferedInputStream(input);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                int count;
                // 已下载的总字节数
                long total = 0;
                // Reads in 10 KB chunks, and BufferedOutputStream groups the writes to the file.
                byte[] buffer = new byte[10*1024];
                // 上一次通知的时间
                long lastNotifyTime = System.currentTimeMillis();
                // 当前的时间
                long now;
                // 每次更新进度的间隔时间长度
                final long INTERVAL = 200;
                while ((count = bis.read(buffer)) != -1) {
                    //将每次读的的数据写到文件输出流
                    bos.write(buffer, 0, count);
                    total += count;
                    // 当前的时间
                    now = System.currentTimeMillis();
                    //每隔200ms发送更新通知
                    if (now - lastNotifyTime > INTERVAL) {
                        // The 100L keeps the product in long range. For example, 30,000,000 bytes
                        // × 100 would overflow an int. With total 15,000,000 and length
                        // 30,000,000, the result is 50.
                        progress = length > 0 ? (int) (100L * total / length) : 0;
                        jdt = progress + "%";
                        //更新进度
                        mHandler.sendEmptyMessage(DOWNLOADING);
                        // 记录本次通知的时间
                        lastNotifyTime = now;
                    }
                }
                //关闭文件流
                bos.flush();
                // Closing the buffered streams also closes the file stream and the connection's
                // input stream beneath them.
                bos.close();
                bis.close();
                // Sent only after the file is flushed and closed, so installAPK reads a complete
                // file.
                mHandler.sendEmptyMessage(DOWNLOADED);//通知完成
            } catch (SocketTimeoutException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED_TIMEOUT);
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED_NO_PERMISSION);
                e.printStackTrace();
            } catch (Exception e) {
                //通知下载失败
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            }
        });
        // 下载结束后释放线程
        executorService.shutdown();
    }

    /**
     * 安装apk
     */
    public void installAPK() {
        File apkfile = new File(saveFileName);
        // With no file on disk, this returns without any message.
        if (!apkfile.exists()) {
            return;
        }
        //安装包须与当前应用包名及签名一致
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            ToastUtil.Error("安装失败");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start from the stored Context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //使用FileProvider获取Uri
        Uri contentUri = FileProvider.getUriForFile(mContext, "com.example.yunbackup.fileprovider", apkfile);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件

        // This MIME type makes the system route the Intent to its package installer.
        i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.Error("未找到安装程序");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.Error("安装失败");
        }
    }

    /**
     * 校验安装包的包名和签名是否与当前应用一致
     */
    @SuppressWarnings("deprecation")
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Reads the package name and signatures straight from the archive file, without
            // installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each Signature in order. An empty or missing signature array
            // is rejected, so an unsigned archive never passes.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
