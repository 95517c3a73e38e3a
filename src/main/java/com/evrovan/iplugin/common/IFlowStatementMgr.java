package com.evrovan.iplugin.common;

/** The mobile data notice shown before video plays on a cellular network. */
public interface IFlowStatementMgr {
    /** The user has accepted the notice: it is not shown again. */
    void setNotNeedShowFlowStatement();
}
