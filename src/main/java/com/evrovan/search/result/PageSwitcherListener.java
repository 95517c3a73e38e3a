package com.evrovan.search.result;

public interface PageSwitcherListener {
}
