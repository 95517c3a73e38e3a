/*
 * Gives plugin code the app's implementations of the PluginFactoryHolder service interfaces. Every
 * getter except getPingBackApi creates its adapter on the first request and returns that same
 * instance from this factory afterwards. The adapters hold no state and only forward to app
 * classes. getPingBackApi asks ServiceLocator on every call instead. PluginInitializer builds one
 * factory and hands it to PluginFactoryHolder.
 */
package com.evrovan.app.plugin;

import com.evrovan.api2.PingbackSender;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.iplugin.common.IFlowStatementMgr;
import com.evrovan.iplugin.common.IPushController;
import com.evrovan.iplugin.common.ISogouMTA;
import com.evrovan.iplugin.common.ISpeechHotWordManager;
import com.evrovan.iplugin.common.PluginFactoryHolder;

public class PluginFactoryImpl implements PluginFactoryHolder.IPluginFactory {

    /**
     * Each adapter field is null until its getter is first called, and holds that adapter from
     * then on.
     */
    private PluginActivityCenter activityCenter;
    private PluginDataSender dataSender;
    private PluginMtaTracker mtaTracker;
    private PluginPushController pushController;
    private PluginFlowStatementMgr flowStatementMgr;
    private PluginSpeechHotWords speechHotWords;

    @Override
    public PluginFactoryHolder.IActivityCenter getActivityCenter() {
        if (activityCenter == null) {
            activityCenter = new PluginActivityCenter();
        }
        return activityCenter;
    }

    @Override
    public PluginFactoryHolder.IDataSend getDataSend() {
        if (dataSender == null) {
            dataSender = new PluginDataSender();
        }
        return dataSender;
    }

    @Override
    public ISogouMTA getSogouMTA() {
        if (mtaTracker == null) {
            mtaTracker = new PluginMtaTracker();
        }
        return mtaTracker;
    }

    @Override
    public IPushController getPushController() {
        if (pushController == null) {
            pushController = new PluginPushController();
        }
        return pushController;
    }

    @Override
    public IFlowStatementMgr getFlowStatementMgr() {
        if (flowStatementMgr == null) {
            flowStatementMgr = new PluginFlowStatementMgr();
        }
        return flowStatementMgr;
    }

    @Override
    public ISpeechHotWordManager getSpeechHotWordManager() {
        if (speechHotWords == null) {
            speechHotWords = new PluginSpeechHotWords();
        }
        return speechHotWords;
    }

    @Override
    public PingbackSender getPingBackApi() {
        // Nothing is cached here: each call returns whatever ServiceLocator holds at that moment.
        return ServiceLocator.getPingbackSender();
    }
}
