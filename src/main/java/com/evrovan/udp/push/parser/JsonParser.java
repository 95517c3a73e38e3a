package com.evrovan.udp.push.parser;

import com.evrovan.udp.push.packet.BaseResponse;
import com.evrovan.udp.push.packet.PushMessage;
import com.evrovan.udp.push.packet.ResultPacket;
import com.evrovan.udp.push.packet.ServerAddress;
import com.evrovan.udp.push.packet.ServerListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the server's JSON; each method returns null when the text isn't what it expects. */
public class JsonParser {

    public static BaseResponse parseResponse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            BaseResponse response = new BaseResponse();
            response.setCode(json.optString("code", null));
            response.setData(json.optString("data", null));
            return response;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** {"validPeriod":"ms","servers":[{"host":..,"port":..},..]} */
    public static ServerListResponse parseServerList(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONArray array = json.getJSONArray("servers");
            ServerAddress[] servers = new ServerAddress[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                servers[i] = new ServerAddress(item.getString("host"), item.getString("port"));
            }
            ServerListResponse response = new ServerListResponse();
            response.setServers(servers);
            response.setValidPeriod(json.optString("validPeriod", "0"));
            return response;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static PushMessage parsePushMessage(String text) {
        try {
            JSONObject json = new JSONObject(text);
            PushMessage message = new PushMessage();
            message.setAppId(json.optString("app_id", null));
            message.setMessageId(json.optString("message_id", null));
            message.setMessageKey(json.optString("message_key", null));
            message.setType(json.optString("type", null));
            message.setPayload(json.optString("payload", null));
            message.setSendTimes(json.optString("send_times", null));
            message.setData(json.optString("data", null));
            return message;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static ResultPacket parseResult(String text) {
        try {
            JSONObject json = new JSONObject(text);
            ResultPacket result = new ResultPacket();
            result.setCode(json.optInt("code", 0));
            result.setType(json.optString("type", null));
            result.setClientId(json.optString("clientid", null));
            result.setHeartbeatInterval(json.optString("heartbeat", ""));
            result.setSleepTime(json.optString("sleep", ""));
            result.setAppId(json.optString("app_id", null));
            result.setMessage(json.optString("msg", null));
            return result;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
