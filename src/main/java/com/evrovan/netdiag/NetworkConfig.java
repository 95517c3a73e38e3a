/*
 * Holds a process-wide network diagnostic config: a config IP, a pingback host, a sampling percent
 * and a url list. getInstance() returns null until load() receives a non-null object, and each
 * such call replaces the instance.
 */
package com.evrovan.netdiag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkConfig {

    private String cfgIp;
    private String pingbackHost;
    /**
     * Read by NetworkInfoUploader as a sampling share compared with a random value from 0 to 99: 0
     * disables uploads, and 100 or more always samples.
     */
    private int percent;
    private List<String> urls;

    /**
     * Assigned only inside load(); null before the first non-null call.
     */
    private static NetworkConfig instance;

    public static NetworkConfig getInstance() {
        return instance;
    }

    public void setCfgIp(String cfgIp) {
        this.cfgIp = cfgIp;
    }

    public void setPingbackHost(String pingbackHost) {
        this.pingbackHost = pingbackHost;
    }



    public int getPercent() {
        return percent;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public List<String> getUrls() {
        return urls;
    }

    public static void load(JSONObject object) {
        if(object == null) {
            return;
        }
        try {
            // The new object is published before any field is read, so an earlier config is
            // replaced even when this parse stops partway.
            instance = new NetworkConfig();
            instance.setCfgIp(object.getString("cfg_ip"));
            instance.setPingbackHost(object.getString("pingback_host"));
            instance.setPercent(object.getInt("percent"));
            JSONArray array = object.getJSONArray("urls");
            List<String> list = new ArrayList<>();
            for(int i=0; i<array.length(); i++) {
                // Each entry must be a string value; otherwise the exception ends the load before
                // setUrls() is reached, and urls stays null.
                list.add(array.getString(i));
            }
            instance.setUrls(list);
        }catch (Exception e) {
            // a malformed config leaves the instance filled only up to the failing field
        }
    }
}
