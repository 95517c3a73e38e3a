/*
 * Adapts the plugin statistics interface PluginFactoryHolder.IDataSend onto DataSend. Each
 * overload is mapped, by its argument shape, to a differently named DataSend method, and no state
 * is kept.
 */
package com.evrovan.app.plugin;

import com.evrovan.app.stats.DataSend;
import com.evrovan.iplugin.common.PluginFactoryHolder;

import java.util.Map;

public class PluginDataSender implements PluginFactoryHolder.IDataSend {

    @Override
    public void sendData(String eventName, int code) {
        DataSend.sendLogWithType(eventName, code);
    }

    @Override
    public void sendData(String eventId, String code) {
        DataSend.sendLogPair(eventId, code);
    }

    @Override
    public void sendDataMap(String eventId, String title, Map<String, String> map) {
        DataSend.sendWithParams(eventId, title, map);
    }

    @Override
    public void sendData(String eventId, String title, String from) {
        DataSend.sendLogWithValue(eventId, title, from);
    }

    @Override
    public void sendData(String eventId, String title, String from, int last) {
        // Only this overload, the one with the int last, goes to DataSend.sendLogAsync.
        DataSend.sendLogAsync(eventId, title, from, last);
    }
}
