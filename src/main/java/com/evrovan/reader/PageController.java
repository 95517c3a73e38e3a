/*
 * Lays out a text book file into pages and draws the current page, with a title header, progress,
 * battery icon and clock, onto a canvas. loadFile maps the whole file read-only into memory.
 * loadPages then fills the page list, either from a precomposed result that the activity supplies
 * or by calling readNextPage until end of file. Each of those calls cuts lines starting at the
 * byte offset the previous call left behind. Each page records its start byte, the byte after it,
 * its lines and the indices of lines that end a paragraph, and drawPage places text from these
 * using the same paint and spacing. Navigation moves an index over the built list and raises edge
 * flags at either end.
 */
package com.evrovan.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.font.FontDownloadUtil;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.reader.layout.PageLayoutInfo;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

public class PageController {
    /**
     * Source file and its read-only memory map; every byte read for layout goes through the map,
     * so loadFile must run before loadPages or readNextPage.
     */
    private File bookFile = null;
    private MappedByteBuffer mappedBuffer = null;

    /**
     * Byte offset where the page being read begins; reset by loadPages and set by readNextPage.
     */
    private int pageStartOffset = 0;
    /**
     * Cursor into the mapped bytes for the next page to lay out; readPageData moves it forward a
     * line at a time and moves it back for text that did not fit.
     */
    private int readOffset = 0;
    /**
     * File size narrowed to int; layout stops when readOffset reaches it.
     */
    private int fileLength = 0;
    /**
     * Status bar height kept by getTopInset once found; zero means not yet found or no inset.
     */
    private int topInsetCache = 0;

    /**
     * Pages of the loaded file in reading order; curPage indexes into it.
     */
    private Vector<PageLayoutInfo> pages = new Vector<PageLayoutInfo>();

    private int curPage = 0;
    /**
     * Raised when navigation tries to move before the first or past the last page; readNextPage
     * also raises atLastPage at end of file, which is what ends the layout loop in loadPages.
     */
    private boolean atFirstPage;
    private boolean atLastPage;

    private Paint contentPaint;
    private Paint infoPaint;

    /**
     * Static, so shared by every instance; initDimensions overwrites these dp defaults with pixel
     * values for the current display.
     */
    public static float smallTextSize = 11;    //章节名字、进度和时间的字体

    /**
     * Baseline for the first heading line of the opening page, also used by computeLineLimit to
     * shorten that page.
     */
    public static float firstLineOffset = 80;

    /**
     * Margin in pixels on both sides of the text and status row, shared statically across
     * instances.
     */
    public static float horizontalPadding = 22;
    /**
     * Running count stamped into each page's offset field; nothing in this class resets it, so it
     * keeps rising across loadPages calls.
     */
    private int pageCounter = 0;
    /**
     * Charset name used to scan for newlines and, in local mode, to decode; GBK until setEncoding
     * is called.
     */
    private String encoding = "GBK";
    public boolean encodingSet;
    /**
     * Width available to each line: view width minus both margins.
     */
    private float lineWidth;
    private int viewWidth, viewHeight;
    /**
     * View height less 60 pixels, the base for computeLineLimit.
     */
    private float usableHeight;
    private int fontColor = Color.rgb(28, 28, 28);
    private int highlightColor;

    /**
     * 电池外框线宽
     */
    public static float strokeWidth = 1;

    /**
     * 描述: 电池外框宽度
     */
    public static float batteryWidth = 14;

    /**
     * 描述: 电池外框高度
     */
    public static float batteryHeight = 8;

    /**
     * 描述: 电池内框宽度
     */
    public static float batteryLevelMaxWidth = 11.5f;

    /**
     * 描述: 电池内框高度
     */
    public static float batteryInnerGap = 5.33f;

    /**
     * 描述: 电池内框与外框的间距
     */
    public static float batteryBorderGap = 1.33f;

    /**
     * 描述: 电池凸起与外框的间距
     */
    public static float batteryTipGap = 2.66f;

