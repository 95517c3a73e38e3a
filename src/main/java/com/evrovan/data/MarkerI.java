package com.evrovan.data;

/**
 * Posted when an article is opened from the news read-aloud notification.
 */
public class MarkerI {}
