package com.evrovan.reader.data;

public class TransCodeStore {
}
