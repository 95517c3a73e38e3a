/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.evrovan.data;

public class TokenMarker {}
