package com.evrovan.data;

/**
 * The novel feed should be redrawn (sticky).
 */
public class MarkerN {}
