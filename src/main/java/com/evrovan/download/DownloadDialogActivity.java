/*
 * Presents a download confirmation sheet with the file's name, type icon and size. It lets the
 * user rename the file and starts the download through EasyDownloadHelper, which also carries the
 * launch extras. Callers enter through showDownloadDialog; onCreate parses the extras and wires
 * the views, and the sheet slides in once the first frame is drawn. The exit depends on autoClose
 * and openSource: a plain finish, a jump to the download list, or a result carrying the URL. Back
 * presses and outside touches close the rename dialog first if it is open, and otherwise the whole
 * sheet.
 */
package com.evrovan.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomEditDialog;
import com.evrovan.base.view.dlg.InputDialogCallback;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.utils.NumberUnit;
import com.evrovan.utils.ToastHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 下载对话框界面
 *
 */
public class DownloadDialogActivity extends BaseActivity {

    // 来自插件scheme的打开来源
    public static final int FROM_PLUG_IN_SCHEME = -100;

    /**
     * Result extra key under which finishActivityForResult returns the download URL.
     */
    public static final String RESULT_DOWNLOAD_URL = "result_download_url";

    private EasyDownloadHelper easyDownloadHelper;

    private View outsideView;
    private View downloadView;
    private TextView fileName;
    private CustomEditDialog customEditDialog;
    /**
     * Type index that DataType.getType gives for the file extension. It picks the icon and the
     * stats event, and type 1 skips the sheet entirely.
     */
    private int type;

