/*
 * Shows a guide dialog with a title, text and a row of zero, one or two text buttons, driven by a
 * tactic whose action is a GuideGroup. showModule() logs the show, reports onShown and posts
 * message 1 after getLevel() ms. That message shows the dialog, whose first show() runs onCreate
 * to find the views, and only then binds the text and buttons. The cancel icon and the buttons
 * lead to cancelModule, or to dismissModule followed by the item's action; each exit path clears
 * pending messages.
 */
package com.evrovan.guide.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.guide.GuideActions;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideGroup;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.webview.R;

import java.util.ArrayList;

/**
 * One onClick handles the cancel icon and all three buttons by switching on the view id.
 */
public class NormalTextDialog extends DialogModuleView implements View.OnClickListener {

  private TextView title,content,btnLeft,btnRight,singleButton;
  private ImageView btnCancel;
  private LinearLayout twoButtonLayout;
  private RelativeLayout btnContainer;
  private View divider;
  private Activity activity;
  private GuideTactic tacticInfo;
  private GuideModule.ModuleListener listener;


  /**
   * Bound to the looper of the constructing thread; message 1 shows and binds, message 2
   * auto-dismisses.
   */
  private Handler delayHandler =new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        case 1:
          // If the activity is finishing or destroyed, nothing is shown or recorded.
          if(checkActivityInvalid()) {
            break;
          }
          show();
          // Binding must follow show(), because the views are only looked up in onCreate, which
          // runs during the first show(); before that every view field is null.
          setData((GuideGroup)tacticInfo.getAction());
          // getSortOrder() is the auto-dismiss delay in ms; for example, 3000 closes the dialog
          // three seconds after it appears.
          if(tacticInfo.getSortOrder()>0){
            delayHandler.sendEmptyMessageDelayed(2,tacticInfo.getSortOrder());
          }
          // The in-memory count is bumped and then saved through the DAO.
          tacticInfo.recordShown();
          TacticDao.INSTANCE.updateShowedTimes(tacticInfo.getId(),tacticInfo.getShowedTimes());
          break;
        case 2:
          //弹窗自动消失
          dismissModule();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Stores references only; layout and binding wait for message 1.
   */
  public NormalTextDialog(@NonNull Activity activity, GuideTactic tactic) {
    super(activity);
    this.activity = activity;
    this.tacticInfo = tactic;
  }

  public static GuideModule create(Activity activity, GuideTactic tactic) {
    return new NormalTextDialog(activity,tactic);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window win = getWindow();
    if (win != null) {
      // requestFeature has to precede setContentView, otherwise the window throws.
      win.requestFeature(Window.FEATURE_NO_TITLE);
      win.setBackgroundDrawableResource(android.R.color.transparent);
    }
    // Outside touches are ignored, so the dialog closes only through its buttons or the timer.
    setCanceledOnTouchOutside(false);
    setContentView(R.layout.layout_normal_text_dialog);
    initView();
  }

  private void initView() {

    title = findViewById(R.id.tv_title);
    content = findViewById(R.id.tv_content);
    twoButtonLayout = findViewById(R.id.two_button);
    btnLeft = findViewById(R.id.tv_btn_left);
    btnRight = findViewById(R.id.tv_btn_right);
    singleButton = findViewById(R.id.single_button);
    divider =  findViewById(R.id.dialog_divider);
    btnContainer = findViewById(R.id.btn_container);
    btnCancel = findViewById(R.id.btn_cancel);
  }

  /**
   * The group's subtitle fills the title and its icon string fills the content; a null group
   * leaves both empty and the cancel icon without a listener.
   */
  private void setData(GuideGroup info) {
    if(info != null) {
      title.setText(info.getSubtitle());
      content.setText(info.getIcon());
      btnCancel.setOnClickListener(this);
      initButton(info);
    }
  }

  private void initButton(GuideGroup info) {
    // Requires a non-null item list. Zero items hide the divider and button area; one item uses
    // the single button; two or more use the left and right buttons with the first two labels.
    ArrayList<GuideGroup.GuideSubItem> items = info.getItems();
    if(items.isEmpty()) {
      divider.setVisibility(View.GONE);
      btnContainer.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
      btnContainer.setVisibility(View.VISIBLE);
      GuideGroup.GuideSubItem firstItem = info.getItems().get(0);
      if(items.size() == 1) {
        twoButtonLayout.setVisibility(View.GONE);
        singleButton.setVisibility(View.VISIBLE);
        singleButton.setText(firstItem.getLabel());
        singleButton.setOnClickListener(this);
      } else {
        twoButtonLayout.setVisibility(View.VISIBLE);
        singleButton.setVisibility(View.GONE);
        btnLeft.setText(firstItem.getLabel());
        GuideGroup.GuideSubItem secondItem = info.getItems().get(1);
        btnRight.setText(secondItem.getLabel());
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
      }
    }
  }

