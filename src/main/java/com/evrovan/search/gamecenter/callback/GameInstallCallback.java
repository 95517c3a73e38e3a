package com.evrovan.search.gamecenter.callback;

/**
 * Callback for game install
 */
public interface GameInstallCallback {

    /**
     * Receives the download URL of the installed game and a status code.
     */
    void notifyGameInstalled(String downloadUrl, int status);
}
