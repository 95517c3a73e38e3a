package com.evrovan.data;

/**
 * The news list's items changed outside the list: it is redrawn.
 */
public class MarkerU {}