  @Override
  public int getId() {
    // Returns -1 when no tactic was supplied.
    return tacticInfo != null? tacticInfo.getId() : -1;
  }

  @Override
  public void showModule() {
    // The show events and onShown happen when showing is scheduled, not when the dialog appears.
    delayHandler.sendEmptyMessageDelayed(1,tacticInfo.getLevel());
    StringBuilder stringBuilder=new StringBuilder();
    stringBuilder.append(tacticInfo.getId()).append(tacticInfo.getName()).append(tacticInfo.getWeight()).append(tacticInfo.getTags());
    UmengStat.onEventWithLabel("guide_alert_show", stringBuilder.toString());
    DataSend.sendLogWithValue("75","1", stringBuilder.toString());
    if(listener != null){
      listener.onShown(this);
    }
  }

  @Override
  public void dismissModule() {
    // Pending messages are cleared even when the guard returns early; in that case the listener is
    // not told.
    delayHandler.removeCallbacksAndMessages(null);
    if(!isShowing() || checkActivityInvalid()) {
      return;
    }
    dismiss();
    if(listener != null){
      listener.onDismissed(NormalTextDialog.this);
    }
  }

  /**
   * Mirrors dismissModule but reports onFailed with code 1.
   */
  public void cancelModule() {
    delayHandler.removeCallbacksAndMessages(null);
    if(!isShowing() || checkActivityInvalid()) {
      return;
    }
    dismiss();
      if(listener != null ){
        listener.onFailed(1,NormalTextDialog.this);
      }
  }

  @Override
  public void setListener(ModuleListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    GuideGroup info = (GuideGroup) tacticInfo.getAction();
    GuideGroup.GuideSubItem item;
    // The clicked view decides which item index is used: left and single use 0, right uses 1. The
    // label suffix "0", "1" or "2" records which control was pressed.
    switch (v.getId()) {
      case R.id.btn_cancel:
        // The cancel icon is logged as "guide_alert_click_3" with suffix "0", matching
        // ImageDialog's close button.
        cancelModule();
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(tacticInfo.getId()).append(tacticInfo.getName()).append(tacticInfo.getWeight()).append(tacticInfo.getTags()).append("0");
        UmengStat.onEventWithLabel("guide_alert_click_3", stringBuilder.toString());
        DataSend.sendLogWithValue("75","2", stringBuilder.toString());
        break;
      case R.id.tv_btn_left:
        item = info.getItems().get(0);
        if(!isCloseTarget(item)) {
          dismissModule();
          GuideActions.handleAction(activity, item.getPosition(), item.getText());
          StringBuilder stringBuilder2=new StringBuilder();
          stringBuilder2.append(tacticInfo.getId()).append(tacticInfo.getName()).append(tacticInfo.getWeight()).append(tacticInfo.getTags()).append("1");
          UmengStat.onEventWithLabel("guide_alert_click_1", stringBuilder2.toString());
          DataSend.sendLogWithValue("75","2", stringBuilder2.toString());
        }
        break;
      case R.id.tv_btn_right:
        item = info.getItems().get(1);
        if(!isCloseTarget(item)) {
          dismissModule();
          GuideActions.handleAction(activity, item.getPosition(), item.getText());
          StringBuilder stringBuilder3=new StringBuilder();
          stringBuilder3.append(tacticInfo.getId()).append(tacticInfo.getName()).append(tacticInfo.getWeight()).append(tacticInfo.getTags()).append("2");
          UmengStat.onEventWithLabel("guide_alert_click_2", stringBuilder3.toString());
          DataSend.sendLogWithValue("75","2", stringBuilder3.toString());
        }
        break;
      case R.id.single_button:
        // The single button reuses item 0 and the same "guide_alert_click_1" label as the left
        // button.
        item = info.getItems().get(0);
        if(!isCloseTarget(item)) {
          dismissModule();
          GuideActions.handleAction(activity, item.getPosition(), item.getText());
          StringBuilder stringBuilder4=new StringBuilder();
          stringBuilder4.append(tacticInfo.getId()).append(tacticInfo.getName()).append(tacticInfo.getWeight()).append(tacticInfo.getTags()).append("1");
          UmengStat.onEventWithLabel("guide_alert_click_1", stringBuilder4.toString());
          DataSend.sendLogWithValue("75","2", stringBuilder4.toString());
        }
        break;
      default:
        break;
    }
  }

  private boolean isCloseTarget(GuideGroup.GuideSubItem item) {
    // Position 8 cancels the dialog and returns true, so the click branch skips its action and
    // logging.
    if (item.getPosition() == 8) {
      cancelModule();
      return true;
    }
    return false;
  }

  private boolean checkActivityInvalid() {
    // Guards dialog operations against a finishing or destroyed activity, which can no longer host
    // the window.
    return activity == null || activity.isFinishing() || activity.isDestroyed();
  }
}