    /**
     * 描述: 电池凸起的高度
     */
    public static float batteryTipHeight = 4;

    private float lineSpacing = 11;
    private float paragraphSpacing = 21;
    private String title;
    private int hintColor;
    private float maxTitleLength;
    /**
     * Counted in readPageData for lines split from the paragraph read at byte zero, then used by
     * drawPage to draw that many leading lines of the first page as the heading.
     */
    private int carriedLines; //需要在第一页占多少行的章节标题长度
    private final String ellipsis = "...";

    private ReaderActivity activity;
    private int bgColor;
    private Bitmap bgBitmap = null;
    /**
     * True after setBgColor, so drawBackground fills with the colour instead of the bitmap until
     * setBgBitmap clears it.
     */
    private boolean bgDirty = false;
    boolean fullScreen;
    private int contentTextSize = 36;
    /**
     * Paragraph state carried between readPageData calls: isFileStart marks a line read at byte
     * zero, needsIndent says the next decoded line begins a paragraph, and indentPending asks the
     * next read to decide that from the byte before it.
     */
    private boolean isFileStart = false;
    private boolean needsIndent = true;
    private boolean indentPending = true;
    private boolean pageReadInProgress;
    /**
     * Two ideographic spaces put before paragraph starts outside local mode.
     */
    public String indentString = "\u3000\u3000";
    private Typeface typeface;
    /**
     * When true, loadPages ignores the activity's precomposed result and lays out the file itself.
     */
    private boolean skipPreCompose;

    /**
     * Order matters: initDimensions sets the dp-based statics, including the default margin,
     * before applyMargins may override it, and lineWidth is computed after both so it uses the
     * final margin.
     */
    public PageController(ReaderActivity activity, int viewWidth, int viewHeight, boolean fullScreen) {
        this.activity = activity;
        this.fullScreen = fullScreen;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        initDimensions();
        applyMargins(fullScreen);

        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //设置字体大小
        contentPaint.setTextAlign(Paint.Align.LEFT);
        contentPaint.setTextSize(contentTextSize);
        contentPaint.setColor(fontColor);
        contentPaint.setAntiAlias(true);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint.setTextSize(smallTextSize);
        infoPaint.setColor(hintColor);

        // Restores the saved font, falling back to FontDownloadUtil's current index; it runs after
        // both paints exist because setFontIndex applies the typeface to each.
        setFontIndex(ReaderPrefs.getInstance().getInt("current_font", FontDownloadUtil.getCurrentFontIndex()));
        lineWidth = viewWidth - 2 * horizontalPadding;
        usableHeight = viewHeight - 60;
    }

    public boolean isEncodingSet() {
        return encodingSet;
    }

