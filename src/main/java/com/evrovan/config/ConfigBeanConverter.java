/*
 * Turns the data object of a remote config response into a new RemoteConfigManager by passing it
 * to that manager's dispatchConfig and returning the result.
 */
package com.evrovan.config;

import com.evrovan.weixintopic.ResponseConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see ResponseConverter
 */
public class ConfigBeanConverter extends ResponseConverter<RemoteConfigManager> {

    @Override
    public RemoteConfigManager convertDataJson(JSONObject json_data) throws JSONException {
        RemoteConfigManager configManager = new RemoteConfigManager();
        configManager.dispatchConfig(json_data);

        return configManager;
    }
}
