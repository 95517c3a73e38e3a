package com.evrovan.data;

/**
 * Posted when the novel pay SDK is ready with a user.
 */
public class MarkerL {}