    /**
     * 显示下载对话框
     *
     * @param activity   当前的activity
     * @param url        下载的url
     * @param userAgent  浏览器的userAgent
     * @param referUrl   refer页面
     * @param size       文件大小
     * @param autoClose  为true时以startActivityForResult方式打开（来源为11时除外）
     * @param openSource 打开来源
     */
    static void showDownloadDialog(Activity activity,
                                   String url,
                                   String userAgent,
                                   String referUrl,
                                   long size,
                                   boolean autoClose,
                                   int openSource) {
        try {

            final Intent intent = new Intent(activity, DownloadDialogActivity.class);
            intent.putExtras(EasyDownloadHelper.buildExtras(url, userAgent, referUrl, size, autoClose, openSource));

            // startActivityForResult, with request code 65534, is used only when autoClose is set
            // and openSource is not 11. That matches the branch in startDownload that sets a
            // result. Any launch failure is swallowed.
            if (!autoClose) {
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            } else {
                if (openSource == 11) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } else {
                    // 需要进行回调
                    activity.startActivityForResult(intent, 65534);
                    activity.overridePendingTransition(0, 0);
                }
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Any failure while inflating, parsing extras or building views is logged, and the activity
     * finishes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_download_dialog);
            easyDownloadHelper = new EasyDownloadHelper();
            easyDownloadHelper.parseExtras(getIntent().getExtras());
            DataSend.sendLogWithValue("3", "144", easyDownloadHelper.downloadUrl);
            initViews();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Empty override, so the base class's version of this step never runs here.
     */
    @Override
    protected void setImmersionBar() {
    }

    /**
     * Sends one stats event per type. Types 1 to 5 each have their own event, 6 to 9 share one,
     * and any other value logs nothing.
     */
    private void dsDownloadType(@DataType.Type int downloadType) {
        switch (downloadType) {
            case 1:
                DataSend.sendLogWithValue("3", "226", "2");
                break;
            case 2:
                DataSend.sendLogWithValue("3", "215", "6");
                break;
            case 3:
                DataSend.sendLogWithValue("3", "212", "3");
                break;
            case 4:
                DataSend.sendLogWithValue("3", "214", "5");
                break;
            case 5:
                DataSend.sendLogWithValue("3", "210", "1");
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                DataSend.sendLogWithValue("3", "213", "4");
                break;
        }
    }

    private void initViews() {
        downloadView = findViewById(R.id.ll_download_view);
        downloadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里消耗事件，用于阻止点击下载框关闭整个Activity
                return true;
            }
        });

        // 文件名
        fileName = (TextView) findViewById(R.id.tv_name);
        fileName.setText(easyDownloadHelper.name + easyDownloadHelper.extension);

        // 文件类型图标
        ImageView iconView = (ImageView) findViewById(R.id.iv_icon);
        // The type is used directly as an index into DataType.iconResIds, so getType must return a
        // value inside that array.
        type = DataType.getType(easyDownloadHelper.extension);
        dsDownloadType(type);
        iconView.setImageResource(DataType.iconResIds[type]);
        // 文件大小
        TextView fileSize = (TextView) findViewById(R.id.tv_size);

        // Sizes of 0 or below are treated as unknown; positive sizes are formatted with K or M
        // units.
        if (easyDownloadHelper.size > 0) {
            fileSize.setText(NumberFormatUtils.formatCountWithUnits(easyDownloadHelper.size, 2, null, NumberUnit.K, NumberUnit.M));
        } else {
            fileSize.setText("大小未知");
        }

        // 编辑图标
        View editView = findViewById(R.id.iv_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("3", "211");
                // Hides the sheet without closing the activity, then opens a fresh rename dialog
                // on each click. The dialog is kept in a field so onBackBtnClicked can detect it.
                hideDownloadView(false);
                customEditDialog = new CustomEditDialog(DownloadDialogActivity.this);
                // 返回键交给onBackBtnClicked处理
                customEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        boolean result = false;
                        // Back in the rename dialog goes through onBackBtnClicked, which dismisses
                        // the dialog and brings the sheet back instead of closing everything.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onBackBtnClicked();
                            result = true;
                        }
                        return result;
                    }
                });
                // Only the base name is edited; the extension stays separate and is appended again
                // for display.
                customEditDialog.show1("重命名", easyDownloadHelper.name, easyDownloadHelper.extension, "取消", "保存", new InputDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // 关闭重命名对话框
                        customEditDialog.dismiss();
                        // 显示下载对话框
                        displayDownloadView();
                    }

                    // Empty input keeps the dialog open and shows a toast. Otherwise the new name
                    // is stored before the dialog closes, so the download uses it.
                    @Override
                    public void onConfirmText(String inputText) {
                        // 关闭编辑对话框
                        if (!TextUtils.isEmpty(inputText)) {
                            // 存储用户输入
                            easyDownloadHelper.name = inputText;
                            // 更新文件名
                            fileName.setText(easyDownloadHelper.name + easyDownloadHelper.extension);

                            customEditDialog.dismiss();
                            // 显示下载对话框
                            displayDownloadView();
                        } else {
                            ToastHelper.showToast("文件名不能为空");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        customEditDialog.dismiss();
                        super.onDismiss();
                        // 显示下载对话框
                        displayDownloadView();
                    }
                });
            }
        });

        // 灰色背景视图
        outsideView = findViewById(R.id.fl_outside_view);
        outsideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers closing, while every event is consumed, so later
                // events of the same gesture do nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 处理点击事件
                        onBackBtnClicked();

                    }
                }
                return true;
            }
        });

        // 下载按钮
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button disables itself to block repeat taps. Each failed check below
                // re-enables it, and startDownload re-enables it only when the download throws.
                v.setClickable(false);
                DataSend.sendLogPair("3", "152");
                // 如果文件名为空
                if (TextUtils.isEmpty(easyDownloadHelper.name)) {
                    ToastUtils.showToast(DownloadDialogActivity.this, R.string.activity_download_window_filename_can_not_empty);
                    v.setClickable(true);
                    return;
                }

                // 如果文件名过长，超过100个字符
                if (easyDownloadHelper.name.length() > 100) {
                    ToastUtils.showToast(DownloadDialogActivity.this, R.string.activity_download_window_filename_can_not_more_than_100);
                    v.setClickable(true);
                    return;
                }

                // 如果文件夹地址为空，说明外部存储卡不可用，或者创建文件夹失败，给用户弹出Toast提示
                if (TextUtils.isEmpty(easyDownloadHelper.downloadDir)) {
                    ToastUtils.showToast(DownloadDialogActivity.this, R.string.activity_download_window_sdcard_not_exist_or_create_dir_failed);
                    v.setClickable(true);
                    return;
                }

                // 准备开始下载
                startDownload();
            }
        });

        findViewById(R.id.niv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDownloadView(true);
            }
        });

        // 类型为1时直接下载并关闭
        if (type == 1) {
            // Runs during onCreate, before the first draw, so the sheet is never shown for this
            // type.
            startDownload();
            finish();
        }
    }

    /**
     * Plays the open animation and makes the sheet visible; the animation listener does nothing.
     */
    private void displayDownloadView() {
        Animation animatioen = AnimationUtils.loadAnimation(this, R.anim.window_open);
        animatioen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        downloadView.startAnimation(animatioen);
        // 设置为可见
        downloadView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the close animation and sets the sheet INVISIBLE when it ends, so the sheet keeps its
     * layout space. When close is true, the activity is finished as well.
     */
    private void hideDownloadView(final boolean close) {
        Animation animatioen = AnimationUtils.loadAnimation(this, R.anim.window_close);
        animatioen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 设置为不可见
                downloadView.setVisibility(View.INVISIBLE);
                if (close) {
                    finishActivity();
                }
            }
        });
        downloadView.startAnimation(animatioen);

        if (close) {
            finishActivity();
        }
    }

    /**
     * Calls the search result activity's static setter each time this activity pauses, before the
     * base pause handling.
     */
    @Override
    protected void onPause() {
        SogouSearchActivity.setCheckWebViewNeedClose();
        super.onPause();
    }

    /**
     * The sheet slides in only after the first frame is drawn, so the open animation is visible.
     */
    @Override
    protected void onFirstDrawn() {
        super.onFirstDrawn();
        displayDownloadView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the download, then exits in one of four ways. Without autoClose it just finishes,
     * showing a toast first when openSource is -100. With autoClose and openSource 11 it opens the
     * download list with the URL. Otherwise, type 1 finishes with no result, which leaves the
     * caller's result as cancelled, and every other type returns RESULT_OK with the URL.
     */
    private void startDownload() {
        try {
            easyDownloadHelper.download();
            if (!easyDownloadHelper.autoClose) {
                if (easyDownloadHelper.openSource == FROM_PLUG_IN_SCHEME) {
                    ToastUtils.showLongToast(this, "开始下载，可在下载管理中查看进度");
                }
                this.finishActivity();
            } else {
                if (easyDownloadHelper.openSource == 11) {
                    Intent intent = new Intent(this, DownloadListActivity.class);
                    intent.putExtra("from_begin_download", true);
                    intent.putExtra("download_url", easyDownloadHelper.downloadUrl);
                    startActivityWithDefaultAnim(intent);
                    finishActivity();
                } else {
                    if (type == 1) {
                        finishActivity();
                    } else {
                        finishActivityForResult();
                    }
                }
            }
        } catch (Exception e) {
            // On failure the activity stays open, shows a retry toast and re-enables the download
            // button.
            e.printStackTrace();
            ToastHelper.showToast("下载失败，请重试");
            findViewById(R.id.btn_commit).setClickable(true);
        }
    }

    /**
     * Hides the soft keyboard, then finishes without a transition animation.
     */
    private void finishActivity() {
        KeyboardUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.no_move);
    }

    /**
     * Same as finishActivity, but hands the download URL back under RESULT_DOWNLOAD_URL with
     * RESULT_OK.
     */
    private void finishActivityForResult() {
        KeyboardUtils.hideKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra(RESULT_DOWNLOAD_URL, easyDownloadHelper.downloadUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.no_move);
    }

    /**
     * Returns true so the back press is handled only here.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    /**
     * With the rename dialog showing, back closes the dialog and restores the sheet; otherwise the
     * sheet closes along with the activity.
     */
    private void onBackBtnClicked() {
        if (customEditDialog != null && customEditDialog.isShowing()) {
            KeyboardUtils.hideKeyboard(this);
            customEditDialog.dismiss();
            displayDownloadView();
        } else {
            hideDownloadView(true);
        }
    }

}
