package com.evrovan.iplugin.common;

import android.app.Activity;
import android.content.Context;

import com.evrovan.api2.PingbackSender;

import java.util.Map;

/**
 * The services the app lends its plugins, installed by the app at start.
 */
public class PluginFactoryHolder {

    public interface IActivityCenter {
        void gotoMainActivity(Activity activity);

        void gotoBookrack(Activity activity);

        void backToEntry(Context context, int flag, int from);

        void openDatiUrl(Activity activity);
    }

    public interface IDataSend {
        void sendData(String eventName, int code);

        void sendData(String eventId, String code);

        void sendDataMap(String eventId, String title, Map<String, String> map);

        void sendData(String eventId, String title, String from);

        void sendData(String eventId, String title, String from, int last);
    }

    public interface IPluginFactory {
        IActivityCenter getActivityCenter();

        IDataSend getDataSend();

        ISogouMTA getSogouMTA();

        IPushController getPushController();

        IFlowStatementMgr getFlowStatementMgr();

        ISpeechHotWordManager getSpeechHotWordManager();

        PingbackSender getPingBackApi();
    }

    private static volatile IPluginFactory sFactory;

    public static void setIFactory(IPluginFactory factory) {
        sFactory = factory;
    }

    public static IPluginFactory getIFactory() {
        return sFactory;
    }
}
