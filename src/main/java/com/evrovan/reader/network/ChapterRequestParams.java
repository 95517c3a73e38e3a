package com.evrovan.reader.network;

public class ChapterRequestParams {
}
