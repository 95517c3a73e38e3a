/*
 * Shows a warning dialog with an update prompt, built on DialogHelper. The constructor picks the
 * tag and layout, onDialogReady fills the title and HTML body and wires the exit and download
 * buttons, and show logs a stats event before displaying. setUpdateInfo must be called before the
 * user taps download, because startDownload does nothing without it.
 */
package com.evrovan.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.upgrade.DialogHelper;
import com.evrovan.upgrade.NewVersionBean;
import com.evrovan.webview.R;

public class UnsafeVersionDialog extends DialogHelper {

  private TextView contentView;
  private NewVersionBean updateInfo;

  public UnsafeVersionDialog(Activity activity) {
    super(activity);
    dialogTag = "1";
    layoutResId = R.layout.dialog_defense_content;
  }

  @Override
  protected void onDialogReady() {
    TextView updateDialogTitle = (TextView) findViewById(com.video.R.id.title);
    updateDialogTitle.setText(R.string.defense_title);
    contentView = (TextView) findViewById(R.id.updatecontentvalue);
    // Html.fromHtml renders the font tag as red text and each br tag as a line break.
    contentView.setText(Html.fromHtml("星河检测到您当前使用的软件是<font color=\"#ff0000\">非星河官方正式版</font>，可能存在盗取手机私人信息、监听账号密码等风险，建议您立即更新至官方正式版，保证手机安全。<br><br> 注：为避免安装中的问题，下载成功后请先卸载本软件，再进行安装~"));
    Button upExit = (Button) findViewById(R.id.upexit);
    upExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DataSend.sendLogPair("35", "4");
        dialog.dismiss();
      }
    });

    Button upDownload = (Button) findViewById(R.id.updownload);
    upDownload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DataSend.sendLogPair("35", "2");
        dialog.dismiss();
        // Dismisses the dialog before launching, so it is already gone when the target app opens.
        startDownload();
      }
    });
  }

  @Override
  public void show() {
    DataSend.sendLogPair("35", "1");
    super.show();
  }

  private void startDownload() {
    // Without update info set through setUpdateInfo, a tap on download only dismisses the dialog.
    if (updateInfo != null) {
      Intent appMarketIntent;
      // The update URL is opened through ACTION_VIEW in whatever app handles it.
      // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
      Uri uri = Uri.parse(updateInfo.getUpdateUrl());
      appMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
      appMarketIntent.setData(uri);
      appMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      appContext.startActivity(appMarketIntent);
    }
  }

  public void setUpdateInfo(NewVersionBean updateInfo) {
    this.updateInfo = updateInfo;
  }
}
