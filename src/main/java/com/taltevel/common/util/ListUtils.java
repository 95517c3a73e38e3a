package com.taltevel.common.util;

/**
 * List工具类，方法见 {@link ListUtils2}。
 */
public class ListUtils extends ListUtils2 {
}
