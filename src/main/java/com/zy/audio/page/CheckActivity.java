/*
 * Lets the user choose scan filters, then scans the device for audio files and saves the ones that
 * pass. The duration and size choices exist only as which check image is visible, and the optional
 * folder is held in path, set from the document-tree picker. Tapping tvb shows a reward ad; when
 * it ends, checkFile checks the audio permission, asks for it if needed, and runs again from
 * onRequestPermissionsResult once it is granted. The scan callback filters and de-duplicates files
 * into listCheck, stores them under "list" in SpUtils, sets result 3333 and closes the screen; an
 * empty result only shows a toast.
 */
package com.zy.audio.page;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.meldelor.admodule.outmanager.OutIntRewardAdApi;
import com.meldelor.admodule.outmanager.listener.IOutRewardCallback;
import com.zy.audio.R;
import com.zy.audio.base.BasicBaseActivity;
import com.zy.audio.bean.MusicFile;
import com.zy.audio.utils.FileUtils;
import com.zy.audio.utils.SpUtils;
import com.zy.audio.view.MusicScannerUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckActivity extends BasicBaseActivity implements View.OnClickListener {

    private ImageView ivSe11;
    private ImageView ivSe22;
    private ImageView ivSe44;
    private ObjectAnimator rotationAnimator;
    private TextView tvSeTx;
    private TextView tvSeTxDe;
    /**
     * Folder filter for the scan. Null or empty means no folder filter; it is set from the picker
     * result and cleared by tvSeTxDe.
     */
    private String path;
    /**
     * This overlay is shown while a permission request is pending and hidden again once the result
     * arrives.
     */
    private ViewGroup layerPermission;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_c;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        LinearLayout linearT = findViewById(R.id.linearT);
        ConstraintLayout cons1 = findViewById(R.id.cons1);
        ConstraintLayout cons2 = findViewById(R.id.cons2);
        ConstraintLayout cons3 = findViewById(R.id.cons3);
        ConstraintLayout cons4 = findViewById(R.id.cons4);
        ivSe11 = findViewById(R.id.ivSe11);
        ivSe22 = findViewById(R.id.ivSe22);
        ImageView ivSe33 = findViewById(R.id.ivSe33);
        ivSe44 = findViewById(R.id.ivSe44);

        ImageView iv1 = findViewById(R.id.iv1);
        ImageView ivl = findViewById(R.id.ivl);
        TextView tvb = findViewById(R.id.tvb);
        TextView tvSe = findViewById(R.id.tvSe);
        tvSeTx = findViewById(R.id.tvSeTx);
        tvSeTxDe = findViewById(R.id.tvSeTxDe);
        layerPermission = findViewById(R.id.layer_permission);

        setMarginTop(linearT);
        // 创建旋转动画
        rotationAnimator = ObjectAnimator.ofFloat(iv1, "rotation", 0f, 360f);
        // 设置旋转动画的持续时间和重复次数
        rotationAnimator.setDuration(2000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        ivl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan starts only once the reward flow calls onRewardEnd.
                OutIntRewardAdApi.showIntRewardAd(CheckActivity.this, "function_btn", new IOutRewardCallback() {
                    @Override
                    public void onRewardEnd() {
                        checkFile();
                    }
                });
            }
        });
        tvSe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileManager();
            }
        });
        tvSeTxDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting path to empty makes the scan skip the folder check, because
                // TextUtils.isEmpty is true for it.
                path = "";
                tvSeTx.setText("文件夹:");
                tvSeTx.setVisibility(View.GONE);
                tvSeTxDe.setVisibility(View.GONE);
            }
        });
        // cons1 and cons2 are exclusive: choosing one hides the other's check. checkFile reads
        // only ivSe22, so the 60-second limit applies only while ivSe22 is visible.
        cons1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSe11.setVisibility(View.VISIBLE);
                ivSe22.setVisibility(View.GONE);
            }
        });
        cons2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSe22.setVisibility(View.VISIBLE);
                ivSe11.setVisibility(View.GONE);
            }
        });

        // cons3 and cons4 work the same way for size; checkFile reads only ivSe44, and its visible
        // check means 100 KB.
        cons3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSe33.setVisibility(View.VISIBLE);
                ivSe44.setVisibility(View.GONE);
            }
        });
        cons4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSe44.setVisibility(View.VISIBLE);
                ivSe33.setVisibility(View.GONE);
            }
        });
    }

    public void openFileManager() {
        // 使用系统集成的文件选择器
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // 授予读取URI的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 1111 is matched in onActivityResult.
        startActivityForResult(intent, 1111);
    }

    @Override
    protected void setListener() {
    }

    private void checkFile() {
        // 在Activity中调用loadMusicFiles方法
        String permission;
        // Below API 33 the broad storage permission is checked; from API 33 on, the audio-only
        // media permission is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.READ_MEDIA_AUDIO;
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            layerPermission.setVisibility(View.VISIBLE);
            // Request code 2222 is matched in onRequestPermissionsResult, which calls checkFile
            // again when the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 2222);
        } else {
            layerPermission.setVisibility(View.GONE);
            rotationAnimator.start();
            MusicScannerUtil musicScannerUtil = new MusicScannerUtil();
            musicScannerUtil.loadMusicFiles(CheckActivity.this, new MusicScannerUtil.OnCallBackListener() {
                @Override
                public void onCallBack(List<MusicFile> listFile) {
                    // listFile keeps the full scan result before filtering. listCheck is cleared
                    // so that a repeat scan starts from nothing.
                    CheckActivity.this.listFile = listFile;
                    listCheck.clear();
                    // The animation pauses whether or not any file passes the filters.
                    rotationAnimator.pause();
                    for (int i = 0; i < listFile.size(); i++) {
                        // A file is added only if it passes the folder (when one is chosen),
                        // duration and size checks; addData drops repeats.
                        if (!TextUtils.isEmpty(path)) {
                            //查找指定文件夹下的文件
                            if (!listFile.get(i).getPath().contains(path)) {
                                continue;
                            }
                        }
                        int checkSecond = 30;
                        //时长超过30秒或60秒才算
                        if (ivSe22.getVisibility() == View.VISIBLE) {
                            checkSecond = 60;
                        }
                        // Durations are in milliseconds, and integer division floors them. For
                        // example, 30999 ms becomes 30 and is rejected at the 30-second limit,
                        // while 45000 ms becomes 45, which passes at 30 and fails at 60.
                        if (listFile.get(i).getDuration() / 1000 <= checkSecond) {
                            continue;
                        }
                        int checkKb = 50;
                        //大小超过50kb或100kb才算
                        if (ivSe44.getVisibility() == View.VISIBLE) {
                            checkKb = 100;
                        }
                        // The size must be strictly greater than the limit, as
                        // FileUtils.getFileSizeInKB reports it; a file of exactly 50 fails the 50
                        // KB limit.
                        if (FileUtils.getFileSizeInKB(listFile.get(i).getPath()) > checkKb) {
                            addData(listFile.get(i));
                        }
                    }
                    // With no matches, the screen stays open so the user can change the filters
                    // and scan again; nothing is stored.
                    if (listCheck.isEmpty()) {
                        Toast.makeText(CheckActivity.this, "没扫描到音频文件", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CheckActivity.this, "扫描到" + listCheck.size() + "个音频文件", Toast.LENGTH_SHORT).show();
                        // This replaces whatever was stored before under "list".
                        SpUtils.getInstance().putList("list", listCheck);
                        // Result code 3333 tells the caller that a new list was saved.
                        setResult(3333);
                        finish();
                    }

                }
            });
        }
    }

    /**
     * Files that passed the last scan's filters. Repeats are kept out by contains, which depends
     * on MusicFile's equals.
     */
    List<MusicFile> listCheck = new ArrayList<>();
    List<MusicFile> listFile;

    public void addData(MusicFile musicFile) {
        if (!listCheck.contains(musicFile)) {
            listCheck.add(musicFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            // If the picker is cancelled, path and its label stay as they were.
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedDirUri = data.getData();
                // 尝试将URI解析为实际路径
                path = getPathFromUri(selectedDirUri);
                tvSeTx.setText("文件夹:" + path);
                tvSeTx.setVisibility(View.VISIBLE);
                tvSeTxDe.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2222) {
            // The overlay is hidden whether the request was granted or denied.
            layerPermission.setVisibility(View.GONE);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkFile();

            } else {
                // 权限被拒绝
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    Toast.makeText(this, "请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Returns null for a null URI or for a tree that does not resolve to an existing document. An
     * exception is caught and logged, and whatever path was set before it is returned.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri == null) return null;
        try {
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
            if (documentFile != null && documentFile.exists()) {
                // This is the fallback, the path part of the document URI.
                path = documentFile.getUri().getPath();
                // 针对Android KitKat及以上版本的特殊处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                    // A tree id such as "primary:Music" becomes the external storage directory
                    // plus "/Music"; one on a removable volume such as "1A2B-3C4D:Music" becomes
                    // "/storage/1A2B-3C4D/Music". An id without a colon keeps the URI path.
                    String[] split = treeDocumentId.split(":");
                    if (split.length > 1) {
                        String type = split[0];
                        path = split[1];
                        // The ternary yields either a File or a String. String concatenation turns
                        // either one into text, so the result is always a plain path string.
                        path = ("primary".equalsIgnoreCase(type) ? Environment.getExternalStorageDirectory() : "/storage/" + type)
                                + "/" + path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
