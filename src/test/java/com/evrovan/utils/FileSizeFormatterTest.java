package com.evrovan.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeFormatterTest {

    @Test
    public void kilobytesKeepTheirFirstDecimal() {
        assertEquals("1.5", FileSizeFormatter.formatFileSize(1536));
    }
}
