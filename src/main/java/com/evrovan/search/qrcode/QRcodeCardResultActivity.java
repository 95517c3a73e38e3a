/*
 * Shows a scanned contact card. VCardParser turns the raw text from the launching intent into an
 * item whose fields fill a name header, a job line and one row per present field. Phone rows let
 * the user dial the number, and also send a message when the number passes a phone check. Email
 * and web address rows can be tapped to send mail or to open the address in the in-app search
 * screen. The add-to-contact button packs the same fields into the system insert-contact form, and
 * each action sends a stats log pair first.
 */
package com.evrovan.search.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.StringUtils;

public class QRcodeCardResultActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the scanned text.
     */
    public static final String KEY_QRCODE_CAPTURE_RESULT = "key.qrcode.capture.result";

    /**
     * Stays empty when no usable text arrives; otherwise it holds that text trimmed of surrounding
     * whitespace.
     */
    private String qrcodeString = "";

    /**
     * Null when there was no text to parse; initViews and saveContact then skip every card field.
     */
    private VCardParser.VCardItem mCardItem = null;

    private LayoutInflater mLayoutInflater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result_card);
        mLayoutInflater = LayoutInflater.from(getApplicationContext());
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String string = bundle.getString(KEY_QRCODE_CAPTURE_RESULT);
                if (!TextUtils.isEmpty(string)) {
                    qrcodeString = string.trim();
                }
            }
        }

        // Parsing runs only on non-empty text, so a missing or blank extra leaves mCardItem null.
        if (!TextUtils.isEmpty(qrcodeString)) {
            mCardItem = VCardParser.parse(qrcodeString);
        }

        // Must run after parsing because it reads mCardItem to build the rows.
        initViews();
    }

    /**
     * Builds rows in a fixed order: phones, email, organization, address, postal code, fax, web
     * address, other. Each optional field gets a row only when it is non-empty. The add and back
     * buttons are wired even when no card was parsed.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_tv))
                .setText(getString(R.string.activity_qrcode_result_title_vcard));

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvjob = (TextView) findViewById(R.id.tv_job);
        LinearLayout llcontainer = (LinearLayout) findViewById(R.id.ll_card_info_container);

        if (mCardItem != null) {
            // The structured name comes first; the formatted name is used when it is empty.
            if (TextUtils.isEmpty(mCardItem.getName())) {
                tvName.setText(mCardItem.getFormattedName());
            } else {
                tvName.setText(mCardItem.getName());
            }

            if (!TextUtils.isEmpty(mCardItem.getTitle())) {
                tvjob.setVisibility(View.VISIBLE);
                tvjob.setText(mCardItem.getTitle());
            } else {
                tvjob.setVisibility(View.GONE);
            }

            // A null or empty phone list adds no phone rows.
            if (mCardItem.getPhones() != null && mCardItem.getPhones().size() > 0) {
                int size = mCardItem.getPhones().size();
                // Adds one row per phone in list order. The title is the phone label string with a
                // 1-based index appended, so the second number reads as the label followed by "2".
                for (int i = 0; i < size; i++) {
                    // Final so the click listeners below can capture this row's number.
                    final String phone = mCardItem.getPhones().get(i);
                    // The result decides only whether the message button is shown; the dial button
                    // is wired for every number.
                    boolean validPhone = StringUtils.isValidPhone(phone);
                    DebugLog.log("Qrcode card result is mobile phone : " + validPhone);
                    LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                            R.layout.activity_qrcode_result_card_phone_item, null);

                    TextView tvPhoneTitle = (TextView) llItem.findViewById(R.id.tv_phone_title);
                    tvPhoneTitle
                            .setText(getResources().getString(R.string.qrcode_capture_result_phone)
                                    + (i + 1));
                    TextView tvPhoneNumber = (TextView) llItem.findViewById(R.id.tv_phone_number);
                    tvPhoneNumber.setText(phone);

                    LinearLayout llSendMsg = (LinearLayout) llItem
                            .findViewById(R.id.ll_send_msg_eara);
                    if (validPhone) {
                        llSendMsg.setVisibility(View.VISIBLE);
                        ImageButton ibSendMsg = (ImageButton) llSendMsg
                                .findViewById(R.id.send_message);
                        ibSendMsg.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DataSend.sendLogPair("24", "12");
                                IntentUtils.sendSms(getApplicationContext(), phone, "");
                            }
                        });
                    } else {
                        llSendMsg.setVisibility(View.GONE);
                    }

                    LinearLayout llCallNumber = (LinearLayout) llItem
                            .findViewById(R.id.ll_call_eara);
                    ImageButton ibCallNumber = (ImageButton) llCallNumber.findViewById(R.id.dial);
                    ibCallNumber.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DataSend.sendLogPair("24", "11");
                            IntentUtils.dialNumber(getApplicationContext(), phone);
                        }
                    });

                    llcontainer.addView(llItem);
                }
            }

            if (!TextUtils.isEmpty(mCardItem.getEmail())) {

                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_email));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getEmail());
                if (mCardItem.getEmail().indexOf("@") > 0) {
                    value.setTextColor(getResources().getColor(
                            R.color.qrcode_result_vcard_item_value_highlight_font_color));
                    value.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DataSend.sendLogPair("24", "13");
                            IntentUtils.sendEmail(getApplicationContext(), mCardItem.getEmail());
                        }
                    });
                }

                llcontainer.addView(llItem);
            }

            if (!TextUtils.isEmpty(mCardItem.getOrg())) {

                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);

                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_org));

                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getOrg());

                llcontainer.addView(llItem);
            }

            if (!TextUtils.isEmpty(mCardItem.getAddress())) {
                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_addr));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getAddress());

                llcontainer.addView(llItem);
            }

            if (!TextUtils.isEmpty(mCardItem.getPostalCode())) {
                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_zip));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getPostalCode());

                llcontainer.addView(llItem);
            }

            if (!TextUtils.isEmpty(mCardItem.getFax())) {
                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_fax));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getFax());

                llcontainer.addView(llItem);
            }

            // The web address row is always highlighted and tappable, and a tap passes the address
            // to gotoSearch.
            if (!TextUtils.isEmpty(mCardItem.getUrl())) {
                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_url));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getUrl());
                value.setTextColor(getResources().getColor(
                        R.color.qrcode_result_vcard_item_value_highlight_font_color));
                value.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoSearch(mCardItem.getUrl());
                    }
                });

                llcontainer.addView(llItem);
            }

            if (!TextUtils.isEmpty(mCardItem.getOther())) {
                LinearLayout llItem = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.activity_qrcode_result_card_other_item, null);
                TextView title1 = (TextView) llItem.findViewById(R.id.tv_info_title);
                title1.setText(getResources().getString(R.string.qrcode_capture_result_other));
                TextView value = (TextView) llItem.findViewById(R.id.tv_info_value);
                value.setText(mCardItem.getOther());

                llcontainer.addView(llItem);
            }

        }

        // Logs first, then calls saveContact, which does nothing when no card was parsed.
        findViewById(R.id.bt_add_to_contact).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("24", "10");
                saveContact();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    /**
     * Opens the system insert-contact form through ACTION_INSERT on the contacts URI, so the user
     * reviews and saves the contact there; nothing is written directly. Only non-empty fields
     * become extras.
     */
    private void saveContact() {
        if (mCardItem != null) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_INSERT, uri);
            // Same name order as the header: the structured name first, then the formatted name.
            if (!TextUtils.isEmpty(mCardItem.getName())) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, mCardItem.getName());
            } else if (!TextUtils.isEmpty(mCardItem.getFormattedName())) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, mCardItem.getFormattedName());
            }

            if (mCardItem.getPhones() != null && mCardItem.getPhones().size() > 0) {
                int size = mCardItem.getPhones().size();
                StringBuffer restPhoneBuf = new StringBuffer("");
                for (int i = 0; i < size; i++) {
                    String phone = mCardItem.getPhones().get(i);
                    // The form has three phone slots. The first number goes to PHONE, the second
                    // to SECONDARY_PHONE, and all later ones are joined with newlines into
                    // TERTIARY_PHONE. With four numbers A, B, C, D the extras are A, B and "C\nD".
                    switch (i) {
                        case 0:
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                            break;

                        case 1:
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phone);
                            break;

                        default:
                            // The first extra number starts the buffer without a leading newline;
                            // each later number is preceded by one.
                            if (TextUtils.isEmpty(restPhoneBuf)) {
                                restPhoneBuf.append(phone);
                            } else {
                                restPhoneBuf.append("\n").append(phone);
                            }
                            break;
                    }
                }

                // When the extra numbers are only blanks, the trimmed text is empty and no third
                // phone is set.
                if (!TextUtils.isEmpty(restPhoneBuf.toString().trim())) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, restPhoneBuf.toString().trim());
                }

            }

            if (!TextUtils.isEmpty(mCardItem.getOrg())) {
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mCardItem.getOrg());
            }

            if (!TextUtils.isEmpty(mCardItem.getTitle())) {
                intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mCardItem.getTitle());
            }

            if (!TextUtils.isEmpty(mCardItem.getEmail())) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mCardItem.getEmail());
            }

            // Joins the address and postal code with a single space, leaving out whichever is
            // empty. The trim removes the leading space when only the code exists, so an empty
            // address with code "100000" becomes "100000".
            String postal = (TextUtils.isEmpty(mCardItem.getAddress()) ? "" : mCardItem.getAddress())
                    + (TextUtils.isEmpty(mCardItem.getPostalCode()) ? "" : " " + mCardItem.getPostalCode());
            if (!TextUtils.isEmpty(postal.trim())) {
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal.trim());
            }

            // The notes gather the card's note, web address and other text, each followed by a
            // newline, and the final trim drops the last newline. The note field is used only here
            // and is never shown on screen.
            StringBuffer notebuf = new StringBuffer("");

            if (!TextUtils.isEmpty(mCardItem.getNote())) {
                notebuf.append(mCardItem.getNote()).append("\n");
            }

            if (!TextUtils.isEmpty(mCardItem.getUrl())) {
                notebuf.append(mCardItem.getUrl()).append("\n");
            }

            if (!TextUtils.isEmpty(mCardItem.getOther())) {
                notebuf.append(mCardItem.getOther()).append("\n");
            }

            if (!TextUtils.isEmpty(notebuf.toString().trim())) {
                intent.putExtra(android.provider.ContactsContract.Intents.Insert.NOTES, notebuf.toString().trim());
            }

            // 设置新建联系人的标志位
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Starts SogouSearchActivity with the address under the jump-url extra, source value 13 and
     * channel 0.
     */
    private void gotoSearch(String jumpUrl) {
        Intent intent = new Intent(QRcodeCardResultActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.from", 13);
        intent.putExtra("key.jump.url", jumpUrl);
        intent.putExtra("key.channel", 0);
        startActivity(intent);
    }
}
