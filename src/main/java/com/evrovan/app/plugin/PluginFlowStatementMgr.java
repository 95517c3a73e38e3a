/*
 * Forwards IFlowStatementMgr's single call to FlavorConfig.setNotNeedShowFlowStatement.
 */
package com.evrovan.app.plugin;

import com.evrovan.iplugin.common.IFlowStatementMgr;

import flavor.FlavorConfig;

public class PluginFlowStatementMgr implements IFlowStatementMgr {

    @Override
    public void setNotNeedShowFlowStatement() {
        FlavorConfig.setNotNeedShowFlowStatement();
    }
}
