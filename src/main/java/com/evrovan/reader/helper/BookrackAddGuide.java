package com.evrovan.reader.helper;

public class BookrackAddGuide {
}
