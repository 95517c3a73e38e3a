package com.evrovan.search.result.adblock;

public interface AdBlockListener {
}
