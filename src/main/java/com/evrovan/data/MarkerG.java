package com.evrovan.data;

/**
 * Asks the news list to check whether it should load more.
 */
public class MarkerG {}
