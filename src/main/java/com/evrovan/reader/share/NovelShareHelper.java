package com.evrovan.reader.share;

public class NovelShareHelper {
}
