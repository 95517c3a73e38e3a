package com.evrovan.search.result;

public class CheckInUtil {
}
