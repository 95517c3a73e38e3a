package com.evrovan.search.gamecenter.callback;

/**
 * Callback for game download
 */
public interface GameCallback {

}
