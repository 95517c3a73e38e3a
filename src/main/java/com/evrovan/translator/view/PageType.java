package com.evrovan.translator.view;

/**
 * Which page a transcoded load is for, relative to the one shown.
 */
public enum PageType {
    Previous, Current, Next
}
