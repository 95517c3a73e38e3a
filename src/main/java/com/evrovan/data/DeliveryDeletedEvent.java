package com.evrovan.data;

/**
 * Posted when a delivery was deleted on the focus page.
 */
public class DeliveryDeletedEvent {}
