/*
 * Keeps one push-server connection for the process and moves outgoing and incoming packets through
 * it. startConnect runs periodic side jobs (LBS report, session update, error-log and log-file
 * uploads, dynamic config), checks for heartbeat timeout and network change, and applies the
 * sleep-cycle connection limits. It then calls directConnect, which picks servers from
 * ServerPrefs, fetches a new list over HTTP when the stored one has expired, and starts a
 * PushConnection thread. Connection events, every received packet and every HTTP response are
 * posted to the main handler, which moves connState from none through isConnecting, Connected and
 * isLogining to Logined. Outgoing packets wait in loginQueue and packetQueue under lock and are
 * written on a separate HandlerThread. The login packet goes out only once Connected, and all
 * other packets only once Logined.
 */
package com.evrovan.udp.push.conn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.httprequest.core.HttpRequest;
import com.evrovan.udp.httprequest.params.HttpHeaders;
import com.evrovan.udp.httprequest.params.HttpParams;
import com.evrovan.udp.push.PushSdk;
import com.evrovan.udp.push.appinfo.AppInfo;
import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.http.HttpRequester;
import com.evrovan.udp.push.packet.ActivePacket;
import com.evrovan.udp.push.packet.BaseResponse;
import com.evrovan.udp.push.packet.BindPacket;
import com.evrovan.udp.push.packet.CommonLogPacket;
import com.evrovan.udp.push.packet.CustomPacket;
import com.evrovan.udp.push.packet.ErrorLogPacket;
import com.evrovan.udp.push.packet.LogPacket;
import com.evrovan.udp.push.packet.LoginPacket;
import com.evrovan.udp.push.packet.Packet;
import com.evrovan.udp.push.packet.PushMessage;
import com.evrovan.udp.push.packet.ResultPacket;
import com.evrovan.udp.push.packet.ServerAddress;
import com.evrovan.udp.push.packet.ServerListResponse;
import com.evrovan.udp.push.packet.ServerSpeedItem;
import com.evrovan.udp.push.packet.UnbindPacket;
import com.evrovan.udp.push.parser.JsonParser;
import com.evrovan.udp.push.store.ConfigPrefs;
import com.evrovan.udp.push.store.FlowStats;
import com.evrovan.udp.push.store.PushSettings;
import com.evrovan.udp.push.store.ServerPrefs;
import com.evrovan.udp.push.manager.ConnectionManager;
import com.evrovan.udp.push.manager.SessionManager;
import com.evrovan.udp.push.util.AppInfoUtils;
import com.evrovan.udp.push.util.CryptoUtil;
import com.evrovan.udp.push.util.DeviceUtil;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.NetUtil;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushSdkUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton returned by getInstance; the Context and user-agent string built by the first call are
 * reused by every later call.
 */
public class ConnManager {
	private static final String TAG = ConnManager.class.getSimpleName();
	/**
	 * disconnect and a failed server-list fetch reset the state to none, and a rejected login
	 * drops it back to Connected so another login can be sent on the same socket.
	 */
	private enum ConnState { none, isConnecting, Connected, isLogining, Logined }

	private static ConnManager instance = null;
	/**
	 * What-codes for the main handler. MSG_LOGIN_PACKET and MSG_PACKET go to sendHandler, a
	 * separate Handler, so they need not differ from these.
	 */
	private static final int MSG_GET_SERVER = 2;
	private static final int MSG_SEND_LBS_REPORT_INFO = 3;
	private static final int MSG_UPLOAD_LOG = 6;
	private static final int MSG_DYNAMIC_CONFIG = 7;
	private static final int MSG_CONNECT_SUCCEED = 4;
	private static final int MSG_CONNECT_FAILED = 5;
	private static final int MSG_HEARTBEAT_PACKET = 1;
	/**
	 * Read by handleSendMessage on the send thread; each post makes that thread try to flush the
	 * matching queue.
	 */
	static final int MSG_LOGIN_PACKET = 2563;
	static final int MSG_PACKET = 2562;

	private Context context;
	private String userAgent;
	private PushConnection connThread;
	/**
	 * Cleared when startConnect forces a disconnect for heartbeat timeout or network change, so
	 * neither check fires again until a successful login sets it back to true.
	 */
	private boolean heartbeatAlive = true;
	/**
	 * Time of the last packet received, of any type; while it is 0 the heartbeat-timeout check in
	 * startConnect is skipped.
	 */
	private long lastHeartbeatTime = 0;
	/**
	 * Milliseconds; 300000 until a login result supplies the server's interval. startConnect
	 * treats 1.5 times this value (450000 ms by default) without any packet as a dead connection.
	 */
	private int heartInterval = 300000;

	/**
	 * Loaded from prefs at each startConnect and replaced by the client id in a successful login
	 * result; error-log and LBS reports include it.
	 */
	private String clientId;

	private ConnManager(Context context) {
		this.context = context;
		userAgent = buildUserAgent();
	}

	/**
	 * Joins Build fields into one descriptive string, logged once and sent as the user-agent
	 * header on the HTTP requests made here; empty when no Context was given.
	 */
	private String buildUserAgent() {
		String userAgent = null;
		if (context == null) {
			userAgent = "";
		} else {
			userAgent = "Product: " + Build.PRODUCT;
			userAgent += ", CPU_ABI: " + Build.CPU_ABI;
			userAgent += ", TAGS: " + Build.TAGS;
			userAgent += ",VERSION_CODES.BASE:1";
			userAgent += ", MODEL: " + Build.MODEL;
			userAgent += ", SDK: " + Build.VERSION.SDK;
			userAgent += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
			userAgent += ", DEVICE: " + Build.DEVICE;
			userAgent += ", DISPLAY: " + Build.DISPLAY;
			userAgent += ", BRAND: " + Build.BRAND;
			userAgent += ", BOARD: " + Build.BOARD;
			userAgent += ", FINGERPRINT: " + Build.FINGERPRINT;
			userAgent += ", ID: " + Build.ID;
			userAgent += ", MANUFACTURER: " + Build.MANUFACTURER;
			userAgent += ", USER: " + Build.USER;
			Logger.log("TAG", userAgent);
		}
		return userAgent;
	}

	/**
	 * Created lazily by postToSendThread and torn down by release; lock guards that creation, that
	 * teardown and every access to both packet queues.
	 */
	Thread sendThread = null;
	Handler sendHandler = null;
	Object lock = new Object();

	/**
	 * Runs on the send thread, so socket writes from the flush methods happen there and not on the
	 * main handler's thread.
	 */
	private void handleSendMessage(Message msg) {
		switch (msg.what) {
		case MSG_PACKET:
			flushPacketQueue();
			break;
		case MSG_LOGIN_PACKET:
			flushLoginQueue();
			break;
		}
	}

