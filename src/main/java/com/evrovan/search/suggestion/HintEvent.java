package com.evrovan.search.suggestion;

public class HintEvent {
}
