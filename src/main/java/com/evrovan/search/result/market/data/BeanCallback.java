package com.evrovan.search.result.market.data;

public interface BeanCallback {
}
