package com.evrovan.data;

/**
 * The focus list should be fetched again.
 */
public class FocusRefreshEvent {}
