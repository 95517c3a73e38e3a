/*
 * Shows a push message as a dialog-style activity that can appear over the lock screen and wake
 * the display. startAlertActivity passes a PushItem with the content and a PushSource describing
 * where the push came from. onCreate reads both back, fills in the title, text and icon, wires the
 * two buttons and sends the show statistics. Confirming runs the message's action, sends click
 * statistics and acknowledges the click to the provider named by the source type; cancelling or
 * pressing back sends a cancel statistic. The activity closes itself when the screen goes off,
 * provided it was earlier resumed with the screen on.
 */
package com.evrovan.activity.src.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.json.JSONObject;

public class PushDialogActivity extends BaseActivity {

    // JSON
    private JSONObject actionJsonObj = null;

    private PushItem mPayloadMessage;
    private PushSource mPushClickItem;

    // ui
    private RecyclingImageView mIvContent;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mOkBtn;
    private ImageView mIvCancel;

    private PowerManager mPowerManager;
    private boolean isNeedClose = false;

    public static void startAlertActivity(Context context, PushItem payloadMessage,
            PushSource pushClickItem) {

        Intent intent = new Intent(context, PushDialogActivity.class);
        // Starting an activity from a non-Activity context, such as a receiver or a service, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // onCreate reads these extras back under the same keys. Either one may be null, and each
        // later use checks for that.
        intent.putExtra("payloadMessage", payloadMessage);
        intent.putExtra("pushClickItem", pushClickItem);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStartPV(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mPayloadMessage = (PushItem) getIntent().getExtras().get("payloadMessage");
            mPushClickItem = (PushSource) getIntent().getExtras().get("pushClickItem");

        }

        final Window window = getWindow();
        // These flags let the dialog show above the keyguard and turn the screen on when it
        // arrives while the device is locked.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_push_dialog);

        // Views must be looked up before initContent and initListener use them. initListener
        // assumes that ok_btn and iv_cancel exist in the layout.
        initView();
        initContent();
        initListener();

        /**
         * 埋点
         */
        showStat();

    }

    private void initView() {
        mIvContent = (RecyclingImageView) findViewById(R.id.iv_content);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_center_content);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);

    }

    private void initContent() {
        if (mPayloadMessage != null) {
            // Each view keeps its layout default when the matching value is empty. The icon view
            // is made visible only when an icon URL is present, and it shows push_ic until the
            // image loads.
            if (mTvContent != null && !TextUtils.isEmpty(mPayloadMessage.getContent())) {
                mTvContent.setText(mPayloadMessage.getContent());
            }

            if (mTvTitle != null && !TextUtils.isEmpty(mPayloadMessage.getTitle())) {
                mTvTitle.setText(mPayloadMessage.getTitle());
            }

            if (mIvContent != null && !TextUtils.isEmpty(mPayloadMessage.getIconUrl())) {
                // iv content
                String ivUrl = mPayloadMessage.getIconUrl();
                mIvContent.setVisibility(View.VISIBLE);

                ImageCache.create(ivUrl).placeholder(R.drawable.push_ic).into(mIvContent);

            }

        }
    }

    private void initListener() {
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // push action
                if (mPayloadMessage != null) {
                    // The action string comes from the payload. With no payload, only the click
                    // statistics run before the dialog closes.
                    PushManager2.handleNotificationAction(PushDialogActivity.this,
                            mPayloadMessage.getAction());
                }

                // 埋点上报
                clickStat();

                finish();
            }
        });

        mIvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 取消上报数据
                 */
                DataSend.sendStatDefault("29", "23");

                finish();
            }
        });

    }

    private void showStat() {
        /**
         * 上报数据
         */
        DataSend.sendLogPair("29", "20");

        // The pingback is sent only when the payload asks for it with pbS 1 and a source is
        // present to name the channel.
        if (mPayloadMessage != null && mPushClickItem != null
                && mPayloadMessage.getPbS() == 1) {

            // pingback
            PushReporter.reportDialogEvent(mPayloadMessage.getSource(),
                    mPayloadMessage.getAppendix(),
                    PushMessageWrapper.sourceNameOf(mPushClickItem.type));

        }

        // Types 100 and 101 each get their own show events. Other types send only the event above.
        if (mPushClickItem != null && mPushClickItem.type == 100) {
            // push
            DataSend.sendLogWithValue("29", "47", PushHelper.getSourceFlag(mPushClickItem));

            UmengStat.onEvent("push_notification_show_input");

        } else if (mPushClickItem != null && mPushClickItem.type == 101) {
            // local push
            DataSend.sendLogPair("29", "62");

            if (mPayloadMessage != null && !TextUtils.isEmpty(mPayloadMessage.getTitle())) {
                UmengStat.onEventWithLabel("local_push_show", mPayloadMessage.getTitle());
            }
        }
    }

    private void clickStat() {
        /**
         * 点击上报数据
         */
        DataSend.sendStatDefault("29", "22");

        // pingback
        if (mPayloadMessage != null && mPayloadMessage.getPbS() == 1) {
            // As with the show pingback, a click pingback goes out only when pbS is 1; it runs
            // before the provider acknowledgement.
            PushReporter.reportSource(mPayloadMessage.getSource(), mPayloadMessage.getAppendix());
        }

        // push platform
        executeOKClickToPushPlatform();

        if (mPushClickItem != null && mPushClickItem.type == 100) {
            // push
            DataSend.sendLogWithValue("29", "48", PushHelper.getSourceFlag(mPushClickItem));

            UmengStat.onEvent("push_notification_click_input");

        } else if (mPushClickItem != null && mPushClickItem.type == 101) {
            // local push
            DataSend.sendLogPair("29", "63");

            if (mPayloadMessage != null && !TextUtils.isEmpty(mPayloadMessage.getTitle())) {
                UmengStat.onEventWithLabel("local_push_click", mPayloadMessage.getTitle());
            }
        }
    }

    private void executeOKClickToPushPlatform() {
        if (mPushClickItem != null) {
            // Each provider gets its own acknowledgement. Type 1 sends a click ack with
            // payloadTitle and payloadContent, type 2 rebuilds the UMessage from rawPayload and
            // tracks the click, and type 3 reports the message id; other types send nothing.
            switch (mPushClickItem.type) {
                case 1: // udp
                    com.evrovan.udp.push.PushHelper.sendClickAck(this, mPushClickItem.payloadTitle, //
                            mPushClickItem.payloadContent);
                    break;
                case 2: // umeng
                    UMessage umg = null;
                    try {
                        // A payload that is not valid JSON leaves umg null, and the Umeng tracking
                        // is skipped.
                        umg = new UMessage(new JSONObject(mPushClickItem.rawPayload));
                    } catch (Exception e) {
                    }

                    if (umg != null) {
                        UTrack.getInstance(PushDialogActivity.this.getApplicationContext())
                                .trackMsgClick(umg);
                    }
                    break;
                case 3: // xiaomi
                    XiaomiPushHelper.reportXiaomiClick(getApplicationContext(),
                            mPushClickItem.messageId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isNeedClose is set only once the dialog has resumed with the screen on. A dialog raised
        // while the screen is still off is therefore not closed by its first stop.
        if (mPowerManager.isScreenOn()) {
            isNeedClose = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isNeedClose){
            // With the flag set, stopping because the screen went off closes the dialog. Stopping
            // while the screen stays on, for example when another app comes to the front, keeps
            // it.
            if (!mPowerManager.isScreenOn()) {
                finish();
            }
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        /**
         * 取消上报数据
         */
        DataSend.sendStatDefault("29", "23");
        return super.onBackKeyDown();
    }
}