    /**
     * encodingSet stays true once set, but the encoding itself can still be replaced by later
     * calls.
     */
    public void setEncoding(String encoding) {
        if (!encodingSet) {
            encodingSet = true;
        }
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setIndentPending(boolean indentPending) {
        this.indentPending = indentPending;
    }

    /**
     * In full screen the margin becomes the status bar height only on notched devices and
     * otherwise keeps the value from initDimensions; outside full screen it is set to 22dp again.
     */
    private void applyMargins(boolean fullScreen) {
        if (fullScreen) {
            if (NotchUtils.hasNotch(activity)) {
                horizontalPadding = ScreenUtils.getStatusBarHeight(activity);
            }
        } else {
            horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * The last two indices of the font name table are special: length-2 is the bundled asset font
     * and length-1 the system default. For example, with ten names, 8 is the asset font and 9 the
     * default. Lower indices load a downloaded file, or fall back to the asset font and save
     * length-2 when it is not downloaded. Higher indices keep the previous typeface, and a failure
     * to create one is printed with the paints left unchanged.
     */
    public void setFontIndex(int fontIndex) {
        try {
            if (fontIndex < NovelFontActivity.sFontName.length - 2) {
                if (FontDownloadUtil.isFontDownloaded(fontIndex)) {
                    typeface = Typeface.createFromFile(FontDownloadUtil.fontDir + NovelFontActivity.sFontName[fontIndex]);

                } else {
                    typeface = Typeface.createFromAsset(SogouApplication.getInstance().getAssets(), "FZLTHJW.TTF");
                    ReaderPrefs.getInstance().putInt("current_font", NovelFontActivity.sFontName.length - 2);
                }

            } else if (fontIndex == NovelFontActivity.sFontName.length - 2) {
                typeface = Typeface.createFromAsset(SogouApplication.getInstance().getAssets(), "FZLTHJW.TTF");

            } else if (fontIndex == NovelFontActivity.sFontName.length - 1) {
                typeface = Typeface.DEFAULT;
            }

            contentPaint.setTypeface(typeface);
            infoPaint.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearEdgeFlags() {
        atLastPage = false;
        atFirstPage = false;
    }

    public void setHintColor(int color) {
        hintColor = color;
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public boolean isAtFirstPage() {
        return atFirstPage;
    }

    public boolean isAtLastPage() {
        return atLastPage;
    }

    /**
     * maxTitleLength counts characters; with 330px of text width and 33px small text it is 10 - 6
     * = 4, so the title ABCDEFG becomes ABCD...
     */
    public void setTitle(String title) {
        if (title == null) {
            this.title = "";

        } else if (title.length() > maxTitleLength) {
            this.title = title.substring(0, (int) maxTitleLength) + ellipsis;
        } else {
            this.title = title;
        }
    }

    /**
     * Stepping back always leaves the last page, so atLastPage is cleared first; at index 0 only
     * atFirstPage is raised.
     */
    public void moveToPrevPage() {
        atLastPage = false;

        if (curPage == 0) {
            atFirstPage = true;
        } else {
            curPage--;
            atFirstPage = false;
        }
    }

    /**
     * At the final index only atLastPage is raised; atFirstPage is left as it is until
     * clearEdgeFlags or a successful moveToPrevPage resets it.
     */
    public void moveToNextPage() {
        if (curPage == pages.size() - 1) {
            atLastPage = true;
        } else {
            curPage++;
            atLastPage = false;
        }
    }

    public boolean hasPages() {
        return !ListUtils2.isEmpty(pages);
    }

    /**
     * Rebuilds the whole page list for the mapped file, synchronized so two rebuilds cannot
     * interleave on the shared offsets and list. The precomposed result, looked up by the file's
     * absolute path, is used only when it holds pages; otherwise layout runs from byte zero.
     */
    public synchronized void loadPages(int offset, boolean readFromOffset) {
        pageStartOffset = 0;
        readOffset = 0;
        carriedLines = 0;
        pages.clear();
        atLastPage = false;
        ChapterComposeCache.ChapterComposeResult preComposeResult = activity.getPreComposeResult(bookFile.getAbsolutePath());
        if (!skipPreCompose && preComposeResult != null && preComposeResult.pageDataList != null && preComposeResult.pageDataList.size() != 0) {
            carriedLines = preComposeResult.paraTitleLines;
            pages.addAll(preComposeResult.pageDataList);
            atLastPage = preComposeResult.lastPage;
        } else {
            // Ends when readNextPage raises atLastPage at end of file; an empty file ends on the
            // first call with no pages added.
            while (!isAtLastPage()) {
                PageLayoutInfo page = readNextPage();
                if (page != null) {
                    pages.add(page);
                }
            }
        }


        // Without readFromOffset the view opens on the last page; with it, the page holding the
        // byte offset is chosen and atLastPage is cleared unless that page is the final one.
        if (!readFromOffset) {
            if (!ListUtils2.isEmpty(pages)) {
                curPage = pages.size() - 1;
            }
        } else {
            curPage = findPageIndex(offset);
            if (curPage < pages.size() - 1) {
                atLastPage = false;
            }
        }
    }


    /**
     * Returns the page containing offset, that is the last page whose start offset is at most
     * offset. For example, with starts 0, 500 and 1000, an offset of 700 gives index 1. If no page
     * starts past offset, the result is the last index, which is -1 when the list is empty.
     */
    private int findPageIndex(int offset) {
        int index = 0;
        int result = 0;
        for (index = 0; index < pages.size(); index++) {
            PageLayoutInfo pageLayoutInfo = pages.get(index);

            // chapterIndex holds each page's start byte, set from readOffset in readPageData.
            if (pageLayoutInfo.chapterIndex > offset) {
                result = index - 1;
                break;
            }
        }
        if (index == pages.size()) {
            result = pages.size() - 1;
        } else if (result < 0) {
            result = 0;
        }

        return result;
    }


    /**
     * 根据页头字节偏移读取页内容
     *
     * @return 读取到的页，已读到文件末尾时为 null
     */

    public PageLayoutInfo readNextPage() {
        PageLayoutInfo page = null;

        if (readOffset >= fileLength) {
            atLastPage = true;
            return null;
        } else {
            atLastPage = false;
        }
        // Remembers where this page begins before readPageData advances readOffset.
        pageStartOffset = readOffset;
        page = readPageData();
        return page;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgDirty = true;
    }

    /**
     * Clamps curPage into range, so an index left outside the list still gives the first or last
     * page; null only when there are no pages.
     */
    @Nullable
    private PageLayoutInfo getCurrentPage() {
        if (ListUtils2.isEmpty(pages)) {
            return null;
        }

        PageLayoutInfo page;
        if (curPage < 0) {
            page = pages.get(0);
        } else if (curPage > pages.size() - 1) {
            page = pages.get(pages.size() - 1);
        } else {
            page = pages.get(curPage);
        }
        return page;
    }

    /**
     * 描述: 画当前页的内容
     *
     * @param canvas 画布
     */
    public void drawPage(Canvas canvas) {
        PageLayoutInfo page = getCurrentPage();
        Vector<String> lines = page != null ? page.lines : null;
        if (ListUtils2.isEmpty(lines)) {
            if (DebugLog.debugEnabled) {
                Log.w("PageController", "drawPageContent: lines is empty");
            }

            return;
        }
        ArrayList<Integer> breaks = page.breaks;

        // The paints are shared with layout and the setters, so size and colours are applied again
        // before each draw.
        contentPaint.setTextSize(contentTextSize);
        contentPaint.setColor(fontColor);
        infoPaint.setColor(hintColor);

        try {
            if (lines.size() > 0) {
                drawBackground(canvas);
                //绘制页头
                if (title != null) {
                    canvas.drawText(title, horizontalPadding,
                            getTopInset() + 30 + smallTextSize, infoPaint);
                }

                // Body text starts 60px below the top inset plus the small text size. Each line
                // adds its text size plus line spacing, or paragraph spacing after a line listed
                // in breaks. With size 36, spacing 11 and paragraph spacing 21, the baselines fall
                // at +36, then +83, and 57 more after a paragraph end.
                int y = (int) (getTopInset() + 60 + smallTextSize);
                int yOffset;
                int paragraph = carriedLines;
                for (int j = 0; j < lines.size(); j++) {
                    String line = lines.get(j);
                    if (j == 0) {
                        y += contentTextSize;
                    } else {                    //判断是否是段落
                        if (breaks.contains(j - 1)) {
                            y += contentTextSize;
                            y += paragraphSpacing;
                        } else {
                            y += contentTextSize;
                            y += lineSpacing;
                        }
                    }

                    // Only the page starting at byte zero draws its first carriedLines lines as
                    // the heading: in highlightColor outside local mode, with the first baseline
                    // moved to firstLineOffset. Later heading lines step on from that moved
                    // baseline.
                    if (page.chapterIndex == 0 && paragraph > 0) {
                        if (!NovelChapterState.getInstance().isLocalMode()) {
                            contentPaint.setColor(highlightColor);
                        }
                        if (j == 0) {
                            y = (int) (firstLineOffset + contentTextSize);
                        }
                        canvas.drawText(line, horizontalPadding, y, contentPaint);
                        paragraph--;
                    } else {
                        contentPaint.setColor(fontColor);
                        float x = horizontalPadding;
                        yOffset = y;
                        float distance = 0;
                        float textLength = contentPaint.measureText(line);
                        // Spare width spread over the gaps between characters for justification; a
                        // 10-character line measuring 600px in a 627px width gets 3px after each
                        // of its first nine characters.
                        distance = (lineWidth - textLength) / (line.length() - 1);
                        float measureLength = contentPaint.measureText(line);
                        // Lines leaving more than one text size of slack are drawn whole; fuller
                        // lines are drawn a character at a time with the spread spacing so they
                        // fill the width.
                        if ((contentTextSize + measureLength) < lineWidth) {
                            //短行整行绘制，否则逐字两端对齐
                            canvas.drawText(line, horizontalPadding, y, contentPaint);
                        } else {
                            for (int i = 0; i < line.length(); i++) {
                                String content = line.subSequence(i, i + 1).toString();
                                canvas.drawText(content, x, yOffset, contentPaint);
                                x += distance + contentPaint.measureText(content);
                            }
                        }
                    }

                }
            }
            // 显示阅读进度
            String progressStr;
            // Progress is the page's start byte over file length, so a page starting at byte 2500
            // of 10000 shows 25.0%; a page ending at end of file, or the last-page flag, shows
            // 100%.
            if (page.paraIndex >= fileLength || isAtLastPage()) {
                progressStr = "100%";
            } else {
                float calProgress = (float) (page.chapterIndex * 1.0 / fileLength);
                progressStr = new DecimalFormat("#0.0").format(calProgress * 100) + "%";
            }

            // Fixed slot sized for the widest string, 999.9%, so the progress text starts at the
            // same x whatever its digits.
            float progressWidth = (int) infoPaint.measureText("999.9%") + 1;
            canvas.drawText(progressStr, viewWidth - (progressWidth + horizontalPadding),
                    viewHeight - 30, infoPaint);

            drawBattery(canvas);
            drawTime(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status bar height is used only when not full screen on a notched device; a zero result
     * is not cached, so the notch check repeats on each call in the other cases.
     */
    private int getTopInset() {
        int ret = 0;
        if (topInsetCache != 0) {
            ret = topInsetCache;
        } else if (!fullScreen && NotchUtils.hasNotch(activity)) {
            ret = ScreenUtils.getStatusBarHeight(activity);
            topInsetCache = ret;
        }
        return ret;
    }

    /**
     * Placed right of the battery icon on the same baseline, 30px above the bottom.
     */
    private void drawTime(Canvas canvas) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        canvas.drawText(format.format(date), horizontalPadding + batteryWidth + batteryTipGap + 10, viewHeight - 30,
                infoPaint);

    }

    /**
     * Joins the current page's lines with no separators; unlike getCurrentPage it indexes curPage
     * directly, so the list must be non-empty and curPage in range.
     */
    public String getPageText() {
        StringBuilder sb = new StringBuilder();
        PageLayoutInfo page = pages.get(curPage);           //当前页
        Vector<String> lines = page.lines;                  //当前页的各行文字
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i));                        // 返回当前的文章
        }
        return sb.toString();
    }

    /**
     * The bitmap is stretched from its own size to the whole view.
     */
    private void drawBackground(Canvas canvas) {

        if (bgBitmap == null || bgDirty) {
            canvas.drawColor(bgColor);
        } else {
            Rect rect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
            Rect rect2 = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(bgBitmap, rect, rect2, null);
        }
    }


    /**
     * 描述:画出电池图标
     *
     * @param canvas Canvas
     */
    private void drawBattery(Canvas canvas) {
        // 画电池
        infoPaint.setStyle(Paint.Style.STROKE);
        // Three shapes share the baseline 30px above the bottom: a stroked outline, then a filled
        // tip on its right and a filled level bar inside.
        infoPaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(horizontalPadding,
                viewHeight - 30 - batteryHeight - 1,
                horizontalPadding + batteryWidth, viewHeight - 30, infoPaint);
        infoPaint.setStyle(Paint.Style.FILL);
        // The level bar below scales batteryLevelMaxWidth by the saved level fraction, default 1;
        // a level of 0.5 with a 23px maximum draws an 11.5px bar.
        canvas.drawRect(horizontalPadding + batteryWidth,
                viewHeight - 30 - batteryTipGap - batteryTipHeight,
                horizontalPadding + batteryWidth + batteryTipGap,
                viewHeight - 30 - batteryTipGap, infoPaint);

        // 画电池内部的框框
        canvas.drawRect(horizontalPadding + batteryBorderGap,
                viewHeight - 30 - batteryBorderGap - batteryInnerGap - 1,
                horizontalPadding + batteryBorderGap + batteryLevelMaxWidth * ReaderPrefs.getInstance().getFloat("level", 1),
                viewHeight - 30 - batteryBorderGap, infoPaint);
    }

    /**
     * Converts the dp defaults to pixels for this display and writes them into the static fields,
     * so every instance sees the latest conversion; with a null activity the defaults stay and
     * maxTitleLength stays 0.
     */
    private void initDimensions() {
        if (activity != null) {

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, metrics);
            firstLineOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics);
            smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
            // Approximate count of small-text characters across one line, less room for the
            // ellipsis; it uses the 22dp margin set just above, before applyMargins may change it.
            maxTitleLength = (viewWidth - 2 * horizontalPadding) / smallTextSize - ellipsis.length()*2;

            lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
            paragraphSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, metrics);


            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
            batteryWidth=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
            batteryHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);

            batteryLevelMaxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,11.5f, metrics);
            batteryInnerGap =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5.33f, metrics);
            batteryBorderGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1.33f, metrics);
            batteryTipGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2.66f, metrics);
            batteryTipHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, metrics);
        }
    }

    /**
     * 描述: 全角空格
     */
    public static Pattern ideographicSpacePattern = Pattern.compile("\u3000");


    /**
     * 描述: 载入文件
     *
     * @param filePath 文件路径
     * @param offset   文件中的字节偏移
     * @throws IOException IO异常
     */
    public void loadFile(String filePath, int offset) throws IOException {
        // fileLength is an int, so byte offsets into the file only cover sizes an int can hold.
        bookFile = new File(filePath);
        long fLen = bookFile.length();
        fileLength = (int) fLen;

        // A mapped buffer stays valid after its channel is closed, so the file handle is closed
        // straight after mapping.
        RandomAccessFile fc = new RandomAccessFile(bookFile, "r");
        try {
            mappedBuffer = fc.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fLen);
        } finally {
            fc.close();
        }

        // A negative saved offset opens at the start of the file.
        if (offset < 0) {
            offset = 0;
        }
        loadPages(offset, true);
    }

    /**
     * 读取某一页的数据。
     *
     * @return 从当前读取偏移开始排好的一页
     */

    protected PageLayoutInfo readPageData() {
        PageLayoutInfo page = new PageLayoutInfo();
        ArrayList<Integer> breaks = new ArrayList<Integer>();
        pageReadInProgress = true;

        contentPaint.setTextSize(contentTextSize);
        contentPaint.setColor(fontColor);
        Vector<String> pageLines = new Vector<String>();
        boolean firstPage = false;
        // Only the page starting at byte zero gets the shorter first-page limit.
        page.chapterIndex = readOffset;
        if (page.chapterIndex == 0) {
            firstPage = true;
        }
        // lineCount sums pixel heights, not lines: each line adds contentTextSize + lineSpacing,
        // and the sum is compared with the pixel limit from computeLineLimit.
        int lineCount = 0;
        String strParagraph = "";
        int lineLimit;
        while (readOffset < fileLength && lineCount < (lineLimit = computeLineLimit(firstPage))) {
            // isFileStart is true only for a line read at byte zero; it drives carriedLines and
            // suppresses the indent.
            if (readOffset == 0) {
                isFileStart = true;
            } else isFileStart = false;
            // Right after setIndentPending(true), the first line read decides from the byte before
            // it whether it starts a paragraph; later lines follow whether the previous one was
            // fully placed.
            if (indentPending) {
                needsIndent = isParagraphStart(readOffset);
                indentPending = false;
            }

            // readOffset moves past the whole line, newline included; any part that does not fit
            // is taken back below.
            byte[] paraBuf = readLineBytes(readOffset);
            readOffset += paraBuf.length;  //将读取的指针指向新一段的开头。

            try {
                // Local mode decodes with the chosen encoding; otherwise the platform default
                // charset is used and paragraph starts gain indentString unless they already have
                // it.
                if (NovelChapterState.getInstance().isLocalMode()) {
                    strParagraph = new String(paraBuf, Charset.forName(encoding));

                } else {
                    strParagraph = new String(paraBuf);
                    if (!isFileStart && needsIndent && !strParagraph.startsWith(indentString)) {
                        strParagraph = indentString + strParagraph;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lines holding only a newline are skipped and add no page line or break.
            if (strParagraph.equals("\r\n")) {
                continue;
            } else if (strParagraph.equals("\n")) {
                continue;
            }

            // The stripped newline is kept so that the bytes taken back for a remainder include
            // it.
            String lastStrParagraph = "";
            if (strParagraph.indexOf("\r\n") != -1) {
                lastStrParagraph = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                lastStrParagraph = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }

            // A line emptied by stripping still takes one line of height.
            if (strParagraph.length() == 0) { //空行也要占一行
                pageLines.add(strParagraph);
                lineCount += contentTextSize + lineSpacing;
            }

            while (strParagraph.length() > 0) {
                if (lineCount >= lineLimit) {
                    break;
                }
                // breakText returns how many characters fit in lineWidth with the current paint,
                // so each pass cuts one display line off the front of the paragraph.
                int nSize = contentPaint.breakText(strParagraph, true, lineWidth, null);
                pageLines.add(strParagraph.substring(0, nSize));
                lineCount += contentTextSize + lineSpacing;
                strParagraph = strParagraph.substring(nSize);
                if (isFileStart) {
                    carriedLines++;
                }
            }

            // A remainder means the page filled mid-paragraph. Its bytes, encoded again with the
            // newline, are subtracted from readOffset so the next page resumes there. If 40 such
            // bytes remain of a 100-byte line, readOffset moves back 40. needsIndent is cleared
            // because that text continues a paragraph.
            if (strParagraph.length() != 0) {
                try {
                    if (NovelChapterState.getInstance().isLocalMode()) {
                        readOffset -= (strParagraph + lastStrParagraph)
                                .getBytes(encoding).length;
                    } else {
                        readOffset -= (strParagraph + lastStrParagraph)
                                .getBytes().length;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                needsIndent = false;
            } else {
                needsIndent = true;
            }
            // Paragraph spacing replaces the last line spacing only if it still fits; with
            // lineCount 900, limit 910 and a difference of 10, it is added since 910 <= 910.
            if (lineCount + paragraphSpacing - lineSpacing <=  computeLineLimit(firstPage)) {
                lineCount += paragraphSpacing - lineSpacing;
            }

            // Records the index of this paragraph's last line so drawPage adds paragraph spacing
            // after it.
            breaks.add(pageLines.size() - 1);
        }
        page.lines = pageLines;
        page.breaks = breaks;
        // offset takes the running page count, and paraIndex the byte where the next page begins.
        page.offset = pageCounter++;
        page.paraIndex = readOffset; //paraIndex 记录的是下一页开头的偏移
        return page;
    }

    /**
     * Pixel budget for body height: usableHeight less two small text sizes, two body text sizes,
     * 30px and the top inset. The first page also loses firstLineOffset - contentTextSize - 30.
     * With 1860, 33 and 36 and no inset that is 1860-66-72-30 = 1692, and with firstLineOffset 240
     * the first page gets 1692-174 = 1518.
     */
    private int computeLineLimit(boolean firstPage) {
        int lineLimit;
        if (firstPage) {
            float titleOffset = firstLineOffset - (float)contentTextSize - 30f;
            lineLimit = (int) (usableHeight - smallTextSize * 2 - contentTextSize * 2 - 30 - getTopInset() - titleOffset);
        } else {
            lineLimit = (int) (usableHeight - smallTextSize * 2 - contentTextSize * 2 - 30 - getTopInset());
        }
        return lineLimit;
    }

    /**
     * Returns the bytes from offset through the next newline inclusive, or to end of file. UTF-16
     * steps two bytes at a time and matches the newline unit in that encoding's byte order; other
     * encodings stop at the first 0x0a byte. For ab, newline, cd in GBK from offset 0 it returns
     * three bytes.
     */
    protected byte[] readLineBytes(int offset) {
        int i;

        if (encoding.equals("UTF-16LE")) {
            for (i = offset; i < fileLength - 1; ) {
                byte curChar = mappedBuffer.get(i++);
                byte nextChar = mappedBuffer.get(i++);
                if (curChar == 0x0a && nextChar == 0) {
                    break;
                }
            }
        } else if (encoding.equals("UTF-16BE")) {
            for (i = offset; i < fileLength - 1; ) {
                byte curChar = mappedBuffer.get(i++);
                byte nextChar = mappedBuffer.get(i++);
                if (curChar == 0 && nextChar == 0x0a) {
                    break;
                }
            }

        } else {
            for (i = offset; i < fileLength; ) {
                byte curChar = mappedBuffer.get(i++);
                if (curChar == 0x0a) {
                    break;
                }
            }

        }

        // i is one past the newline or at the end, so the copy includes the newline.
        byte[] data = new byte[i - offset];

        for (int j = 0; j < data.length; j++) {
            data[j] = mappedBuffer.get(offset + j);
        }
        return data;
    }

    /**
     * A position starts a paragraph when the unit just before it is a newline in the current
     * encoding; offsets at the very start give false.
     */
    private boolean isParagraphStart(int offset) {
        boolean status = true;
        if (encoding.equals("UTF-16BE")) {
            if ((offset > 2) && (mappedBuffer.get(offset - 1) == 0x0a && mappedBuffer.get(offset - 2) == 0)) {
                status = true;
            } else {
                status = false;
            }
        } else if (encoding.equals("UTF-16LE")) {
            if ((offset > 2) && (mappedBuffer.get(offset - 1) == 0 && mappedBuffer.get(offset - 2) == 0x0a)) {
                status = true;
            } else {
                status = false;
            }
        } else {
            status = (offset > 1) && (mappedBuffer.get(offset - 1) == 0x0a);
        }
        return status;
    }

    /**
     * Also clears bgDirty so the bitmap is drawn again instead of the colour.
     */
    public void setBgBitmap(Bitmap BG) {
        bgBitmap = BG;
        bgDirty = false;
    }

    /**
     * Applies at the next layout or draw; pages already built keep the line breaks made with the
     * old size.
     */
    public void setFontSize(int fontSize) {
        this.contentTextSize = fontSize;
    }

    /**
     * Start byte of the current page, read without the clamping that getCurrentPage applies.
     */
    public int getPageBegin() {
        DebugLog.log("getBufBegin--->mCurPage--->" + curPage);
        DebugLog.log("getBufBegin--->mPageDataList.size--->" + pages.size());
        return pages.get(curPage).chapterIndex;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Recycles the bitmap and drops the reference so drawBackground falls back to the colour.
     */
    public void releaseBgBitmap() {
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

    }


}
