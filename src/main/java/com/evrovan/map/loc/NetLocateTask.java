/*
 * Runs one network location lookup. It fills the shared LocBasis from the request's env,
 * telephony, wifi and config. LocDataBuilder then turns it into a payload that is posted as a GBK
 * form to LocConfig.baseUrl. The JSON reply becomes an SGLocation, which goes to
 * controller.submitResult. controller.aborted is checked between stages. The static
 * LocRequest.state is sent with each request and replaced by the server's "s" value.
 */
package com.evrovan.map.loc;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class NetLocateTask implements Runnable {
	private LocRequest source;
	private final LocCallback controller;
	private final LocBasis basis;
	
	private volatile HttpPost httpRequest;
	
	private NetLocateTask(LocRequest source,
			LocCallback controller, LocBasis basis) {
		this.source = source;
		this.httpRequest = null;
		this.controller = controller;
		this.basis = basis;
	}
	
	@Override
	public final void run() {
		// any failure ends the task silently
		try {
			LocLog.log("NetTask.run()");
			// Returning at this check or at C and D ends the task without calling submitResult.
			if (controller.aborted) { LocLog.log("aborted: B"); return; }
			
			// Any error while filling the basis is swallowed. The request still goes out with
			// whatever fields were set before the failure.
			try {
				basis.setAppKey(source.env.getAppKey());
				basis.setAppVersion(source.env.getAppVersion());
				
				LocBasis _this = basis;
				LocEnv env = source.env;
				env.refresh();
				TelephonyManager tm = env.getTelephonyManager();
				
				// Both ids are read using the settings key and stored encoded, while the plain
				// device id is only logged.
				String deviceId = LocStrings.getDeviceId(tm, source.settings.getKey());
				_this.deviceId = LocStrings.encode(deviceId);
				LocLog.log("deviceId:" + deviceId);
				String subscriberId = LocStrings.getSubscriberId(tm, source.settings.getKey());
				
				_this.subscriberId = LocStrings.encode(subscriberId);
				
				_this.model = LocStrings.encode(Build.MODEL);
				_this.appId = source.appId;
				
				_this.setOperator(tm.getNetworkOperator());
				_this.networkType = (byte)tm.getNetworkType();
				_this.simOperator = LocStrings.encode(tm.getSimOperator());
				_this.roaming = (tm.isNetworkRoaming() ? (byte)1 : (byte)0);
				// The extras are copied only when non-empty, so an empty value leaves the basis
				// field as it was.
				if (!LocStrings.isEmpty(source.extra1))
					_this.extra1 = LocStrings.encode(source.extra1);
				if (!LocStrings.isEmpty(source.extra2))
					_this.extra2 = LocStrings.encode(source.extra2);
				if (!LocStrings.isEmpty(source.extra3))
					_this.extra3 = LocStrings.encode(source.extra3);
				
				WifiManager wm = source.wifi.wifiManager;
				CellWifiUtil.CellInfo ci = CellWifiUtil.getCellInfo(tm);
				_this.setCellInfo(ci);
				
				CellWifiUtil.WifiInfo wi = CellWifiUtil.getWifiInfo(
						wm, LocStrings.getKey());
				_this.setWifiInfo(wi);
				
				_this.cid = source.config.getCid();
				_this.lac = source.config.getLac();
				
				_this.coordType = source.coordType;
				_this.coordFormat = source.coordFormat;
			} catch (Throwable ignore) {
			}
			LocLog.log("prepareBasis() is done!");
			
			if (controller.aborted) { LocLog.log("aborted: C"); return; }
			
			StringBuilder url = new StringBuilder();
			url.append(LocConfig.baseUrl).append(
					LocStrings.isEmpty((String) null) ? "" : "?" + (String) null);
			
			List<NameValuePair> nvpList = new LinkedList<NameValuePair>();
			String rv = new LocDataBuilder(basis).build();
			// A null payload is reported right away as error kind 2, and no request is sent.
			if (rv == null) {
				LocLog.log("build data error");
				SGLocation location = new SGLocation(
						2,
						"ERROR_BUILD_DATA");
				controller.submitResult(basis, location);
				return;
			}
			
			// The form carries three fields: the fixed protocol "ver", the built "data", and
			// "state" echoed from the previous server reply.
			try {
				nvpList.add(new BasicNameValuePair("ver", "1.3"));
				nvpList.add(new BasicNameValuePair("data", rv));
				nvpList.add(new BasicNameValuePair("state", LocRequest.state));
				LocLog.log("url=" + url);
				LocLog.log("data=" + rv + "&ver=" + "1.3" + "&state=" +
						LocRequest.state);
			} catch (Exception e) {
				LocLog.log("error: " + e.getMessage());
			}

			UrlEncodedFormEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(nvpList, "GBK");
				entity.setContentType("application/x-www-form-urlencoded");
			} catch (UnsupportedEncodingException e) {
			}

			// The last abort point before the blocking POST; once the post starts, this task has
			// no further abort check.
			if (controller.aborted) { LocLog.log("aborted: D"); return; }
			LocLog.log("Starting HttpUtils.httpPost()");
			HttpResponse2 hr = HttpUtils2.httpPost(url.toString(), entity);
			LocLog.log("Finished HttpUtils.httpPost()");
			SGLocation location = null;
			// Each early return in this try still runs the finally, so submitResult is called once
			// with the location set on that path. Any exception, such as from reading the
			// response, becomes ERROR_NET_CONNECT.
			try {
				int statusCode = hr.statusCode();
				if (statusCode != HttpStatus.SC_OK) {
					LocLog.log("statusCode: " + statusCode);
					location = new SGLocation(2,
							"ERROR_SERVER_CODE:" + statusCode);
					return;
				}
				String rtn = hr.body();
				LocLog.log("rtn: " + rtn);
				JSONObject jo = null;
				try { jo = new JSONObject(rtn); } catch (Exception e1) {}
				if (jo == null) {
					location = new SGLocation(2,
							"ERROR_SERVER_RETURN");
					return;
				}				
				// A reply without "e" counts as 0 (success). A value of 2 gives ERROR_SERVER_DENY
				// with kind 1, and any other value gives ERROR_SERVER_FAIL with the code appended,
				// e.g. "ERROR_SERVER_FAIL:7".
				int e = jo.optInt("e", 0);
				LocLog.log("e: " + e);
				switch (e) {
				case 0: {
					location = new SGLocation((byte) 5);
					location.resp = jo;
					// "x" is longitude and "y" latitude; a missing key gives 0.0. setLonLat
					// interprets them in the request's coordType.
					double lon = jo.optDouble("x", 0.0f);
					double lat = jo.optDouble("y", 0.0f);
					location.setLonLat(lon, lat, source.coordType);
					location.accuracy = 
							(float)jo.optDouble("r", 0.0f);
					location.province = jo.optString("r1", "");
					location.city = jo.optString("r2", "");
					location.county = jo.optString("r3", "");
					location.address = jo.optString("a", "");
					int l = jo.optInt("l", 1);
					// Only 2 and 3 are kept; anything else, e.g. 0 or 5, becomes confidence 1.
					location.confidence = (byte)((l==2 || l==3) ? l : 1);
					String s = jo.optString("s", "");
					// A blank or missing "s" keeps the previous state for the next request.
					if (!"".equals(s.trim())) {
						LocRequest.state = s;
					}
					// Both the default -2.147483648E9 (Integer.MIN_VALUE) and 10000.0 mean no
					// altitude. Any other value is converted and marked present, e.g. 52.0 goes
					// through convertAltitude.
					double alt = jo.optDouble("alt", -2.147483648E9);
					if (alt != 10000.0 && alt != -2.147483648E9) {
						location.altitude = LocStrings.convertAltitude(alt);
						location.hasAltitude = true;
					} else {
						location.altitude = -2.147483648E9;
						location.hasAltitude = false;
					}
					LocLog.log("mNetAltitude: " + location.altitude);
					location.wifiChangeState = source.wifi.getChangeState();
					
					return;
				}
				case 2: {
					location = new SGLocation(1,
							"ERROR_SERVER_DENY");
					return;
				}
				default: {
					location = new SGLocation(2,
							"ERROR_SERVER_FAIL:" + e);
					return;
				}
				}
			} catch (Exception e) {
				LocLog.log(e.getMessage());
				LocLog.log(e.getLocalizedMessage());
				e.printStackTrace();
				location = new SGLocation(2, "ERROR_NET_CONNECT");
			} finally {
				LocLog.log("task.submitResult()");
				controller.submitResult(basis, location);
			}
		} catch (Throwable ignore) {
		}
	}
}
