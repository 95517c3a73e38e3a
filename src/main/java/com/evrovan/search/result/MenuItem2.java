package com.evrovan.search.result;

public class MenuItem2 {
}
