package com.evrovan.utils;

/** The name the binding classes use for {@link VisibilityBindings}. */
public class VisibilityUtils extends VisibilityBindings {
}
