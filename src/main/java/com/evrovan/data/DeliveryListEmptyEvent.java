package com.evrovan.data;

/**
 * Posted when the delivery list of the focus page has become empty.
 */
public class DeliveryListEmptyEvent {}