	/**
	 * Double-checked creation: the outer null test avoids taking the lock on every post, and the
	 * inner one stops two callers from starting two threads. Each post queues one flush; extra
	 * posts only cause flushes that find the queue empty or the state not ready.
	 */
	private void postToSendThread(int msgId) {
		if (sendHandler == null) {
			synchronized (lock) {
				if (sendHandler == null) {
					sendThread = new HandlerThread("send_thread");
					sendThread.start();
					sendHandler = new Handler(((HandlerThread) sendThread)
							.getLooper()) {
						public void handleMessage(Message msg) {
							handleSendMessage(msg);
						}
					};
				}
			}
		}

		if (sendHandler != null) {
			Message msg = sendHandler.obtainMessage(msgId);
			sendHandler.sendMessage(msg);
		}
	}

	/**
	 * Filled by callers on any thread and drained on the send thread. loginQueue holds at most one
	 * packet because sendLogin adds only to an empty queue.
	 */
	private LinkedList<Packet> packetQueue = new LinkedList<Packet>();
	private LinkedList<LoginPacket> loginQueue = new LinkedList<LoginPacket>();
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first called getInstance; all state changes driven by the connection and by HTTP responses
	 * happen there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			// Every packet delivered by PushConnection arrives under this code, not only heartbeat
			// acks. The 4-byte header is split off; for example, a 10-byte packet leaves a 6-byte
			// content array for the handlers.
			case MSG_HEARTBEAT_PACKET:
				byte[] bytes = (byte[]) msg.obj;

				// The first 4 bytes are the header, its last byte is the packet type
				byte[] count = new byte[4];
				byte[] content = new byte[bytes.length - count.length];

				System.arraycopy(bytes, 0, count, 0, count.length);
				System.arraycopy(bytes, count.length, content, 0,
						bytes.length - count.length);

				// Type 14 bodies go to handleMessageData and type 20 bodies go to
				// handleResultData. Type 2 is only logged in debug builds, and every type is still
				// counted below.
				byte type = count[3];
				Logger.log("TAG", "receive data type:" + type);
				if (14 == type) {
					handleMessageData(content);
				} else if (20 == type) {
					handleResultData(content);
				} else if (Logger.DEBUG && type == 2) {
					Logger.log("Connection_Process", "Receive Heartbeat Ack");
				}
				
				Logger.logToFile(context, Logger.buildLog(1, TAG + ".handler.updateHeartTime!"));
				// Any received packet refreshes this time, so the timeout in startConnect measures
				// silence from the server rather than missing heartbeat acks.
				lastHeartbeatTime = System.currentTimeMillis();
				PushPrefs.setLastActiveTime(context, lastHeartbeatTime);
				
				// The whole packet, header included, goes into the flow statistics later sent with
				// the error log.
				FlowStats.getInstance(context).recordFlow(bytes);

