/*
 * Plain public-field holder grouping text lines, a list of integer breaks, and paragraph, chapter
 * and offset indexes.
 */
package com.evrovan.reader.layout;

import java.util.ArrayList;
import java.util.Vector;

public class PageLayoutInfo {
    public Vector<String> lines;
    public ArrayList<Integer> breaks;
    public int paraIndex;
    public int chapterIndex;
    public int offset;
}
