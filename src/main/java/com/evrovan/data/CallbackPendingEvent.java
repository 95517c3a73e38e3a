package com.evrovan.data;

/**
 * Posted when a deferred callback has to wait.
 */
public class CallbackPendingEvent {}