				break;
			// Each failed check throws only to reach the shared catch, which resets connState to
			// none so the next startConnect can start over.
			case MSG_GET_SERVER:
				int code = msg.arg1;
				String entity = (String) msg.obj;
				try {
					if (code != 200) {
						Logger.logToFile(
								context,
								Logger.buildLog(1, TAG
										+ ".handler.getPushServer()_!=SUCC!"));
						throw new Exception();
					} else if (entity == null) {
						Logger.logToFile(
								context,
								Logger.buildLog(1, TAG
										+ ".handler.getPushServer()_entity_server=null!"));
						throw new Exception();
					} else {
						BaseResponse response = JsonParser
								.parseResponse(entity);
						if (response == null
								|| !("200"
										.equals(response.getCode()))) {
							Logger.logToFile(
									context,
									Logger.buildLog(1, TAG
											+ ".handler.getPushServer()_messageCode_error!"));
							throw new Exception();
						}

						ServerListResponse pushServerRes = JsonParser
								.parseServerList(response
										.getData());
						if (pushServerRes == null
								|| pushServerRes.getServers() == null
								|| pushServerRes.getServers().length == 0) {
							Logger.logToFile(
									context,
									Logger.buildLog(1, TAG
											+ ".handler.getPushServer()_array_error!"));
							throw new Exception();
						}

						// The stored list is cleared before saving, so servers missing from the
						// new response are dropped. The expiry is validPeriod plus now; for
						// example, validPeriod 86400000 saved at time T expires at T+86400000.
						ServerPrefs.getInstance(context).clear();
						ServerPrefs
								.getInstance(context)
								.saveServers(pushServerRes
										.getServers());
						ServerPrefs
								.getInstance(context)
								.setExpireTime(
										""
												+ (Long.parseLong(pushServerRes
														.getValidPeriod()) + System
														.currentTimeMillis()));

						// connState is still isConnecting and connThread is still null, so
						// directConnect gets past its guard. refreshNetType is false because the
						// net type was already saved before the list was requested.
						Logger.log("TAG", "MSG_GET_SERVER:directConnect");
						directConnect(NetUtil.getNetType(context),
								false);

						Logger.logToFile(context,
								Logger.buildLog(1, TAG
										+ ".handler.getPushServer()_succ!"));
					}
				} catch (Exception e) {
					connState = ConnState.none;
					Logger.logToFile(context,
							Logger.buildLog(1, TAG + ".handler.getPushServer()_fail!"));
				}
				break;
			// Only an HTTP 200 with body code "200" counts as success; it clears the collected
			// counters and replaces the 180000 ms retry time set by reportLbsInfo with a 300000 ms
			// one. On failure the shorter retry time stays.
			case MSG_SEND_LBS_REPORT_INFO:
				code = msg.arg1;
				entity = (String) msg.obj;
				SharedPreferences sp = PushPrefs.getPackagePrefs(context,
						"push_service_setting");
				if (code == 200) {
					BaseResponse response = JsonParser
							.parseResponse(entity);
					if (response != null
							&& "200".equals(response
									.getCode())) {
						if (DebugConfig.DEBUG) {
							Intent mIntent = new Intent(
									"com.push.map.report");
							// Debug-only broadcast of the five counters joined by colons, read
							// before they are removed below.
							String mReport = sp.getInt(
									"collect_data_sum", 0)
									+ ":"
									+ sp.getInt(
											"collect_counter", 0)
									+ ":"
									+ sp.getInt(
											"upload_data_sum", 0)
									+ ":"
									+ sp.getInt(
											"upload_counter", 0)
									+ ":"
									+ sp.getInt(
											"exceed_counter", 0);
							mIntent.putExtra(
									"report",
									mReport);
							context.sendBroadcast(mIntent);
						}

						SharedPreferences.Editor editor = sp.edit();
						editor.putLong("next_lbs_report_time",
								System.currentTimeMillis()
										+ 300000L);
						editor.remove("collect_data_sum");
						editor.remove("collect_counter");
						editor.remove("upload_data_sum");
						editor.remove("upload_counter");
						editor.remove("upload_data_by_3g");
						editor.remove("exceed_counter");
						editor.apply();
					}
				} else {
					Logger.logToFile(
							context,
							Logger.buildLog(1, TAG
									+ "handler.sendLbsReportInfo()_fail!"));
				}
				break;
			// flushLoginQueue sends only from Connected, so the state is set before the login
			// flush is posted.
			case MSG_CONNECT_SUCCEED:
				connState = ConnState.Connected;
				Logger.logToFile(context,
						Logger.buildLog(1, TAG + ".handler.connectSucceed!"));
				postToSendThread(MSG_LOGIN_PACKET);
				break;
			// disconnect drops connThread and resets the state, which lets a later startConnect
			// try again; PushSdk is told push state 0.
			case MSG_CONNECT_FAILED:
				disconnect();
				Logger.logToFile(context, Logger.buildLog(1, TAG + ".handler.connectfailed!"));
				PushSdk.getInstance(context).dealPushState(new Integer[]{0});
				break;
			case MSG_DYNAMIC_CONFIG:
				handleDynamicConfig(msg);
				break;
			case MSG_UPLOAD_LOG:
				if(msg.arg1 == 200){
				} else {
					
				}
				break;
			}
		}
	};
	
	/**
	 * A reply without a code field counts as success. request_cycle is added to now as
	 * milliseconds, defaulting to 86400000. sleep_cycle arrives in minutes, so 30 becomes 1800000
	 * ms, and the other limits are stored as sent. A JSON error or non-200 reply keeps the
	 * one-hour retry time set by requestDynamicConfig.
	 */
	private void handleDynamicConfig(Message msg) {
		int code = msg.arg1;
		String entity = (String) msg.obj;
		if (code != 200) {
			Logger.logToFile(context, Logger.buildLog(1,
					TAG + "handler.getDynamicConfig()_fail_http_error!"));
		} else {
			try {
				JSONObject json = new JSONObject(entity);
				if (json.has("code") && json.getInt("code") != 200) {
					Logger.logToFile(context, Logger.buildLog(1,
							TAG + "handler.getDynamicConfig()_code_err!"));
				} else {
					ConfigPrefs dc = ConfigPrefs.getInstance(context);
					if (json.has("request_cycle")) {
						long requestCycle = json.getLong("request_cycle");
						dc.setNextUpdateTime(System.currentTimeMillis() + requestCycle);
					} else {
						dc.setNextUpdateTime(System.currentTimeMillis()
								+ 86400000L);
					}
					
					if (json.has("sleep_cycle")) {
						long sleep = json.getInt("sleep_cycle") * 60 * 1000;
						dc.setSleepCycle(sleep);
					}

					if (json.has("sleep_mobile_limit")) {
						int sleep = json.getInt("sleep_mobile_limit");
						dc.setSleepMobileLimit(sleep);
					}

					if (json.has("sleep_wifi_limit")) {
						int sleep = json.getInt("sleep_wifi_limit");
						dc.setSleepWifiLimit(sleep);
					}

					if (json.has("netflow_http_mobile_limit")) {
						int netFlow = json.getInt("netflow_http_mobile_limit");
						dc.setHttpMobileLimit(netFlow);
					}

					if (json.has("netflow_http_wifi_limit")) {
						int netFlow = json.getInt("netflow_http_wifi_limit");
						dc.setHttpWifiLimit(netFlow);
					}

					if (json.has("netflow_tcp_mobile_limit")) {
						int netFlow = json.getInt("netflow_tcp_mobile_limit");
						dc.setTcpMobileLimit(netFlow);
					}

					if (json.has("netflow_tcp_wifi_limit")) {
						int netFlow = json.getInt("netflow_tcp_wifi_limit");
						dc.setTcpWifiLimit(netFlow);
					}

				}
			} catch (JSONException je) {
				if (DebugConfig.DEBUG) {
					je.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears only the main handler; flush messages already posted to the send thread still run.
	 */
	public void removeAllMessages() {
		if (handler != null) {
			handler.removeMessages(MSG_CONNECT_FAILED);
			handler.removeMessages(MSG_CONNECT_SUCCEED);
			handler.removeMessages(MSG_GET_SERVER);
			handler.removeMessages(MSG_HEARTBEAT_PACKET);
			handler.removeMessages(MSG_SEND_LBS_REPORT_INFO);
			handler.removeMessages(MSG_UPLOAD_LOG);
			handler.removeMessages(MSG_DYNAMIC_CONFIG);
		}
	}

	public static synchronized ConnManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConnManager(context);
		}
		return instance;
	}

	private ConnState connState = ConnState.none;

	/**
	 * Called repeatedly, with the network checked first. Each side job has its own try, so one
	 * failure does not stop the others or the connection attempt. directConnect true skips the
	 * sleep-cycle counting and the per-network limits.
	 */
	public void startConnect(boolean directConnect) {
		try {
			if (!isNetworkAvailable()) {
				Logger.logToFile(context, Logger.buildLog(1, TAG + ".startConnect().netDisable_"));
				disconnect();
				return;
			}
			Logger.log("TAG", "startConnect,isDirect:" + directConnect);
			long nowTime = System.currentTimeMillis();
			String webType = NetUtil.getNetType(context);

			SharedPreferences sp = PushPrefs.getPackagePrefs(
					context, "push_service_setting");
			clientId = sp.getString("client_id", "");

			long lastConnectTime = PushPrefs.getLastConnectTime(context);
			long mNextConnectTime = PushPrefs.getNextConnectTime(context);

			long mNextUpdateTime = ConfigPrefs.getInstance(context).getNextUpdateTime();
			long mSleepCycle = ConfigPrefs.getInstance(context).getSleepCycle();
			int wifiConnectLimit = ConfigPrefs.getInstance(context).getWifiConnectLimit();
			int mobileConnectLimit = ConfigPrefs.getInstance(context).getMobileConnectLimit();

			int wifiConnectNum = PushPrefs.getWifiNums(context);
			int mobileConnectNum = PushPrefs.getMobileNums(context);

			long mNextLbsReportTime = sp.getLong(
					"next_lbs_report_time", 0);
			final long mNextLogTime = sp.getLong("next_log_time",
					0);
			String lastNetType = sp.getString("last_net_type", "");
			try {
				if (PushPrefs.isMapSdkState(context)) {

					// On the first run with the map state on, the report is scheduled 300000 ms
					// out instead of being sent at once.
					if (mNextLbsReportTime == 0) {
						mNextLbsReportTime = 300000L + nowTime;
						sp.edit()
								.putLong("next_lbs_report_time",
										mNextLbsReportTime)
								.apply();
					}

					// A report is sent when due, or when the stored time is more than 604800000 ms
					// (seven days) ahead, which treats a clock set back as due; with now=1000 and
					// next=700001000 it reports.
					if (nowTime > mNextLbsReportTime
							|| mNextLbsReportTime > 604800000L + nowTime) {
						reportLbsInfo();
					}
					ConnectionManager.getInstance().init();
				}
			} catch (Exception e) {
				Logger.logToFile(context, Logger.buildLog(0, TAG + ".startConnect()-LBS-" + Logger.getStackTrace(e)));
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}

			try {
				if (PushPrefs.isActiveEnabled(context)) {
					SessionManager.getInstance(context).update();
				}
				if (PushPrefs.isErrologUploadFlag(context)) {
					// Uses the same due-or-far-future test and also needs Wi-Fi. uploadErrorLog
					// moves the next time a day ahead, so on mobile the check is simply repeated
					// on every call.
					if (nowTime > mNextLogTime
							|| nowTime + 604800000L < mNextLogTime) {
						if ("wifi".equals(webType)) {
							Logger.logToFile(context, Logger.buildLog(2, TAG + ".startConnect().sendErrorLogInfo!"));
							uploadErrorLog();
						}
					}
				}
			} catch (Exception e) {
				Logger.logToFile(context, Logger.buildLog(0, TAG + ".startConnect()-active-" + Logger.getStackTrace(e)));
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}

			/**
			 * 上传日志文件功能逻辑
			 */
			try {
				// uploadLogFile moves the next time forward only when the log file exists, so
				// without the file this test passes again on every Wi-Fi call.
				if (PushPrefs.isCommlogUploadFlag(context)) {
					if (nowTime > PushPrefs.getCommlogUploadNextTime(context)
							|| nowTime + 604800000L < PushPrefs.getCommlogUploadNextTime(context)) {
						if ("wifi".equals(webType)) {
							Logger.logToFile(context, Logger.buildLog(2, TAG + ".startConnect().sendErrorLogInfo!"));
							uploadLogFile();
						}
					}
				}
			} catch (Exception e) {
				Logger.logToFile(context, Logger.buildLog(0, TAG + ".startConnect()-commonlog-info-" + Logger.getStackTrace(e)));
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}

			// With the default interval the cut-off is 450000 ms since the last packet; for
			// example, a last packet at 0 and now at 460000 disconnects. disconnect resets
			// connState, so this same call can go on to reconnect below.
			if (lastHeartbeatTime != 0) {
				if (nowTime - lastHeartbeatTime > heartInterval * 1.5
						&& heartbeatAlive) {
					Logger.logToFile(context, Logger.buildLog(2, TAG + ".startConnect().heartTimeOut!"));
					disconnect();
					heartbeatAlive = false;
				}
			}
			// lastNetType is the type saved by directConnect before its last attempt; a different
			// current type forces a fresh connection on the new network.
			if (!webType.equals(lastNetType) && heartbeatAlive) {
				Logger.logToFile(context, Logger.buildLog(2, TAG + ".startConnect().netChanged!"));
				disconnect();
				heartbeatAlive = false;
			}

			// A connection starts only when idle: no attempt or session in progress, no live
			// thread, and no server-ordered sleep. The sleep is ignored when its end is more than
			// 86400000 ms ahead.
			if (connState != ConnState.none) {
				Logger.logToFile(context, Logger.buildLog(1, TAG + ".startConnect().processNotNone!!" + connState));
			} else if (connThread != null && connThread.isAlive()) {
				Logger.logToFile(context, Logger.buildLog(1, TAG + ".startConnect().isConnected!!"));
			} else if (nowTime < mNextConnectTime
					&& nowTime + 86400000L > mNextConnectTime) {
				Logger.logToFile(context, Logger.buildLog(1, "ConnManager.startConnect()_nowTime<nextConnectTime!!!"));
			} else {
				// Dynamic config is refreshed when it was never fetched, is overdue, or is more
				// than seven days ahead; a failure is logged and the connection attempt continues.
				if (mNextUpdateTime == 0 || nowTime > mNextUpdateTime
						|| nowTime + 604800000L < mNextUpdateTime) {
					try {
						requestDynamicConfig();
					} catch (Exception e) {
						Logger.logToFile(context, Logger.buildLog(0, TAG + ".startConnect()-getDynamicConfig-" + Logger.getStackTrace(e)));
						if (DebugConfig.DEBUG) {
							e.printStackTrace();
						}
					}
				}

				if (directConnect) {
					Logger.logToFile(context, Logger.buildLog(1, TAG + ".startConnect().directConnect!"));
					directConnect(webType, true);
				} else {
					// A last-connect time in the future is reset to now. The local lastConnectTime
					// keeps the old value, so this call still counts against the current limits.
					if (nowTime < lastConnectTime) {
						Logger.logToFile(context, Logger.buildLog(2, "ConnManager.startConnect()_changeTime!"));
						PushPrefs.setLastConnectTime(context, nowTime);
					} // end of if
					// Once a full sleep cycle has passed, counting restarts at 1 for the current
					// network and 0 for the other. Otherwise the count goes up by one and, past
					// the limit, the call returns without connecting; with wifiConnectLimit 5 the
					// sixth Wi-Fi attempt in one cycle is skipped.
					if (nowTime > lastConnectTime + mSleepCycle) {

						PushPrefs.setLastConnectTime(context, nowTime);
						Logger.logToFile(context, Logger.buildLog(2, "ConnManager.startConnect()_newSleepCycle!"));

						int wifiNum = "wifi".equals(webType) ? 1 : 0;
						int mobileNum = "wifi".equals(webType) ? 0 : 1;
						PushPrefs.setWifiNums(context, wifiNum);
						PushPrefs.setMobileNums(context, mobileNum);
					} else if ("wifi".equals(webType)) {
						// A count above 1000 is stored as 1000, so the stored value never rises
						// past 1001.
						wifiConnectNum = wifiConnectNum > 1000 ? 1000
								: (wifiConnectNum + 1);
						PushPrefs.setWifiNums(context, wifiConnectNum);
						if (wifiConnectNum > wifiConnectLimit) {
							Logger.logToFile(context, Logger.buildLog(0, "ConnManager.startConnect()_wifiConnectNum="
									+ wifiConnectNum));
							return; // wifi连接次数超过上限,静默
						}
					} else {
						mobileConnectNum = mobileConnectNum > 1000 ? 1000
								: (mobileConnectNum + 1);
						PushPrefs.setMobileNums(context, mobileConnectNum);
						if (mobileConnectNum > mobileConnectLimit) {
							Logger.logToFile(context, Logger.buildLog(0, "ConnManager.startConnect()_mobileConnectNum="
									+ mobileConnectNum));
							return; // 2g/3g连接次数超过上限,静默
						}
					}

					directConnect(webType, true);
				}
			}

		} catch (Exception e) {
			Logger.logToFile(context, Logger.buildLog(0, TAG + ".startConnect()-" + Logger.getStackTrace(e)));
			disconnect();
		}
	}

	/**
	 * With no connThread this only resets the state and the connected flag. Queued packets are
	 * kept, so they go out after the next login.
	 */
	public void disconnect() {
		connState = ConnState.none;
		PushPrefs.setConnected(context, false);
		if (connThread != null) {
			connThread.disconnect();
			connThread = null;
		}
		Logger.log("TAG", " PreferencesUtil.setIsConnected false");
	}

	/** Stops the connection and the send thread; called when the push service ends. */
	public void release() {
		removeAllMessages();
		disconnect();
		// The fields are reset under the same lock that postToSendThread uses, so a later post
		// builds a new send thread.
		synchronized (lock) {
			if (sendThread != null) {
				((HandlerThread) sendThread).quit();
				sendThread = null;
				sendHandler = null;
			}
		}
	}

	public boolean isLogined() {
		return connState == ConnState.Logined;
	}

	/**
	 * Returns at once while any connThread exists. Without a valid server list it only sends the
	 * HTTP request, and the MSG_GET_SERVER handler calls back here when the list arrives. When no
	 * speed-sorted list exists yet, a ServerSpeedTask measures the servers for later calls while
	 * this call uses the unsorted stored list.
	 */
	private void directConnect(String webType, boolean refreshNetType) {
		Logger.log("TAG","directConnect():" + webType
								+ ",refreshNetType:" + refreshNetType);
		if (connThread != null) {
			return;
		} else {
			connState = ConnState.isConnecting;
			if (refreshNetType) {
				PushPrefs.setLastNetType(
						context, NetUtil.getNetType(context));// 连接前保存网络类型
			}

			if (!isServerListValid()) {
				requestPushServers();
			} else {
				ServerAddress[] servers = null;
				if ("wifi".equals(webType)) {
					servers = ServerPrefs.getInstance(context)
							.getSortedServers(true);
					if (servers == null || servers.length == 0) {
						new ServerSpeedTask(true).execute();
					}
				} else if ("mobile".equals(webType)) {
					servers = ServerPrefs.getInstance(context)
							.getSortedServers(false);
					if (servers == null || servers.length == 0) {
						new ServerSpeedTask(false).execute();
					}
				}

				if (servers == null || servers.length == 0) {
					servers = ServerPrefs.getInstance(context).getServers();
				}

				connectToServers(servers);
			}
		}
	}

	/**
	 * The list is valid only when its expiry lies between now and 604800000 ms ahead and at least
	 * one server is stored. An expiry that does not parse as a long throws to the caller, whose
	 * catch resets the state.
	 */
	private boolean isServerListValid() {
		return !(Long.parseLong(ServerPrefs.getInstance(context)
				.getExpireTime()) < System.currentTimeMillis()
				|| Long.parseLong(ServerPrefs.getInstance(context).getExpireTime()) > System
						.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7
				|| ServerPrefs.getInstance(context).getServers() == null || ServerPrefs
				.getInstance(context).getServers().length == 0);
	}

	/**
	 * The listener is set before start, so the new thread's first events already reach the
	 * handler.
	 */
	private void connectToServers(ServerAddress[] servers) {
		connThread = new PushConnection(servers, context);
		setConnectListener();
		connThread.start();
	}

	/**
	 * Each callback only posts to the main handler, whatever thread PushConnection calls it from,
	 * so connState changes stay on that handler.
	 */
	private void setConnectListener() {
		if (connThread != null) {
			connThread.setListener(new ConnectionListener() {
				@Override
				public void onDisconnected() {
					handler.sendEmptyMessage(MSG_CONNECT_FAILED);
				}

				@Override
				public void onConnected() {
					handler.sendEmptyMessage(MSG_CONNECT_SUCCEED);
				}

				@Override
				public void onPacketReceived(byte[] message) {
					Message.obtain(handler, MSG_HEARTBEAT_PACKET, message)
							.sendToTarget();
				}
			});
		}
	}

	/**
	 * A new login packet is dropped while an earlier one is still queued. The flush sends only
	 * from Connected; otherwise the packet waits for MSG_CONNECT_SUCCEED to post the flush again.
	 */
	public void sendLogin(String clientType, String appKey, long userId,
			String appVersion) {
		LoginPacket loginPacket = new LoginPacket();
		loginPacket.setUserId(userId);
		loginPacket.setClientType(clientType);
		loginPacket.setAppKey(appKey);
		loginPacket.setAppVersion(appVersion);
		loginPacket.setSdkVersion("4.2");
		loginPacket.setExtra("-2");
		loginPacket.setSettings(PushSettings.getInstance(context).getSettings());

		synchronized (lock) {
			if (loginQueue.isEmpty()) {
				loginQueue.offer(loginPacket);
			}
		}
		postToSendThread(MSG_LOGIN_PACKET);
	}

	/**
	 * A bind is ignored when a queued packet has the same key, which is user, client type, app
	 * key, channel, version and id joined by dashes, such as 42-android-k-c-1.0-x. A JSON error
	 * leaves encryptData null and the packet is still queued.
	 */
	public void sendBind(long userId, String clientType, String appKey,
			String Channel, String version, String id) {
		BindPacket packet = null;
		Packet packetData;
		synchronized (lock) {
			if (packetQueue != null) {
				Iterator<Packet> iter = packetQueue.iterator();
				while (iter.hasNext()) {
					packetData = iter.next();
					
					// Avoid duplicated bind packets
					if ((userId + "-" + clientType + "-" + appKey + "-"
							+ Channel + "-" + version + "-" + id).equals(packetData.getKey())) {//先判断列表中是否已经存在同样的bind包
						Logger.log("TAG", "sendBindPacket hit return");
						return;
					}
				}
			}
		}

		packet = new BindPacket();
		packet.setClientType(clientType);
		packet.setUserId(userId);
		packet.setChannel(Channel);
		packet.setAppKey(appKey);
		packet.setVersion(version);

		String json = packet.toJson();
		JSONObject json_o;
		String encryptData = null;
		try {
			json_o = new JSONObject(json);
			// id is passed as the second argument to CryptoUtil.encrypt.
			encryptData = CryptoUtil.encrypt(json_o, id);
		} catch (JSONException e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}
		packet.setEncryptData(encryptData);

		packetData = new Packet();
		packetData.setType(12);
		packetData.setData(packet.toPacketString());
		
		packetData.setKey(userId + "-" + clientType + "-" + appKey + "-" + Channel
				+ "-" + version + "-" + id);
		Logger.log("TAG", "PACKET_TYPE_BIND:" + packetData.getData());
		enqueuePacket(packetData);

		if (Logger.DEBUG) {
			Logger.log("Connection_Process", "Bind to: " + userId + ", app : "
					+ Channel);
		}
	}

	/**
	 * Unlike sendBind there is no duplicate check and no key, so repeated calls queue repeated
	 * packets.
	 */
	public void sendUnbind(long userId, String id, String appKey) {
		UnbindPacket packet = new UnbindPacket();
		packet.setUserId(userId);
		packet.setAppKey(appKey);

		JSONObject json_o;
		String json = packet.toJson();
		String encryptData = null;
		try {
			json_o = new JSONObject(json);
			encryptData = CryptoUtil.encrypt(json_o, id);
		} catch (JSONException e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}
		packet.setEncryptData(encryptData);

		Packet pData = new Packet();
		pData.setType(18);
		pData.setData(packet.toPacketString());

		enqueuePacket(pData);
	}

	/**
	 * The debug broadcast reports the body length plus 4, the header length used when parsing
	 * received packets. sname is the second argument to CryptoUtil.encrypt.
	 */
	public void sendActive(long cid, String sname, String app) {
		ActivePacket packet = new ActivePacket();
		packet.setClientId(cid);
		packet.setApp(app);

		JSONObject json_o;
		String json = packet.toJson();
		String encryptData = null;
		try {
			json_o = new JSONObject(json);
			encryptData = CryptoUtil.encrypt(json_o, sname);
		} catch (JSONException e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}
		packet.setEncryptData(encryptData);

		Packet pData = new Packet();
		pData.setType(13);
		pData.setData(packet.toPacketString());
		
		sendLogBroadcast("Active : " + app + " : " + (pData.getData().getBytes().length + 4));

		enqueuePacket(pData);
	}

	/**
	 * Builds the same packet as sendActive but with wire type 17.
	 */
	public void sendInactive(long cid, String sname, String app) {
		ActivePacket packet = new ActivePacket();
		packet.setClientId(cid);
		packet.setApp(app);

		JSONObject json_o;
		String json = packet.toJson();
		String encryptData = null;
		try {
			json_o = new JSONObject(json);
			encryptData = CryptoUtil.encrypt(json_o, sname);
		} catch (JSONException e) {
			if (DebugConfig.DEBUG) {
				e.printStackTrace();
			}
		}
		packet.setEncryptData(encryptData);

		Packet pData = new Packet();
		pData.setType(17);
		pData.setData(packet.toPacketString());
		
		sendLogBroadcast("InActive : " + app + " : " + (pData.getData().getBytes().length + 4));

		enqueuePacket(pData);
	}

	/**
	 * A type-1 packet with no data; like every non-login packet it waits in the queue until
	 * Logined.
	 */
	public void sendHeartbeat() {
		Packet pData = new Packet();
		pData.setType(1);
		enqueuePacket(pData);
	}

	/**
	 * Queued as type 16, with the body built by LogPacket.toReportData.
	 */
	public void sendLogReport(long userId, String deviceId) {
		LogPacket p = new LogPacket();
		p.setUserId(userId);
		p.setDeviceId(deviceId);
		Packet pData = new Packet();
		pData.setType(16);
		pData.setData(p.toReportData());
		enqueuePacket(pData);
	}
	
	public void sendCommonLog(String deviceId){
		CommonLogPacket commPacket = new CommonLogPacket();
		commPacket.setDeviceId(deviceId);
		Packet pData = new Packet();
		pData.setData(commPacket.buildData());
		pData.setType(15);
		enqueuePacket(pData);
	}
	
	/**
	 * Queued as type 21, with the body built by CustomPacket.toMessageData.
	 */
	public void sendCustomMessage(int messageId, String content) {
		CustomPacket packet = new CustomPacket();
		packet.setMessageId(messageId);
		packet.setContent(content);
		
		Packet pData = new Packet();
		pData.setType(21);
		pData.setData(packet.toMessageData());
		
		enqueuePacket(pData);
	}

	/**
	 * When more than 200 packets are queued, the oldest is dropped before adding, so the queue
	 * never holds more than 201.
	 */
	private void enqueuePacket(Packet pData) {
		synchronized (lock) {
			int size = packetQueue.size();
			if (size > 200) {
				packetQueue.poll();
			}

			packetQueue.offer(pData);
		}
		postToSendThread(MSG_PACKET);
	}

	
	/**
	 * Needs network, Connected and a live thread; otherwise the packet stays queued. Net info is
	 * set first because it is also the second argument to CryptoUtil.encrypt. The state moves to
	 * isLogining before sending, so later flushes do nothing until a result arrives.
	 */
	private void flushLoginQueue()
	{
		if (isNetworkAvailable() && connState == ConnState.Connected&& connThread != null && connThread.isAlive()) {
			LoginPacket loginPacket;
			synchronized (lock) {
				if (loginQueue.isEmpty()) return;
				loginPacket = loginQueue.poll();
			}
			loginPacket.setNetInfo(NetUtil.getNetInfo(context));

			String json = loginPacket.toJson();
			JSONObject json_o;
			String encryptData = null;
			try {
				json_o = new JSONObject(json);
				encryptData = CryptoUtil.encrypt(json_o, loginPacket.getNetInfo());
				
			} catch (JSONException e) {
				String error = Logger.getStackTrace(e);
				Logger.logToFile(context, TAG +".checkLoginList()-jsonException:" + error);
				Logger.logError(context, TAG +".checkLoginList()-jsonException:" + error);
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}
			loginPacket.setEncryptData(encryptData);

			String data = loginPacket.toPacketString();

			Packet packetData = new Packet();
			packetData.setData(data);
			packetData.setType(11);

			connState = ConnState.isLogining;
			sendPacket(packetData);
			if (Logger.DEBUG) {
				Logger.log("Connection_Process", "Login : " + data);
			}
		}
	}
	
	/**
	 * Flush queued request packets
	 */
	private void flushPacketQueue()
	{
		// The queue is drained while holding lock, so enqueue callers wait during the writes.
		// Packets queued before login stay until handleResultDetail posts a flush on login
		// success.
		if (isNetworkAvailable()&&connState == ConnState.Logined&&connThread != null&&connThread.isAlive())
		{
			synchronized (lock) {
				if (!packetQueue.isEmpty()) {
					Packet pData;
					while ((pData = packetQueue.poll()) != null) {
						sendPacket(pData);
					}
					packetQueue.clear();
				}
			}
		}

	}

	/**
	 * connThread is copied to a local, so a disconnect that nulls the field between the check and
	 * the call does not hit a null reference.
	 */
	private synchronized void sendPacket(Packet pData) {
		PushConnection conn = connThread;
		if (conn != null && conn.isAlive()) {
			conn.sendPacket(pData);
		}
	}

	/**
	 * Only the NetUtil types wifi and mobile count as online; any other value stops startConnect
	 * and both flushes.
	 */
	private boolean isNetworkAvailable() {
		Logger.log("TAG", "isNetConnected()");
		String webType = NetUtil.getNetType(context);
		Logger.log("TAG", "webType:" + webType);
		return ("wifi".equals(webType) || "mobile".equals(webType));
	}

	/**
	 * The body is decoded as UTF-8 JSON and passed to PushSdk; any exception, including a parse
	 * failure, drops the connection.
	 */
	private void handleMessageData(byte[] data) {
		if (data != null) {
			try {
				String json = new String(data, "UTF-8");
				if (Logger.DEBUG) {
					Logger.log("Connection_Process", "Receive Msg --- " + json);
				}
				Logger.logToFile(context, Logger.buildLog(0, "handleMessage_" + json));
				PushMessage message = JsonParser
						.parsePushMessage(json);
				onPushMessage(message);
			} catch (Exception e) {
				Logger.logToFile(context, Logger.buildLog(0, TAG + ".handleMsg().Exception."
						+ Logger.getStackTrace(e)));
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
				disconnect();
			}
		}
	}

	private void onPushMessage(PushMessage pm) {
		PushSdk.getInstance(context).dealMessage(pm);
		PushPrefs.setConnected(context, true);
	}

	/**
	 * Success means a result code of 200; a null parse result is ignored, and any exception drops
	 * the connection.
	 */
	private void handleResultData(byte[] data) {
		if (data != null) {
			try {
				String json = new String(data, "UTF-8");
				Logger.logToFile(context,
						Logger.buildLog(0, "handleResult_" + json));
				ResultPacket result = JsonParser.parseResult(json);
				if (result != null) {
					if ("200".equals(""
							+ result.getCode())) {
						handleResultDetail(true, result.getType(), result);
					} else {
						handleResultDetail(false, result.getType(), result);
					}
				}
			} catch (Exception e) {
				Logger.logToFile(context, Logger.buildLog(0, TAG + ".handleResult().Exception."
						+ Logger.getStackTrace(e)));
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
				disconnect();
			}
		}
	}

	private void handleResultDetail(boolean rst, String type,
			ResultPacket result) {
		Logger.log("TAG", "result:" + type + " packet:" + result.toString());
		if (rst) {
			if ("login".equals(type)) {
				// heartbeatAlive is set again so startConnect's timeout and network-change checks
				// apply to this session.
				connState = ConnState.Logined;
				heartbeatAlive = true;
				Logger.logToFile(context, Logger.buildLog(1,
						TAG + ".handleResultDetail().loginsucceed!"));

				PushPrefs.setConnected(context, true);
				PushSdk.getInstance(context).dealPushState(new Integer[]{1});
				clientId = result.getClientId();
				PushPrefs.setClientId(context, clientId);

				String duration = result.getHeartbeatInterval();
				// The pattern [0-9]* also matches an empty string, hence the isEmpty test before
				// parsing. "240" gives 240000 ms, which makes startConnect's timeout 360000 ms.
				boolean resultDur = Pattern.compile("[0-9]*")
						.matcher(duration).matches();
				if (resultDur && !TextUtils.isEmpty(duration)) {
					if (Integer.parseInt(duration) > 0) {
						this.heartInterval = Integer.parseInt(duration) * 1000;// 心跳时间间隔（服务器下发）
						PushSdk.getInstance(context).startHeartbeat(
								Integer.parseInt(duration) * 1000);
					}
				}

				// Now Logined, so packets queued while connecting are flushed.
				postToSendThread(MSG_PACKET);
			} else if ("bind".equals(type)) {
				Logger.logToFile(context,
						Logger.buildLog(1, TAG + ".handleResultDetail()_bindsucceed!"));
				PushSdk.getInstance(context).dealBind(result);
			} else if ("unbind".equals(type)) {

			}
		} else {
			if ("login".equals(type)) {//登录失败
				// Back to Connected, so a later login flush can use the same connection unless a
				// case below disconnects.
				connState = ConnState.Connected;
				Logger.logToFile(context,
						Logger.buildLog(0, TAG + ".handleResultDetail().loginfailed!"));
				if (result == null) {
					disconnect();
				} else {
					Logger.logToFile(
							context,
							Logger.buildLog(0, TAG
									+ ".handleResultDetail()_loginfailed!-"
									+ result.toString()));
					switch (result.getCode()) {
					// Server-ordered sleep given in minutes: 10 sets the next connect time to now
					// plus 600000 ms, which startConnect honors. Zero keeps the connection as it
					// is.
					case 1017: // sleep
						if (Pattern.compile("[0-9]*")
								.matcher(result.getSleepTime()).matches()) {
							long sleepTime = Long.parseLong(result.getSleepTime()); // 以分钟为单位
							if (sleepTime > 0) {
								PushPrefs.setNextConnectTime(context, sleepTime
										* 60 * 1000 + System.currentTimeMillis());
								disconnect();
							}
						}
						break;
					case 1018:
						// Gets a new udid, clears the bind prefs and empties both queues before
						// disconnecting.
						DeviceUtil.resetUdid(context);
						PushSdkUtil.clearBindPrefs(context);
						synchronized (lock) {
							packetQueue.clear();
							loginQueue.clear();
						}
						disconnect();
						break;
					// The posted flush finds the state none after disconnect and does nothing
					// until a new connection reaches Connected.
					default:
						disconnect();
						postToSendThread(MSG_LOGIN_PACKET);
						break;
					}
				}
			} else if ("bind".equals(type)) {
				Logger.logToFile(context,
						Logger.buildLog(0, TAG + ".handleResultDetail()_bindfailed!"));
				if (result == null) {
					disconnect();
				} else {
					Logger.logToFile(
							context,
							Logger.buildLog(0, TAG
									+ ".handleResultDetail()_bindfailed!-"
									+ result.toString()));

					// Only code 1018 has special handling here, the same reset as for a failed
					// login; other bind failures are just logged.
					if (result.getCode() == 1018) {
						DeviceUtil.resetUdid(context);
						PushSdkUtil.clearBindPrefs(context);
						synchronized (lock) {
							packetQueue.clear();
							loginQueue.clear();
						}
						disconnect();
					}
				}
			} else if ("unbind".equals(type)) {
			}
		}
	}

	/**
	 * The response is handled by MSG_GET_SERVER on the main handler, which saves the list and
	 * resumes directConnect.
	 */
	private void requestPushServers() {
		HttpRequester getServersHttpRequester = new HttpRequester(
				context,
				"https://config.pushservice.example/config/pushserver.do",
				10,
				new HttpCallback() {
					@Override
					public void onResponse(int code, String entity) {
						if (Logger.DEBUG) {
							Logger.log("Connection_Process",
									"Get Push Servers: " + entity);
						}
						Message msg = Message.obtain(handler, MSG_GET_SERVER, code, 0,
								entity);
						msg.sendToTarget();
					}
				});
		getServersHttpRequester.addHeader("user-agent", userAgent);
		getServersHttpRequester.addParam("udid", DeviceUtil.getUdid(context));

		getServersHttpRequester.addParam("conn-type",
						"array");
		getServersHttpRequester.execute();
	}
	
	/**
	 * Attaches the file under the name upload without a callback, and schedules the next upload a
	 * day ahead whatever the result; nothing is sent when the file is absent.
	 */
	private void uploadLogFile() {
		File logFile = new File(context.getFilesDir(), "file_log.txt"); 
		if(logFile.exists()) {
			HttpRequest request = new HttpRequest(0, 11, "https://pull.pushservice.example/report/push_operation.do", null);
			request.addFile("upload", logFile);
			request.execute();
			
			PushPrefs.setCommlogUploadNextTime(context, System.currentTimeMillis() + 86400000L);
		}
	}

	private void uploadErrorLog() {
		ErrorLogPacket packet = new ErrorLogPacket();
		String uuid = DeviceUtil.getUdid(context);
		// Ids with this prefix also carry app info; all ids are sent as the uuid.
		if (!TextUtils.isEmpty(uuid) && uuid.startsWith("SOGOU")) {
			packet.setAppInfo(AppInfoUtils.getAppInfo(context));
			packet.setUuid(uuid);
		} else {
			packet.setUuid(uuid);
		}
		packet.setClientId(clientId);
		packet.setErrorLog(Logger.getErrorLog(context));

		HttpRequester uploadErrorLogRequester = new HttpRequester(context,
				"https://pull.pushservice.example/report/log.do",
				11,
				new HttpCallback() {

					@Override
					public void onResponse(int code, String response) {
						Message msg = Message.obtain(handler, MSG_UPLOAD_LOG, code,
								0, response);
						msg.sendToTarget();
					}
				});

		uploadErrorLogRequester.addHeader("user-agent", userAgent);
		uploadErrorLogRequester.addParam("data",
				packet.toJson());
		
		// Flow statistics gathered from received packets travel with the error log.
		FlowStats flowStats = FlowStats.getInstance(context);
		uploadErrorLogRequester.addParam("netFlow", flowStats.getStats().toString());

		String tempStr = PushSdkUtil.getEncodedPackageNames(context);
		if (!TextUtils.isEmpty(tempStr)) {
			JSONObject pushApps = new JSONObject();
			try {
				pushApps.put("encryptVersion", "1.0");
				pushApps.put("data", tempStr);
			} catch (JSONException je) {
				if (DebugConfig.DEBUG) {
					je.printStackTrace();
				}
			}
			uploadErrorLogRequester.addParam("pushApps", pushApps.toString());
		}

		uploadErrorLogRequester.execute();

		// The next upload is scheduled a day ahead as soon as the request is sent, whatever the
		// response.
		final long nextTime = System.currentTimeMillis()
				+ 86400000L;
		PushPrefs.setNextLogTime(context, nextTime);
	}

	/**
	 * Sends the collected counters and at once sets the next report 180000 ms ahead, so repeated
	 * startConnect calls do not resend while waiting. A successful reply moves it to 300000 ms.
	 */
	private void reportLbsInfo() {
		SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting");

		JSONObject json = new JSONObject();
		try {
			json.put("UUID", DeviceUtil.getUdid(context));
			json.put("clientId", clientId);
			json.put("appId", AppInfo.getInstance().getAppId());
			json.put("collect_data_sum",
					sp.getInt("collect_data_sum", 0));
			json.put("collect_counter",
					sp.getInt("collect_counter", 0));
			json.put("upload_data_sum",
					sp.getInt("upload_data_sum", 0));
			json.put("upload_counter",
					sp.getInt("upload_counter", 0));
			json.put("exceed_counter",
					sp.getInt("exceed_counter", 0));
		} catch (JSONException je) {
			if (DebugConfig.DEBUG) {
				je.printStackTrace();
			}
		}

		HttpRequest request = new HttpRequest(0, 11,
				"https://pull.pushservice.example/report/consumption", new HttpCallback() {

					@Override
					public void onResponse(int code, String response) {
						Message msg = Message.obtain(handler, MSG_SEND_LBS_REPORT_INFO, code,
								0, response);
						msg.sendToTarget();
					}
				});
		HttpHeaders headers = request.getHeaders();
		HttpParams params = request.getParams();
		headers.put("user-agent", userAgent);
		params.put("data", json.toString());
		request.execute();

		final long nextTime = System.currentTimeMillis()
				+ 180000L;
		sp.edit().putLong("next_lbs_report_time", nextTime)
				.apply();
	}

	private void requestDynamicConfig() {
		// Set before sending, so a failed or unanswered request is retried after an hour rather
		// than on every startConnect; a successful reply replaces it.
		ConfigPrefs.getInstance(context).setNextUpdateTime(
				System.currentTimeMillis() + 3600000L);

		JSONObject json = new JSONObject();
		try {
			json.put("udid", DeviceUtil.getUdid(context));
		} catch (JSONException je) {
			if (DebugConfig.DEBUG) {
				je.printStackTrace();
			}
		}

		HttpRequest request = new HttpRequest(0, 10,
				"https://config.pushservice.example/config/sdk", new HttpCallback() {

					@Override
					public void onResponse(int code, String response) {
						Message msg = Message.obtain(handler,
								MSG_DYNAMIC_CONFIG, code, 0, response);
						msg.sendToTarget();
					}
				});
		HttpHeaders headers = request.getHeaders();
		HttpParams params = request.getParams();
		headers.put("user-agent", userAgent);
		params.put("data", json.toString());
		request.execute();
	}

	/**
	 * Debug builds only; sends the text as a local broadcast extra.
	 */
	private void sendLogBroadcast(String log) {
		if (DebugConfig.DEBUG) {
			Intent sentIntent = new Intent("com.push.log");
			sentIntent.putExtra("log", log);
			context.sendBroadcast(sentIntent);
		}
	}

	/**
	 * Measures TCP connect time to each stored server with a 10000 ms timeout. A failed connect
	 * records its elapsed time plus 10000 ms, so it never scores below 10000. Items are sorted by
	 * ServerSpeedItem's natural order, which requires it to be Comparable, and saved per network
	 * type for later directConnect calls.
	 */
	class ServerSpeedTask extends AsyncTask<Object, Object, Object> {

		private boolean isWifi;

		public ServerSpeedTask(boolean isWifi) {
			this.isWifi = isWifi;
		}

		@Override
		protected Object doInBackground(Object... objects) {
			ServerAddress[] serversAdd = ServerPrefs
					.getInstance(context).getServers();
			if (serversAdd != null && serversAdd.length != 0) {
				ServerSpeedItem[] ssItems = new ServerSpeedItem[serversAdd.length];
				String itemHost = null;
				int itemPort = 0;
				ServerSpeedItem ssItem = null;
				for (int i = 0; i < serversAdd.length; i++) {
					itemHost = serversAdd[i].getHost();
					itemPort = Integer.parseInt(serversAdd[i].getPort());
					Socket socket = null;
					long startTime = 0L;
					long endTime = 0L;

					try {
						startTime = System.currentTimeMillis();
						socket = new Socket();
						InetSocketAddress socketAdd = new InetSocketAddress(
								itemHost, itemPort);
						socket.connect(socketAdd, 10000);
						endTime = System.currentTimeMillis();
					} catch (Exception e) {
						endTime = System.currentTimeMillis() + 10000L;
					}
					// The socket exists even when connect fails, so it is closed in both cases and
					// close errors are ignored.
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception ignored) {
						}
					}
					ssItem = new ServerSpeedItem();
					ssItem.setHost(serversAdd[i].getHost());
					ssItem.setPort(serversAdd[i].getPort());
					ssItem.setTime(endTime - startTime);
					Logger.logToFile(context, "itemHost:"+ssItem.getHost()+",itemPort:"+ssItem.getPort()+",itemTime:"+ssItem.getTime());
					ssItems[i] = ssItem;
				}
				Arrays.sort(ssItems);
				ServerPrefs.getInstance(context).saveSpeedResults(
								isWifi, ssItems);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
		}

	}
}
