package com.evrovan.reader.bookrack;

public abstract class BookRackBaseHolder {
}
