package com.evrovan.base;

/**
 * Extends raw ValueHolder, so getValue returns Object through this type.
 */
public interface TypedHolder extends ValueHolder{
}
