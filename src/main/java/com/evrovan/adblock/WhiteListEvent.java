package com.evrovan.adblock;

/**
 * Posted on the EventBus when the remote config brought a new ad-block white list; the
 * AdBlockManager2 then reloads its white-list rules.
 */
public class WhiteListEvent {
}
