package com.evrovan.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatUtilsTest {

    @Test
    public void countsBelowTenThousandStayPlainAboveGoToWan() {
        assertEquals("9999", NumberFormatUtils.formatCountWan(9999));
        assertEquals("1万", NumberFormatUtils.formatCountWan(10000));
        assertEquals("1.2万", NumberFormatUtils.formatCountWan(12999));
        assertEquals("12万", NumberFormatUtils.formatCountWan(120000));
    }

    @Test
    public void noCountGivesTheDefaultText() {
        assertEquals("评论", NumberFormatUtils.formatCountOrDefault(0, "评论"));
        assertEquals("5", NumberFormatUtils.formatCountOrDefault(5, "评论"));
    }

    @Test
    public void sizeUsesTheLargestUnitReached() {
        assertEquals("1.5" + NumberUnit.K.getSymbol(),
                NumberFormatUtils.formatCountWithUnits(1536, 2, null, NumberUnit.K, NumberUnit.M, NumberUnit.G));
        assertEquals("2" + NumberUnit.M.getSymbol(),
                NumberFormatUtils.formatCountWithUnits(2L * 1048576, 2, null, NumberUnit.K, NumberUnit.M));
        assertEquals("512", NumberFormatUtils.formatCountWithUnits(512, 2, null, NumberUnit.K, NumberUnit.M));
    }

    @Test
    public void feedCountsHideZeroAndTakeTheUnit() {
        assertEquals("", NumberFormatUtils2.formatCount(0));
        assertEquals("3.4万", NumberFormatUtils2.formatNumber(34567, "万"));
    }
}
