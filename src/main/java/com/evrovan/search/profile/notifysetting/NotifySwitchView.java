/*
 * Operations the presenter calls on the switch screen: loading and failure feedback, flipping a
 * CheckBox switch, and reading every switch state as a JSON object of tags mapped to 1 or 0.
 */
package com.evrovan.search.profile.notifysetting;

import android.widget.CheckBox;

import org.json.JSONObject;

public interface NotifySwitchView {
     void showLoading();

     void dismissLoading();

     void showFailMessage(int msgId);

     void changeSwitchStatus(CheckBox checkBox);

     JSONObject getAllSwitchStatus();
}
