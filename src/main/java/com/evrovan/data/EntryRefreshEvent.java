package com.evrovan.data;

/**
 * Posted when the home page has refreshed its data.
 */
public class EntryRefreshEvent {}
