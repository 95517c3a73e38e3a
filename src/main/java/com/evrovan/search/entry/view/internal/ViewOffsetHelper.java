package com.evrovan.search.entry.view.internal;

public class ViewOffsetHelper {
}
