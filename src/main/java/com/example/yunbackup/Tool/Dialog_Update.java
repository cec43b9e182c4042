/*
 * Shows an update prompt with the version and a bulleted change list, then downloads the package
 * to the public Downloads folder and hands it to the system installer. Pressing update deletes any
 * old file, swaps the buttons for a progress area and starts downloadAPK on a worker thread. That
 * thread reports through mHandler with integer message codes, sharing the progress and length
 * fields with the main thread, which updates the text and bar. On the completed message the dialog
 * closes and installAPK checks that the file's signing certificates match this app's before
 * launching the installer through a FileProvider URI.
 */
package com.example.yunbackup.Tool;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.yunbackup.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Dialog_Update extends Dialog{

    private Context mContext;
    final Button BtnUpdate;
    private final Button BtnCancel;
    private final TextView txt_jdt;
    private final TextView txt_up;
    private final TextView txt_ver;
    private View v_jdt;
    private int progress;
    private int length;
    private ProgressBar mProgress;
    private String updateur;
    private String jdt;
    /**
     * savePath ends with a slash so saveFileName is the Downloads folder plus YunBak.apk; delete
     * builds the same path on its own.
     */
    private static final String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/";
    private static final String saveFileName = savePath + "YunBak.apk";
    /**
     * Message codes posted by the download thread and handled in mHandler; each failure code shows
     * its own toast and closes the dialog.
     */
    private static final int DOWNLOADING = 1; // 下载中
    private static final int DOWNLOADED = 2; // 下载完成
    private static final int DOWNLOAD_FAILED = 3; // 下载失败
    private static final int DOWNLOAD_FAILED_TIMEOUT = 4; // 连接或读取超时
    private static final int DOWNLOAD_FAILED_NO_PERMISSION = 5; // 文件读写权限不足
    private static final int DOWNLOAD_SIZE = 6; // 文件大小
    private String apkUrl ;
    private String sz;
    private static final boolean forceUpdate = true;
    // 创建一个线程池
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so view updates triggered from the worker thread run on the UI
     * thread; the worker writes progress or length before sending each message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // 主线程更新UI
                    txt_jdt.setText("正在下载 " + progress + "%");
                    mProgress.setProgress(progress);

                    break;
                case DOWNLOADED:
                    // 下载完成
                    dismiss();
                    installAPK();

                    break;
                case DOWNLOAD_FAILED:
                    // 下载失败
                    ToastUtil.Info("1-下载失败。请稍后再试");
                    dismiss();
                    break;
                case DOWNLOAD_FAILED_TIMEOUT:
                    // 连接或读取超时
                    ToastUtil.Info("2-连接或读取超时");
                    dismiss();
                    break;
                case DOWNLOAD_FAILED_NO_PERMISSION:
                    // 文件读写权限不足
                    ToastUtil.Info("3-文件读写权限不足");
                    dismiss();
                    break;
                case DOWNLOAD_SIZE:
                    // 主线程更新UI显示下载文件大小
                    double szz = length/(1024.0*1024.0);
                    DecimalFormat df = new DecimalFormat("#.00");
                    // 格式化
                    sz = df.format(szz);

                    String currentText = txt_ver.getText().toString();
                    txt_ver.setText(currentText + " / "+ sz+"MB");
                    break;
            }
        }
    };
    /**
     * theme is handed to Dialog as its style; url is appended as is to the base from
     * MyClass.DownloadUrl to form apkUrl.
     */
    public Dialog_Update(Context context, int theme , String version , String content ,String url ){
        super(context, theme);
        setContentView(R.layout.activity_dialogup4);
        mContext = context;
        BtnUpdate = findViewById(R.id.btn_update);
        BtnCancel = findViewById(R.id.btn_cancel);
        txt_up = findViewById(R.id.txt_up);
        txt_ver= findViewById(R.id.txt_ver);
        txt_jdt= findViewById(R.id.txt_jdt);
        mProgress = findViewById(R.id.update_progress);
        v_jdt = findViewById(R.id.v_jdt);
        txt_ver.setText("V"+version);
        setTextWithIcons(txt_up,content);
        apkUrl = MyClass.DownloadUrl(context) + url;
        updateur = MyClass.UpUrl(context);

        // Removes a leftover package, hides the update button, makes cancel invisible while
        // keeping its space, and shows the progress area, so neither button can be pressed during
        // the download.
        BtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下载应用
                delete();
                BtnUpdate.setVisibility(View.GONE);
                BtnCancel.setVisibility(View.INVISIBLE);
                v_jdt.setVisibility(View.VISIBLE);
                downloadAPK();
            }
        });
        BtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Prefixes each line of rawText with a bullet and joins the lines with newlines, none after
     * the last; e.g. "Fix\nSpeed" becomes "● Fix" and "● Speed" on two lines, and an empty string
     * gives a single bullet.
     */
    private void setTextWithIcons(TextView textView, String rawText) {

        // 1. 按换行符分割文本
        String[] lines = rawText.split("\n");
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String prefixedLine = "● " + line;

            // 2. 为每行添加换行符（除最后一行）
            boolean isLast = (i == lines.length - 1);

            // 3. 使用SpannableString独立设置每行样式
            SpannableString span = new SpannableString(prefixedLine + (isLast ? "" : "\n"));
            // The span covers only index 0 to 1, the bullet character, so the line text keeps the
            // TextView's own colour.
            span.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#2B8FFF")),
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            builder.append(span);
        }

        // 4. 设置TextView
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // 5. 设置行间距
        textView.setLineSpacing(dpToPx(6), 1.0f);
    }
    // 工具方法：dp转px
    private int dpToPx(int dp) {
        // Uses the screen density, so 6 dp at density 2.0 gives 12 px; the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                mContext.getResources().getDisplayMetrics()
        );
    }
    // 下载APK
    public void downloadAPK() {
        // 创建一个固定大小的线程池
        ExecutorService executorService = Executors.newFixedThreadPool(5);
        // 在子线程中执行下载任务
        executorService.submit(() -> {
            // Runs on a new five-thread pool made for this call; shutdown after submit does not
            // stop this task, it only lets the threads end once it finishes.
            try {
                // 创建URL对象
                URL url = new URL(apkUrl);
                // 打开URL连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置连接超时时间
                conn.setConnectTimeout(6 * 1000);
                // 设置读取超时时间
                conn.setReadTimeout(6 * 1000);
                // 连接服务器
                conn.connect();
                // 获取文件大小
                length = conn.getContentLength();
                // 发送消息，更新文件大小
                mHandler.sendEmptyMessage(DOWNLOAD_SIZE);
                // 获取输入流
                InputStream is = conn.getInputStream();

                // 创建文件目录
                File file = new File(savePath);
                // The result of mkdirs is not checked; if the folder cannot be made,
                // FileOutputStream below throws FileNotFoundException and the permission message
                // is sent.
                if (!file.exists()) {
                    file.mkdirs();
                }

                // 创建文件
                File apkFile = new File(saveFileName);
                // An existing file is removed so the new download starts from an empty file.
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                // 创建文件输出流
                FileOutputStream fos = new FileOutputStream(apkFile);

                // 缓冲
                BufferedInputStream bis = new BufferedInputStream(is);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // Reads in 4 KB chunks; total counts the bytes written so far.
                byte[] buffer = new byte[4096];
                int len;
                long total = 0;
                long lastUpdateTime = System.currentTimeMillis();
                int lastProgress = 0;
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    total += len;
                    // Percent of bytes written. For example, 2,097,152 of 8,388,608 gives 25.
                    // total is a long, so total * 100 cannot overflow int on large files.
                    // Without a length (-1 or 0) the percent stays 0.
                    int progress = length > 0 ? (int) ((total * 100) / length) : 0;
                    long currentTime = System.currentTimeMillis();
                    // An unchanged percent is posted at most once every 200 ms, while any change
                    // in percent is posted at once.
                    if (progress == lastProgress && (currentTime - lastUpdateTime) < 200) {
                        // 如果进度没有变化，并且距离上次更新时间小于200ms，则不发送新的消息
                        continue;
                    }
                    // 更新进度
                    this.progress = progress;
                    mHandler.sendEmptyMessage(DOWNLOADING);
                    lastProgress = progress;
                    lastUpdateTime = currentTime;
                }
                // 下载完成
                bos.flush();
                bos.close();
                bis.close();
                // DOWNLOADED is sent only after the buffered stream is flushed and closed, so
                // installAPK sees the whole file.
                mHandler.sendEmptyMessage(DOWNLOADED);
            } catch (SocketTimeoutException e) {
                // 连接或读取超时
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED_TIMEOUT);
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                // 文件读写权限不足
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED_NO_PERMISSION);
                e.printStackTrace();
            } catch (Exception e) {
                // 下载失败
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            }
        });
        // 下载结束后释放线程
        executorService.shutdown();
    }
    // 安装APK
    public void installAPK() {
        // Does nothing if the file is gone, and deletes it with an error toast if its signers
        // differ, so only a package signed like this app reaches the installer.
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()){
        return ;
        }
        // 校验安装包签名与当前应用一致
        if (!hasSameSigner(apkFile)) {
            apkFile.delete();
            ToastUtil.Error("安装包校验失败");
            return;
        }
        // 创建一个intent对象，用于启动安装程序
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 设置intent的标志，以便在新任务中启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 获取从文件提供的uri，以便在安装程序中引用
        Uri apkUri = FileProvider.getUriForFile(mContext, "com.example.yunbackup.fileprovider", apkFile);
        // 向intent添加标志，以给予安装程序对uri的读取权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置intent的uri和MIME类型，安装程序将使用此信息来处理apk文件
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // 尝试启动安装程序
        try {
            // The URI's authority com.example.yunbackup.fileprovider must match a provider
            // declared in the manifest; the read grant lets the installer open it, and
            // FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity.
            mContext.startActivity(intent);
        }catch (ActivityNotFoundException e){
            // 捕获异常并显示错误信息
            e.printStackTrace();
            ToastUtil.Error("未找到安装程序");
        }catch (Exception e){
            // 捕获异常并显示错误信息
            e.printStackTrace();
            ToastUtil.Error("安装失败");
        }
    }
    // 比较安装包与当前应用的签名证书
    private boolean hasSameSigner(File apkFile) {
        // Returns true only when both the archive and this app report at least one signature and
        // the two sets are equal; a null archive info, an empty list or any exception gives false.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo selfInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (selfInfo.signatures == null || selfInfo.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates, but an archive with one extra or one
            // missing certificate still fails.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(selfInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Removes the same Downloads/YunBak.apk file that saveFileName names, only logging the
     * outcome; it runs before each download so an earlier file is not reused.
     */
    public void delete() {
        // 获取保存路径
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        // 构造安装包文件名
        String saveFileName = "YunBak.apk";
        // 创建安装包文件对象
        File apkFile = new File(savePath, saveFileName);
        // 判断文件是否存在
        if (apkFile.exists()) {
            // 删除安装包
            boolean deleted = apkFile.delete();
            // 判断是否删除成功
            if (deleted) {
                Log.i("TAG", "安装包删除成功");
            } else {
                Log.i("TAG", "安装包删除失败");
            }
        } else {
            // 如果安装包不存在，打印提示信息
            System.out.println("安装包不存在");
        }
    }
}
