/*
 * An empty class with no fields or methods.
 */
package com.evrovan.base.database;

public class EmptyMarker {
}
