/*
 * Downloads, stores and checks the offline text of novels. It fetches a book's chapter list and
 * chapter bodies over HTTP, splits each batched response into per-chapter files under the app's
 * internal files directory, and records progress in the card database. Each book gets a folder
 * named by its id, and the files in it are named by MD5 hashes of a chapter URL, of the fixed
 * chapter-list key, or of a URL plus "STAT". downloadFreeChapterInfo refreshes the list and, on
 * Wi-Fi for fully cached books, hands off to downloadNewChapters, which walks the list in batches
 * through downloadChapterBatch and parseChapterEntity. A Wi-Fi state receiver can stop that walk
 * through the shared stopDownload flag. Other helpers read channel details from installer file
 * names or the clipboard, detect text encodings, unzip books, and feed failure text to reporting
 * calls gated by isReportEnabled.
 */
package com.evrovan.reader.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.R;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.DeliveryChannelItem;
import com.evrovan.reader.bean.FreeChapterInfo;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.LocalChapterInfo;
import com.evrovan.reader.bean.NamedItem;
import com.evrovan.reader.bean.NovelChannelItem;
import com.evrovan.reader.bean.NovelContentBean;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.network.ChapterRequestParams;
import com.evrovan.reader.prefetch.ChapterPrefetcher;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.PathManager;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.CipherInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookDownloadUtil {
    /**
     * Installer files gathered by scanApkDirectory across calls. contains() keeps each path once,
     * and only clearApkList, which deleteApkFiles calls, empties the list.
     */
    private static List<File> apkFiles = new ArrayList<>();
    /**
     * Scratch reference to a book's folder, shared by storeChapterData, saveChapterStatus and
     * isChapterStatusExists. Each of them assigns it before reading it.
     */
    private static File bookDir;
    /**
     * Set by cancelDownloads when Wi-Fi goes away. downloadNewChapters checks it before each full
     * batch and clears it when it stops, so one cancel ends one walk.
     */
    private static boolean stopDownload;
    /**
     * Guards unregisterWifiReceiver, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private static boolean wifiReceiverRegistered = false;

    /**
     * Clears the flag after unregistering, so a second call does nothing.
     */
    private static void unregisterWifiReceiver() {
        if (wifiReceiverRegistered) {
            SogouApplication.getInstance().unregisterReceiver(wifiStateReceiver);
            wifiReceiverRegistered = false;
            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "unRegisterWifiReceiver: ");
            }
        }
    }

    /**
     * Watches Wi-Fi state changes. Any state other than enabled or enabling (disabling, disabled
     * or unknown) cancels background chapter caching through cancelDownloads.
     */
    static BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Every other broadcast action delivered to this receiver is ignored.
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
                int wifiState = wifiManager.getWifiState();
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "onReceive: wifiState = " + wifiState);
                }

                // Enabling counts as connected, so a receiver that sees Wi-Fi turning on does not
                // stop a running walk.
                if ((wifiState != WifiManager.WIFI_STATE_ENABLED) && (wifiState != WifiManager.WIFI_STATE_ENABLING)) {
                    cancelDownloads();
                }
            }

        }
    };

    /**
     * Shows the no-network toast itself when returning false, so callers need not show their own
     * message.
     */
    public static boolean checkNetworkConnected() {
        if (!NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            ToastUtils.showToast(SogouApplication.getInstance(), R.string.no_network_alert);
            return false;
        }
        return true;
    }

    /**
     * Looks only for the file named by the MD5 of the chapter_file key inside the book folder. Its
     * contents are not read or parsed.
     */
    public static boolean chapterInfoExists(String bookId) {
        File chapterInfoFile = new File(PathManager.getInternalFilesDir() + bookId + File.separator + Md5Utils.md5String("chapter_file"));
        if (chapterInfoFile.exists()) {
            DebugLog.log("BookDownloadUtil", "chapterInfoExists() exist, bookId = [" + bookId + "]");
            return true;
        } else {
            DebugLog.log("BookDownloadUtil", "chapterInfoExists() not exists , bookId = [" + bookId + "]");
            return false;
        }
    }

    /**
     * 删除图书的章节列表文件
     *
     * @param bookId
     * @return
     */
    public static boolean hasValidChapterInfo(String bookId) {
        // Deletes the stored chapter-list file, at the same path chapterInfoExists checks, and
        // returns NovelUtils.deleteFile's result. loadFreeChapterInfo, loadLocalChapterInfo and
        // clearNovelCache use it to drop a list that is missing or failed to parse.
        return NovelUtils.deleteFile(PathManager.getInternalFilesDir() + bookId + File.separator + Md5Utils.md5String("chapter_file"));
    }

    /**
     * 删除本地图书与相关参数
     *
     * @param bookId
     */
    public static void deleteBook(String bookId) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "deleteBook");
        }

        // This local variable shadows the static bookDir field, so deleting a book leaves that
        // field untouched.
        File bookDir = new File(PathManager.getInternalFilesDir() + bookId);
        if (bookDir.exists()) {
            // Files are removed one by one first, because File.delete only removes an empty
            // directory. Nested folders are not descended into.
            File[] files = bookDir.listFiles();

            for (File file : files) {
                file.delete();
            }

            bookDir.delete();
        }
    }

    /**
     * @return 返回免费vr
     */
    public synchronized static FreeChapterInfo loadFreeChapterInfo(String bookId) {
        // Returns null when the file is missing, empty or not valid JSON, and in each null case
        // deletes the stored file. The next list download then takes the no-list path in
        // buildChapterInfoUrlParams. Being static synchronized, this shares the class lock with
        // storeChapterData, so a read never interleaves with a write made through it.
        FreeChapterInfo chapterInfo = null;
        String chapterInfoString = null;
        try {
            chapterInfoString = readChapterInfoFile(bookId);
            if (!TextUtils.isEmpty(chapterInfoString)) {
                chapterInfo = GsonProvider.getGson().fromJson(chapterInfoString, FreeChapterInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // With reporting on, a parse failure is sent along with the raw list text, which can
            // be large.
            if (isReportEnabled()) {
                reportOpenFail("createFreeNovelChapterInfo_Exception");
                reportFailLog("createFreeNovelChapterInfo_Exception:" + ErrorReporter.getStackTraceString(e) + ",chapterInfo:" + chapterInfoString);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        if (chapterInfo == null) {
            hasValidChapterInfo(bookId);
        }

        return chapterInfo;
    }

    /**
     * 解析本地章节列表
     *
     * @param bookId
     * @return
     */
    public synchronized static LocalChapterInfo loadLocalChapterInfo(String bookId) {
        LocalChapterInfo chapterInfo = null;
        try {
            // Gson returns null for a null input string, so a missing file falls through to the
            // null check below.
            chapterInfo = GsonProvider.getGson().fromJson(readChapterInfoFile(bookId), LocalChapterInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        if (chapterInfo == null) {
            // Cleans up like loadFreeChapterInfo, but parse errors here are only printed, not
            // reported.
            hasValidChapterInfo(bookId);
        }

        return chapterInfo;
    }

    /**
     * Returns null rather than throwing when the file is absent. Read errors propagate as
     * IOException.
     */
    protected static String readChapterInfoFile(String bookId) throws IOException {
        String chapterFilePath = PathManager.getInternalFilesDir() + bookId + File.separator + Md5Utils.md5String("chapter_file");
        if (!new File(chapterFilePath).exists()) {
            return null;
        }
        return TextFileUtils.readFileToString(chapterFilePath);
    }

    /**
     * Writes one text file into the book folder, named by the MD5 of chapterUrl. The chapter list
     * goes through here too, under the key chapter_file, which is why readChapterInfoFile looks
     * for the MD5 of that string. A null key returns false before anything touches the disk.
     */
    public synchronized static boolean storeChapterData(String bookId, String chapterUrl, String chapterData, boolean createNew) {
        bookDir = new File(PathManager.getInternalFilesDir() + bookId);
        if (chapterUrl == null) {
            return false;
        }
        if (!bookDir.exists()) {
            bookDir.mkdirs();
        }
        // The same url always maps to the same file name, so downloading a chapter again targets
        // the existing file.
        String fileName = Md5Utils.md5String(chapterUrl);
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "storeChapterData url " + chapterUrl);
            DebugLog.log("BookDownloadUtil", "storeChapterData bookId/chapterName =" + bookId + "/" + fileName);

        }
        return TextFileUtils.writeStringToFile(chapterData, bookDir.getAbsoluteFile() + File.separator + fileName, createNew);
    }

    /**
     * 判断一章是否下载
     */
    public static boolean isChapterCached(NovelItem book, String chapterName, String encryptUrl) {
        boolean isCached;
        if (book == null || chapterName == null) {
            return false;
        }
        try {
            // Books with a non-zero loc keep chapter files with a .txt suffix. For loc 0 the bare
            // name is used.
            String filePath = "";
            if (book.getLoc() != 0) {
                filePath = PathManager.getInternalFilesDir() + book.getId() + File.separator + chapterName + ".txt";
            } else {
                filePath = PathManager.getInternalFilesDir() + book.getId() + File.separator + chapterName;
            }
            File file = new File(filePath);
            // With encrypted requests on, a chapter also needs the file named by the MD5 of its
            // encrypted URL. Otherwise the first file alone decides.
            if (isFreeChapterEnabled(book)) {
                File encryptFile = new File(getChapterFilePath(book, encryptUrl));
                isCached = file.exists() && encryptFile.exists();
            } else {
                isCached = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCached = false;
        }
        return isCached;
    }

    public static String getChapterFilePath(NovelItem novelItem, String encryptUrl) {
        return PathManager.getInternalFilesDir() + novelItem.getId() + File.separator + Md5Utils.md5String(encryptUrl + "");
    }

    /**
     * 重新编码字符串
     */
    public static String recodeString(String s, Charset sourceCharset) {
        String result = "";
        // Undoes DataInputStream.readLine, which turns each byte into one char. Encoding back to
        // ISO-8859-1 restores the original bytes one to one, and decoding them with sourceCharset
        // gives the real text. Returns null if s holds a char above 0xFF, which ISO-8859-1 cannot
        // encode.
        CharsetEncoder encoder = Charset.forName("ISO8859-1").newEncoder();
        ByteBuffer bbuf;
        try {
            bbuf = encoder.encode(CharBuffer.wrap(s));
        } catch (CharacterCodingException e) {
            e.printStackTrace();
            return null;
        }

        CharBuffer chars = sourceCharset.decode(bbuf);
        // Uses chars.limit() because the decoder's backing array can be longer than the decoded
        // text.
        result = new String(chars.array(), 0, chars.limit());
        return result;
    }

    /**
     * 把输入流中的length个字节读完
     */
    public static byte[] readFully(InputStream in, int length) throws IOException {
        // A negative length is rejected before anything is read. Zero returns an empty array at
        // once.
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        // The starting capacity is capped at 8192, so a large claimed length does not allocate
        // everything up front. The buffer grows as data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int count = 0;
        while (count < length) {
            // Never asks for more than remains, so bytes of the next chapter stay in the stream.
            // Example: length 10000 reads at most 8192 and then at most 1808.
            int m = in.read(buffer, 0, Math.min(buffer.length, length - count));
            if (m < 0) {
                // A stream that ends early throws EOFException instead of returning fewer bytes,
                // so callers can rely on getting exactly length bytes.
                throw new EOFException();
            }
            out.write(buffer, 0, m);
            count += m;
        }
        return out.toByteArray();
    }

    /**
     * Splits one batched chapter response into per-chapter files. The body starts with a one-line
     * JSON header whose detail array lists each chapter's url, status and offset, and the chapter
     * texts follow back to back. Returns false when a store fails or any read or parse step
     * throws, and true otherwise.
     */
    @SuppressLint("NewApi")
    public static boolean parseChapterEntity(HttpEntity entity, boolean gzip, int serverSeed, NovelItem book, ArrayList<FreeChapterItem> chapterList, boolean isSingleDownLoad) throws Exception {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "parseChapterEntity");
        }
        String resp = null;
        String firstLine = null;
        GZIPInputStream gzipInputStream = null;
        DataInputStream in = null;
        DataInputStream gzin = null;
        InputStream decodeReader = null;
        // With encrypted requests, the body (gunzipped first if needed) is read in full, decrypted
        // and rewrapped by openDecryptedStream. Otherwise the body, gunzipped if needed, is read
        // directly.
        if (isFreeChapterEnabled(book)) {
            if (gzip) {
                gzipInputStream = new GZIPInputStream(entity.getContent());
                gzin = new DataInputStream(gzipInputStream);
                in = openDecryptedStream(gzin, serverSeed);
            } else {
                decodeReader = entity.getContent();
                in = openDecryptedStream(decodeReader, serverSeed);
            }
        } else {
            //非密文下载正文
            if (gzip) {
                gzipInputStream = new GZIPInputStream(entity.getContent());
                //解压正文包
                in = new DataInputStream(gzipInputStream);
            } else {
                in = new DataInputStream(entity.getContent());
            }

        }
        boolean parsed = true;
        try {
            String line;
            int jsonSize = 0;
            JSONObject firstJsonObject = null;
            // Blank lines are skipped. The first non-empty line is the header, and breaking here
            // leaves the stream at the first byte of the first chapter.
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    // readLine yields one char per byte, so recodeString rebuilds the header text
                    // before it is parsed as JSON.
                    firstLine = recodeString(line, Charset.forName(""));
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "parseChapterEntity firstLine = " + firstLine);
                    }
                    // The header length is the base that every chapter offset is added to.
                    jsonSize = firstLine.length();
                    firstJsonObject = new JSONObject(firstLine);
                    break;
                }
            }
            // start is the end of the previous chapter. For the first chapter it is the end of the
            // header.
            int start = jsonSize;
            if (firstJsonObject != null) {
                JSONArray detailArray = firstJsonObject.getJSONArray("detail");
                int end = 0;
                for (int i = 0; i < detailArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) detailArray.opt(i);
                    String url = jsonObject.optString("url");
                    int offset = jsonObject.optInt("offset");
                    int status = jsonObject.optInt("status");

                    // offset 是相对于首行 JSON 结尾的位置
                    end = offset + jsonSize;
                    // Each read takes exactly the gap between two ends. Example: a header length
                    // of 100 with offsets 500 and 1200 gives end 600 and a 500-byte read, then end
                    // 1300 and a 700-byte read, because start has moved to 600.
                    byte[] b = readFully(in, end - start);
                    resp = new String(b, "");
                    String PATTERN = "";
                    Pattern r = Pattern.compile(PATTERN);
                    Matcher m = r.matcher(resp);
                    resp = m.replaceAll("");
                    // Each chapter is stored under its url, which matches the MD5 name that
                    // isChapterCached and checkChaptersCached look for.
                    boolean storeChapterSuccess_tmp = storeChapterData(book.getId(), url, resp, false);
                    if (!storeChapterSuccess_tmp) {
                        // In batch mode the failing url is used to record the chapter before it as
                        // the last cached one. Single-chapter downloads pass a null list and skip
                        // this.
                        if (!isSingleDownLoad) {
                            saveCachedChapterIndex(book.getId(), chapterList, url);
                        }
                        // Stops at the first failed write, so later chapters in the same body are
                        // not stored.
                        return false;
                    }
                    // The status marker is written or removed only after the chapter text is
                    // stored.
                    saveChapterStatus(book, url, status);
                    start = end;
                }
            }
        } catch (Exception e) {
            // Any exception, including bad header JSON or an EOF from readFully, marks the whole
            // response as failed. Chapters already stored stay on disk.
            e.printStackTrace();
            parsed = false;
        }

        // Each stream that was opened is closed separately, and close errors are ignored.
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {

            }

        }
        if (gzipInputStream != null) {
            try {
                gzipInputStream.close();
            } catch (Exception e) {

            }
        }
        if (gzin != null) {
            try {
                gzin.close();
            } catch (Exception e) {

            }
        }
        if (decodeReader != null) {
            try {
                decodeReader.close();
            } catch (Exception e) {

            }
        }
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "parseSingleChapterEntity ret = " + resp);
        }
        return parsed;
    }

    @NonNull
    private static DataInputStream openDecryptedStream(InputStream inputStream, int serverSeed) throws Exception {
        // Drops the first serverSeed bytes of the body (0 when getServerSeed found no header),
        // then buffers the rest in memory.
        inputStream.skip(serverSeed);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = -1;
        while ((length = inputStream.read(buffer)) >= 0) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        // The rest is read as Base64 text in the platform default charset, decoded, and streamed
        // through a decrypt cipher from AesCipher, so reads from the returned stream yield
        // plaintext.
        String base64String = new String(byteArrayOutputStream.toByteArray());
        CipherInputStream decodes = new CipherInputStream(new ByteArrayInputStream(Base64.decode(base64String, Base64.DEFAULT))
                , AesCipher.getInstance().createDecryptCipher(""));
        return new DataInputStream(decodes);
    }

    /**
     * Keeps a zero-byte marker file per chapter, named by the MD5 of the url plus STAT. A non-zero
     * status creates it if absent, and status 0 removes an existing one and sends a stat event.
     * isChapterStatusExists reads the same path.
     */
    private static void saveChapterStatus(NovelItem book, String url, int status) {
        try {
            bookDir = new File(PathManager.getInternalFilesDir() + book.getId());
            if (!bookDir.exists()) {
                bookDir.mkdirs();
            }
            String fileName = Md5Utils.md5String(url + "STAT");
            String filePath = bookDir.getAbsoluteFile() + File.separator + fileName;
            File file = new File(filePath);
            // With status 0 and no existing marker nothing happens and no event is sent, so the
            // event fires once per removal.
            if (status == 0) {
                //被下架，若已存在文件，则删除
                if (file.exists()) {
                    DataSend.sendLogWithValue("47", "265", NovelStatsReporter.getReportType(book));
                    file.delete();
                }
            } else {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the marker path without creating the folder. Returns true when the marker exists,
     * which saveChapterStatus creates for a non-zero status and removes for status 0.
     */
    public static boolean isChapterStatusExists(String bookId, String url) {
        try {
            bookDir = new File(PathManager.getInternalFilesDir() + bookId);
            String fileName = Md5Utils.md5String(url + "STAT");
            String filePath = bookDir.getAbsoluteFile() + File.separator + fileName;
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the first chapter whose url ends with failedUrl and stores the index before it as the
     * cached position. Example: a failure at index 7 saves 6. A failure at index 0, or a url not
     * in the list, saves nothing.
     */
    private static void saveCachedChapterIndex(String bookId, ArrayList<FreeChapterItem> chapterList, String failedUrl) {
        //缓存失败，保留上一个章节的序号
        if (chapterList != null) {
            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "saveCachedChapterIndex");
            }
            for (int i = 0; i < chapterList.size(); i++) {
                FreeChapterItem item = chapterList.get(i);
                if (item.getUrl().endsWith(failedUrl)) {
                    int index = i - 1;
                    if (index >= 0) {
                        CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(bookId, index);
                        if (DebugLog.DEBUG) {
                            DebugLog.log("BookDownloadUtil", "saveCachedChapterIndex index =" + index);
                        }
                    }
                    // Only the first match counts.
                    break;
                }
            }
        } else if (DebugLog.DEBUG) {
            DebugLog.warn("BookDownloadUtil", "saveCachedChapterIndex: chapterList is null!");
        }
    }

    /**
     * 下载章节列表
     *
     * @param novel    小说实体
     * @param checkIfUpdated 检查是否已经更新了
     */
    public static boolean downloadFreeChapterInfo(NovelItem novel, boolean checkIfUpdated) {
        boolean isSuccess = false;
        // Returns true without a request when checkIfUpdated is set and the list was refreshed
        // within the last 7200000 ms (two hours). With checkIfUpdated false it always fetches.
        if (!checkIfUpdated || checkTimeIsUp(novel, 7200000, false)) {

            String responseString = "";
            try {
                // The query carries name, author, id and book md. checkIfUpdated is also passed to
                // buildChapterInfoUrlParams as its single-download flag, which then appends the
                // last three known chapters.
                ChapterRequestParams chapterRequest = new ChapterRequestParams();
                chapterRequest.add("", novel.getName());//name
                chapterRequest.add("", novel.getAuthor());//author

                chapterRequest.add("", novel.getId());
                chapterRequest.add("", novel.getBookMd());
                String requestUrl = getMenuBaseUrl(novel) + buildChapterInfoUrlParams(chapterRequest, novel, checkIfUpdated);

                HttpResponse2<String> chapterListResponse = HttpRequest.get(requestUrl)
                        .setTagFromContext(SogouApplication.getInstance())
                        .setHeaders(createRequestHeaders(novel)).asString().execute();
                if (chapterListResponse.isSuccess()) {
                    if (isFreeChapterEnabled(novel)) {
                        // server-seed is required here. A missing or non-numeric header throws,
                        // and the outer catch returns false.
                        int serverSeed = Integer.valueOf(chapterListResponse.getRawResponse().header("server-seed"));
                        InputStream inputStream = new ByteArrayInputStream(chapterListResponse.getBody().getBytes());
                        responseString = FileUtils2.streamToString(openDecryptedStream(inputStream, serverSeed), "");
                    } else {
                        responseString = chapterListResponse.getBody();
                    }

                    // The update field decides how the response is applied: same only refreshes
                    // the timestamp, append merges onto the stored list, and all replaces it. Any
                    // other value leaves isSuccess false, and a missing field throws into the
                    // outer catch.
                    FreeChapterInfo chapterInfoResponse = GsonProvider.getGson().fromJson(responseString, FreeChapterInfo.class);
                    String update = chapterInfoResponse.getUpdate();
                    if (update.equals("same")) {
                        saveUpdateTime(novel);
                        isSuccess = true;
                    } else if (update.equals("append")) {
                        // mergeChapterInfo returns null when no list is stored yet, so an append
                        // for a book with no local list fails.
                        String result = mergeChapterInfo(novel, responseString);
                        if (result == null) {
                            isSuccess = false;
                        } else {
                            // The merged list is stored under the chapter_file key, so
                            // loadFreeChapterInfo and chapterInfoExists find it.
                            boolean storeSucc = storeChapterData(novel.getId(), "chapter_file", result, false);
                            if (storeSucc) {
                                saveUpdateTime(novel);
                                isSuccess = true;
                                // After a successful store, the last chapter's cmd is cached in
                                // the background. cacheSingleNovelChapter runs on this thread, so
                                // this call may not return until the whole batch walk ends.
                                cacheLastChapterCmd(novel, chapterInfoResponse);

                                cacheSingleNovelChapter(novel);
                            } else {
                                reportOpenFail("downloadFreeChapterInfo_1.");
                            }

                        }
                    } else if (update.equals("all")) {
                        // In the all case the raw response text, not a re-serialised object,
                        // becomes the list file.
                        boolean storeSucc = storeChapterData(novel.getId(), "chapter_file", responseString, false);

                        if (storeSucc) {
                            saveUpdateTime(novel);
                            isSuccess = true;
                            cacheLastChapterCmd(novel, chapterInfoResponse);

                            cacheSingleNovelChapter(novel);
                        } else {
                            reportOpenFail("downloadFreeChapterInfo_2.");
                        }
                    }
                } else {
                    // The failure message gathers url, headers, raw body and throwable. Any error
                    // while building it is swallowed, so reporting does not change the false
                    // result.
                    if (isReportEnabled()) {
                        reportOpenFail("downloadFreeChapterInfo_response_failed.");

                        try {
                            String msg = "downloadFreeChapterInfo_response_failed," + "url:" + requestUrl + "," + "body:";
                            if (chapterListResponse.getRawResponse().headers() != null) {
                                msg += chapterListResponse.getRawResponse().headers().toString();
                            } else {
                                msg += "headers is null.";
                            }
                            if (chapterListResponse.getRawResponse().body() != null) {
                                msg += chapterListResponse.getRawResponse().body().string();
                            } else {
                                msg += "body is null.";
                            }
                            msg += "" + ErrorReporter.getStackTraceString(chapterListResponse.getThrowable());
                            appendFailLog(msg);
                            reportFailLog(msg);
                            HashMap<String, String> stats = new HashMap<String, String>();
                            stats.put("downloadFreeChapterInfoResponseFail", DateUtils.formatNow() + "#" + msg);
                            UmengStat.onEventWithMap("auth_novel_download_response_fail", stats);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable e) {
                // Returns isSuccess as it stands, so a throw after a successful store still
                // reports success.
                e.printStackTrace();
                if (isReportEnabled()) {
                    reportOpenFail("downloadFreeChapterInfo_Exception.");
                    String errMessage = "downloadFreeChapterInfo_Exception, resultBody : " + responseString + "" + ErrorReporter.getStackTraceString(e);
                    reportChapterInfoFail(null, errMessage);
                    reportFailLog(errMessage);
                }
                return isSuccess;
            }

        } else {
            // The list was refreshed recently enough, which counts as success.
            isSuccess = true;
        }
        return isSuccess;
    }

    @NonNull
    private static Map<String, String> createRequestHeaders(NovelItem novel) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("User-Agent", AuthBookDownloadUtils.userAgent);
        if (isFreeChapterEnabled(novel)) {
            header.put("sa-dummy", "1");
        }
        return header;
    }

    private static void cacheLastChapterCmd(final NovelItem novel, final FreeChapterInfo chaperInfo) {
        // Runs on an AsyncTasks worker. The cmd is saved only for books already in the database,
        // so a book not yet added gets no last-chapter record.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (CardDbAdapter.openDatabase().existsNovel(novel.getId())) {
                    String lastCahperCmd = getLastChapterCmd(chaperInfo);//缓存最新的一章的cmd
                    CardDbAdapter.openDatabase().saveLastChapterId(novel.getId(), lastCahperCmd);
                }
            }

        });
    }

    /**
     * Takes the cmd of the final list entry, or null for a null info. It is static synchronized,
     * so it shares the class lock with the loaders.
     */
    private synchronized static String getLastChapterCmd(FreeChapterInfo chaperInfo) {
        String lastChapterCmd = null;
        if (chaperInfo != null) {
            ArrayList<FreeChapterItem> chapterList = chaperInfo.getChapterList();
            FreeChapterItem lastChapter = chapterList.get(chapterList.size() - 1);
            lastChapterCmd = lastChapter.getCmd();
        }
        return lastChapterCmd;
    }


    /**
     * Stamps the current time, which checkTimeIsUp compares against when readTime is false.
     */
    protected static void saveUpdateTime(NovelItem novel) {
        CardDbAdapter.openDatabase().saveUpdateChapterInfoTimeStamp(novel.getId(), System.currentTimeMillis());
    }

    /**
     * @param time 距离上次时间的时间间隔
     */
    public static boolean checkTimeIsUp(NovelItem novel, int time, boolean readTime) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "checkTimeIsUp() called with: bookInfo = [" + novel + "], time = [" + time + "], isReadingTime = [" + readTime + "]");
        }
        // readTime picks the timestamp to compare: last read time or last chapter-list update.
        // Example: saved 1,000,000, now 8,300,000 and time 7,200,000 gives 7,300,000 > 7,200,000,
        // so true. An elapsed time exactly equal to time gives false.
        long currentTime = System.currentTimeMillis();
        long savedTime;
        if (readTime) {
            savedTime = CardDbAdapter.getInstance(SogouApplication.getInstance()).getLastReadTimestamp(novel.getId());
        } else {
            savedTime = CardDbAdapter.getInstance(SogouApplication.getInstance()).getLastUpdateChapterListTimestamp(novel.getId());
        }
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "checkTimeIsUp: currentTime/savedTime/time = " + currentTime + "/" + savedTime + "/" + time);
        }
        return currentTime - savedTime > time;
    }

    public static void saveReadTime(final String bookId) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "saveReadTime: id = " + bookId);
        }
        // The write happens off the calling thread, so a checkTimeIsUp with readTime true right
        // after it may still see the old value.
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                CardDbAdapter.getInstance(SogouApplication.getInstance()).saveReadTimeStamp(bookId, System.currentTimeMillis());
            }

        });
    }

    private static String mergeChapterInfo(NovelItem novel, String newChapterInfoString) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "mergeChapterInfo: newChapterInfoString = " + newChapterInfoString);
        }
        // Appends the new list's chapters to the end of the stored list and serialises the result.
        // Duplicates are not filtered.
        FreeChapterInfo newChapterInfo;
        FreeChapterInfo mChapterInfo;
        String mergeResult;
        try {
            newChapterInfo = GsonProvider.getGson().fromJson(newChapterInfoString, FreeChapterInfo.class);
            // Returns null when nothing is stored yet or the new text is not valid JSON. Other
            // exceptions, such as a stored list that fails to load, propagate to the caller.
            if (chapterInfoExists(novel.getId())) {
                mChapterInfo = loadFreeChapterInfo(novel.getId());
                mChapterInfo.getChapterList().addAll(newChapterInfo.getChapterList());
            } else {
                return null;
            }
            mergeResult = GsonProvider.getGson().toJson(mChapterInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (isReportEnabled()) {
                String errMessage = "mergeChapterInfo, newChapterInfoString: " + newChapterInfoString + "" + ErrorReporter.getStackTraceString(e);
                reportChapterInfoFail(null, errMessage);
                reportFailLog(errMessage);
            }
            mergeResult = null;
        }
        return mergeResult;
    }

    public static String buildChapterInfoUrlParams(ChapterRequestParams chapterRequest, NovelItem novel, boolean isSingleDownLoad) {
        // Builds the chapter-list query: the request's params, then three tail-chapter entries
        // when the book has a stored list and isSingleDownLoad is set, then optional encryption.
        // An encryption failure yields null.
        String params = null;
        if (chapterRequest != null) {
            params = chapterRequest.toQueryString();
        }
        // Without a stored list, only the base params are sent (encrypted if enabled), with no
        // tail chapters.
        if (!chapterInfoExists(novel.getId())) {
            try {
                if (isFreeChapterEnabled(novel)) {
                    params = AesCipher.getInstance().encryptWithKey(params, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                params = null;
            }
        } else {
            //只刷新最近三集
            if (isSingleDownLoad) {
                //更新章节列表
                String title;
                String cmd;
                // Loading the stored list here deletes it if it fails to parse, so the next
                // request takes the no-list path.
                FreeChapterInfo oldChapterInfo = loadFreeChapterInfo(novel.getId());
                if (oldChapterInfo != null) {
                    ArrayList<FreeChapterItem> chapterList = oldChapterInfo.getChapterList();
                    if (chapterList != null) {
                        // With fewer than three stored chapters nothing is added, and the server
                        // gets only the base params.
                        int chapterSize = chapterList.size();
                        if (chapterSize >= 3) {
                            // Walks back from the last chapter, numbering entries 6, 5 and 4.
                            // Example: with 10 chapters, chapter 9 is tagged 6, chapter 8 is
                            // tagged 5 and chapter 7 is tagged 4. An entry whose name or cmd fails
                            // to encode is skipped, leaving a gap.
                            for (int i = 0; i < 3; i++) {
                                try {
                                    title = URLEncoder.encode(chapterList.get(chapterSize - i - 1).getName(), "UTF-8");
                                    cmd = URLEncoder.encode(chapterList.get(chapterSize - i - 1).getCmd(), "UTF-8");
                                    params += "" + (6 - i) + ".title=" + title + "" + (6 - i) + ".cmd=" + cmd;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "getChapterInfoPara url = " + params);
            }
            if (isFreeChapterEnabled(novel)) {
                try {
                    params = AesCipher.getInstance().encryptWithKey(params, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    params = null;
                }
            }
        }

        return params;
    }

    public static boolean checkChaptersCached(NovelItem book, ArrayList<? extends NamedItem> chapterList, int startIndex, int count) {
        // Checks chapters startIndex through startIndex + count inclusive, clamped to the list
        // end, and returns false at the first missing one. Example: 30 chapters, start 25 and
        // count 20 clamps count to 4 and checks 25 through 29. With enough chapters, a count of 20
        // checks 21 entries.
        if (chapterList.size() - startIndex - 1 < count) {
            count = chapterList.size() - startIndex - 1;
        }
        String index;
        for (int i = 0; i <= count; i++) {
            NamedItem chapterInfo = chapterList.get(startIndex + i);
            // Free chapters are stored under the MD5 of their url, plus the encrypted-url file
            // when encryption is on. Authorised chapters use their ckey as the file name. Items of
            // any other type are not checked and count as cached.
            if (chapterInfo instanceof FreeChapterItem) {
                String encryptUrl = null;
                if (isFreeChapterEnabled(book)) {
                    encryptUrl = ((FreeChapterItem) chapterInfo).getUrl();
                }
                index = Md5Utils.md5String(((FreeChapterItem) chapterInfo).getUrl());
                boolean isCached = isChapterCached(book, index, encryptUrl);
                if (!isCached) {
                    return false;
                }
            } else if (chapterInfo instanceof AuthChapterItem) {
                String url = ((AuthChapterItem) chapterInfo).getCkey();
                String encryptUrl = null;
                boolean isCached = isChapterCached(book, url, encryptUrl);
                if (!isCached) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean downloadChapters(NovelItem book, ArrayList<FreeChapterItem> chapterList, int chapterIndex) {

        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi chapterIndex = " + chapterIndex);
        }

        int chapterListSize = chapterList.size();
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi chapterListSize = " + chapterListSize);
        }
        int left = chapterListSize - chapterIndex;
        // Returns true at once when the next chapters from chapterIndex are already cached.
        // checkChaptersCached is asked for 20 and clamps that to the list end.
        if (checkChaptersCached(book, chapterList, chapterIndex, 20)) {
            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi checkIfCached is true");
            }
            return true;
        }
        //小于20，不用分批
        int oddNumber = 0;
        int uuNum = 0;
        // Fewer than 20 remaining chapters go out as a single batch of exactly that size.
        if (left < 20) {
            oddNumber = left;
            uuNum = 0;
        } else if (left < 20) {
            uuNum = left / 20;
            oddNumber = left % 20;
        } else if (20 < left) {
            uuNum = 1;
            oddNumber = 0;
        }
        if (uuNum == 0) {
            if (!downloadChapterBatch(book, chapterList, left, chapterIndex)) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =0, failed");
                }
                return false;
            } else {
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =0, success");
                }
                return true;
            }
        } else if (uuNum > 0) {
            int k = 0;
            while (k < uuNum) {//一次下载20章，余数单独处理
                if (!downloadChapterBatch(book, chapterList, 20, k * 20 + chapterIndex)) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =" + k + " failed");
                    }
                    return false;
                }
                k++;
            }
            if (k == uuNum && oddNumber == 0) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =" + uuNum + " success");
                }
                return true;
            }
            if (!downloadChapterBatch(book, chapterList, oddNumber, k * 20 + chapterIndex)) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =" + uuNum + " failed");
                }
                return false;
            } else {
                if (DebugLog.DEBUG) {
                    DebugLog.log("BookDownloadUtil", "downloadFreeChapterDataUnderWifi loop =" + uuNum + " success");
                }
                return true;
            }
        }
        return false;
    }

    public static boolean downloadChapterBatch(NovelItem book, ArrayList<FreeChapterItem> chapterList, int count, int chapterIndex) {
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "downloadFreeChapterData count/chapterIndex = " + count + "/" + chapterIndex);
        }
        // An index past the end is pulled back to the last chapter, so the batch always names a
        // real first url.
        if (chapterIndex > chapterList.size() - 1) {
            chapterIndex = chapterList.size() - 1;
        }
        String url;
        String para = "";
        //获取参数
        String regUrl;
        // Fetches count chapters from chapterIndex in one GET and parses them in batch mode, so a
        // failed store records the last good index. Returns false on a non-200 status, on a failed
        // prefetch when encryption is on, or on any throwable.
        url = chapterList.get(chapterIndex).getUrl();

        if (isFreeChapterEnabled(book)) {
            // With encryption on, the first chapter goes through ChapterPrefetcher, and the other
            // count - 1 are queued as prefetches before the main request is built.
            ChapterPrefetcher.getInstance().requestChapter(book, url, true);
            //分离两个请求
            ChapterPrefetcher.getInstance().prefetchChapters(book, chapterList, chapterIndex + 1, count - 1);
        }
        try {

            regUrl = getChapterBaseUrl(book);
            // nextChapterIndex is one past the batch. buildChapterParams starts its
            // following-chapter entries there.
            int nextChapterIndex = chapterIndex + count;
            int chapterSize = chapterList.size();
            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "downloadFreeChapterData getName/getAuthor/getBookMd/getMd=" + book.getName() + "/" + book.getAuthor() + "/" + book.getBookMd() + "/" + book.getId());
            }
            para = buildChapterParams(book, chapterList, chapterIndex, nextChapterIndex, chapterSize);

            if (isFreeChapterEnabled(book)) {
                String encryptedPara = AesCipher.getInstance().encryptWithKey(para, "");
                regUrl += encryptedPara;
            } else {
                regUrl += para;
            }

            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "downloadFreeChapterData url = " + regUrl);
            }

            HttpGet httpGet = new HttpGet(regUrl);
            HttpClient client = new DefaultHttpClient();
            // Connect and read timeouts are both 10 seconds, so a stalled server fails this batch
            // instead of holding up the walk.
            client.getParams().setIntParameter("http.connection.timeout", 10000);
            client.getParams().setIntParameter("http.socket.timeout", 10000);
            httpGet.setHeader("User-Agent", AuthBookDownloadUtils.userAgent);
            httpGet.setHeader("Connection", "Keep-Alive");
            // Asks for gzip, but the response's Content-Encoding, not this header, decides whether
            // parseChapterEntity unzips.
            httpGet.setHeader("Accept-Encoding", "gzip");
            if (isFreeChapterEnabled(book)) {
                httpGet.setHeader("sa-dummy", "1");
            }
            HttpResponse response = client.execute(httpGet);
            // Polls every 50 ms until the prefetcher is done with the url. A status of 0 then
            // means its fetch failed, and the status is cleared on both paths.
            if (isFreeChapterEnabled(book)) {
                //通知正在请求，阻塞
                while (ChapterPrefetcher.getInstance().isChapterCached(url)) {
                    Thread.sleep(50);
                }
                //缓存出错则返回失败
                if (ChapterPrefetcher.getInstance().getStatus(url) == 0) {
                    ChapterPrefetcher.getInstance().clearStatus(url);
                    return false;
                }
                //如果缓存成功，就 接着解析
                ChapterPrefetcher.getInstance().clearStatus(url);
            }

            // Only status 200 is parsed. Any other code returns false without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                boolean gzip = contentEncoding != null && "gzip".equals(contentEncoding.getValue());
                // serverSeed defaults to 0 when the header is absent, and then openDecryptedStream
                // skips nothing.
                int serverSeed = getServerSeed(response);
                return parseChapterEntity(response.getEntity(), gzip, serverSeed, book, chapterList, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @NonNull
    private static String buildChapterParams(NovelItem book, ArrayList<FreeChapterItem> chapterList, int chapterIndex, int nextChapterIndex, int chapterSize) throws UnsupportedEncodingException {
        // Starts with the book's name and author URL-encoded as UTF-8, then its book md and id,
        // joined with fixed strings. Then it adds up to three chapters before the batch, numbered
        // 3, 2, 1, and up to three after it, numbered 4, 5, 6.
        String para;
        String cmd;
        String title;
        para = "" + URLEncoder.encode(book.getName(), "utf-8") + "" + URLEncoder.encode(book.getAuthor(), "utf-8") + "" + book.getBookMd() + "" + book.getId();
        // Near the start of the list, only following chapters are added, and only when three exist
        // past the batch. Example: index 1, count 20 and 40 chapters give next 21, and 24 < 40, so
        // chapters 21, 22 and 23 are tagged 4, 5 and 6.
        if (chapterIndex < 3) {//前面不足三章，处于下限
            if (nextChapterIndex + 3 < chapterSize) {//还有上线
                DebugLog.log("BookDownloadUtil", "预读无上界，构造参数");
                for (int i = 0; i < 3; i++) {
                    try {
                        title = URLEncoder.encode(chapterList.get(nextChapterIndex + i).getName(), "UTF-8");
                        cmd = URLEncoder.encode(chapterList.get(nextChapterIndex + i).getCmd(), "UTF-8");
                        para += "" + (i + 4) + ".title=" + title + "" + (i + 4) + ".cmd=" + cmd;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (chapterIndex >= 3) {
            // Example: index 5, count 20 and 40 chapters give next 25, and 28 < 40. Chapters 4, 3
            // and 2 are tagged 3, 2 and 1, and chapters 25, 26 and 27 are tagged 4, 5 and 6.
            if (nextChapterIndex + 3 < chapterSize) {
                DebugLog.log("BookDownloadUtil", "预读有上下界，构造参数");
                for (int i = 1; i <= 3; i++) {
                    try {

                        title = URLEncoder.encode(chapterList.get(chapterIndex - i).getName(), "UTF-8");
                        cmd = URLEncoder.encode(chapterList.get(chapterIndex - i).getCmd(), "UTF-8");
                        para += "" + (4 - i) + ".title=" + title + "" + (4 - i) + ".cmd=" + cmd;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < 3; i++) {
                    try {
                        title = URLEncoder.encode(chapterList.get(nextChapterIndex + i).getName(), "UTF-8");
                        cmd = URLEncoder.encode(chapterList.get(nextChapterIndex + i).getCmd(), "UTF-8");
                        para += "" + (i + 4) + ".title=" + title + "" + (i + 4) + ".cmd=" + cmd;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {//没有下界 但是有上界
                // Near the end of the list, only the three chapters before the batch are sent.
                for (int i = 1; i <= 3; i++) {
                    try {

                        title = URLEncoder.encode(chapterList.get(chapterIndex - i).getName(), "UTF-8");
                        cmd = URLEncoder.encode(chapterList.get(chapterIndex - i).getCmd(), "UTF-8");
                        para += "" + (4 - i) + ".title=" + title + "" + (4 - i) + ".cmd=" + cmd;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            if (nextChapterIndex + 3 > chapterSize) {
                DebugLog.log("BookDownloadUtil", "预读无下界，构造参数");
                for (int i = 1; i <= 3; i++) {
                    try {
                        title = URLEncoder.encode(chapterList.get(chapterIndex - i).getName(), "UTF-8");
                        cmd = URLEncoder.encode(chapterList.get(chapterIndex - i).getCmd(), "UTF-8");
                        para += "" + (4 - i) + ".title=" + title + "" + (4 - i) + ".cmd=" + cmd;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return para;
    }

    /**
     * Every encrypted branch in this class depends on this one switch. The book argument is not
     * read.
     */
    private static boolean isFreeChapterEnabled(NovelItem book) {
        // 读取开关，但加密请求目前始终不启用
        if (!ReaderPrefs.isVrRequestEncryptDisabled()) {
        }
        return false;
    }

    private static String getMenuUrl(boolean isFreeChapterEnabled) {
        // With encryption on, each call builds a fresh random five-character path segment, so list
        // requests rarely share a path.
        if (isFreeChapterEnabled) {
            return "http://x.novel.example/statistic/log/" + randomString(5) + "?";
        } else {

            return "http://x.novel.example/api/aps/menu?";
        }
    }

    private static String getChapterUrlBase(boolean isFreeChapterEnabled) {
        // Same scheme as getMenuUrl for chapter requests: a random five-character segment when
        // encrypted, a fixed path otherwise.
        if (isFreeChapterEnabled) {
            return "http://x.novel.example/resource/image/" + randomString(5) + "?";
        } else {
            return "http://x.novel.example/api/aps/chapter?";
        }
    }

    public static String getChapterBaseUrl(NovelItem book) {
        // Books whose getIsFreeVr() is 1 go to the first host, with the path chosen by the
        // encryption switch. Every other book uses the fixed chapter path on the second host.
        if (1 == book.getIsFreeVr()) {
            return getChapterUrlBase(isFreeChapterEnabled(book));
        } else {
            return "http://api.novel.example/api/aps/chapter?";
        }
    }

    public static String getMenuBaseUrl(NovelItem book) {
        if (1 == book.getIsFreeVr()) {
            return getMenuUrl(isFreeChapterEnabled(book));
        } else {
            return "http://api.novel.example/api/aps/menu?";
        }
    }

    public static boolean downloadSingleChapter(NovelItem book, String url, String cmd) {

        // Fetches one chapter by url and cmd in the same request shape as downloadChapterBatch,
        // then parses it in single mode with a null list, so a failed store records no cached
        // index.
        String regUrl = getChapterBaseUrl(book);

        if (isFreeChapterEnabled(book)) {
            ChapterPrefetcher.getInstance().requestChapter(book, url, true);
        }

        String para;
        try {
            // The url is inserted without encoding, unlike name and author, so it must already be
            // valid in a query string.
            para = "" + URLEncoder.encode(book.getName(), "utf-8") + "" + URLEncoder.encode(book.getAuthor(), "utf-8") + "&url=" + url + "" + book.getBookMd() + "" + book.getId() + "&cmd=" + cmd;
            if (isFreeChapterEnabled(book)) {
                para = AesCipher.getInstance().encryptWithKey(para, "");
                regUrl += para;
            } else {
                regUrl += para;
            }
            DebugLog.log("BookDownloadUtil", "downLoadSingleChapter url = " + regUrl);

            HttpGet httpGet = new HttpGet(regUrl);
            HttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.connection.timeout", 10000);
            client.getParams().setIntParameter("http.socket.timeout", 10000);
            httpGet.setHeader("User-Agent", AuthBookDownloadUtils.userAgent);
            httpGet.setHeader("Connection", "Keep-Alive");
            httpGet.setHeader("Accept-Encoding", "gzip");
            if (isFreeChapterEnabled(book)) {
                httpGet.setHeader("sa-dummy", "1");
            }
            HttpResponse response = client.execute(httpGet);

            if (isFreeChapterEnabled(book)) {
                //通知正在请求，阻塞
                while (ChapterPrefetcher.getInstance().isChapterCached(url)) {
                    Thread.sleep(50);
                }
                //缓存出错则返回失败
                if (ChapterPrefetcher.getInstance().getStatus(url) == 0) {
                    ChapterPrefetcher.getInstance().clearStatus(url);
                    return false;
                }
                //如果缓存成功，就 接着解析
                ChapterPrefetcher.getInstance().clearStatus(url);
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                boolean gzip = contentEncoding != null && "gzip".equals(contentEncoding.getValue());
                int serverSeed = getServerSeed(response);
                return parseChapterEntity(response.getEntity(), gzip, serverSeed, book, null, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    private static int getServerSeed(HttpResponse response) {
        // Reads server-seed as an int, or 0 when the header is absent. A non-numeric value throws
        // NumberFormatException, which the callers' catch turns into a failed download.
        int serverSeed = 0;
        Header firstHeader = response.getFirstHeader("server-seed");
        if (firstHeader != null) {
            serverSeed = Integer.valueOf(firstHeader.getValue());
        }
        return serverSeed;
    }

    /**
     * WiFi连接且小说开启全部缓存时，缓存新章节
     */
    private static void cacheSingleNovelChapter(NovelItem novel) {
        // Runs the batch walk synchronously on the caller's thread, so downloadFreeChapterInfo
        // waits for it to finish.
        DebugLog.log("BookDownloadUtil", "cacheSingleNovelChapter: ");
        if (NetworkUtils.isWifiConnected(SogouApplication.getInstance())
                && 1 == novel.getAllCached()) {
            downloadNewChapters(novel);
        }
    }

    /**
     * Running text of failure reasons, each followed by a semicolon. appendFailLog and the report
     * helpers add to it and getFailLog reads it. resetFailLog replaces it, but only while
     * reporting is enabled.
     */
    private static StringBuilder failLog = new StringBuilder("");

    private static void cancelDownloads() {

        // Unregistering here means one receiver registration triggers at most one cancel. The flag
        // stays set until downloadNewChapters consumes it, so a cancel with no walk running stops
        // the next walk that reaches a full-batch check.
        unregisterWifiReceiver();
        stopDownload = true;
    }

    /**
     * 从已缓存的位置起分批下载新章节
     *
     * @param novel
     */
    private static void downloadNewChapters(NovelItem novel) {


        ArrayList<FreeChapterItem> freeChapterList;
        try {

            // Resumes caching from the stored cached index. A missing or unreadable list makes
            // loadFreeChapterInfo return null, and the null dereference is caught here so the walk
            // ends quietly.
            FreeChapterInfo freeChapterInfo = loadFreeChapterInfo(novel.getId());
            freeChapterList = freeChapterInfo.getChapterList();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int chapterListSize = freeChapterList.size();
        int startChapterIndex = novel.getHasCachedChapterIndex();
        // Example: 105 chapters from index 40 leave 65, so full batches start at 40, 60 and 80,
        // then 5 more at 100. A failure of the batch at 60 saves 59.
        int left = chapterListSize - startChapterIndex;
        if (DebugLog.DEBUG) {
            DebugLog.log("BookDownloadUtil", "downloadNewChapter: novel id /startChapterIndex/left=" + novel.getId() + "/" + startChapterIndex + "/" + left);
        }
        // Runs only when more than one chapter remains. Batches start at the stored index itself.
        if (left > 1) {
            int oddNumber = 0;
            int uuNum = 0;

            if (left < 20) {
                oddNumber = left;
                uuNum = 0;
            } else {
                uuNum = left / 20;
                oddNumber = left % 20;
            }
            if (DebugLog.DEBUG) {
                DebugLog.log("BookDownloadUtil", "downloadNewChapter loop=" + uuNum);
            }
            if (uuNum == 0) {
                // A single batch, when fewer than 20 chapters remain. Only success moves the
                // stored index to the last chapter. On failure the index stays as it was, apart
                // from what parseChapterEntity saves.
                if (downloadChapterBatch(novel, freeChapterList, left, startChapterIndex)) {
                    //完成，记录的index为最后一个
                    CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(novel.getId(), chapterListSize - 1);
                }
            } else if (uuNum > 0) {
                int k = 0;
                while (k < uuNum) {//一次下载20章，余数单独处理
                    // Checked only before each full batch, so the remainder batch still runs if a
                    // cancel arrives during the last full batch. Returning here saves no index.
                    if (stopDownload) {
                        stopDownload = false;
                        return;
                    }
                    // A failed full batch stores the index just before that batch's start and ends
                    // the walk.
                    if (!downloadChapterBatch(novel, freeChapterList, 20, k * 20 + startChapterIndex)) {
                        if (DebugLog.DEBUG) {
                            DebugLog.log("BookDownloadUtil", "downloadNewChapter failed at chapter = " + (k * 20 + startChapterIndex));
                        }
                        //失败，保存已缓存章节序号
                        CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(novel.getId(), k * 20 + startChapterIndex - 1);
                        return;
                    }
                    k++;
                }
                // Always true after the loop, because every early exit returns.
                if (k == uuNum) {

                    if (oddNumber == 0) {//都下完了，记录位置为最后一个
                        CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(novel.getId(), chapterListSize - 1);
                    } else {//有一些余数还没有下载
                        if (!downloadChapterBatch(novel, freeChapterList, oddNumber, k * 20 + startChapterIndex)) {
                            //失败，保存已缓存章节序号
                            CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(novel.getId(), k * 20 + startChapterIndex - 1);
                            return;
                        } else {
                            //完成，记录的index为最后一个
                            CardDbAdapter.getInstance(SogouApplication.getInstance()).setHasCachedChapterIndex(novel.getId(), chapterListSize - 1);
                        }
                    }
                }
            }
        }
    }

    public static synchronized List<NovelItem> getCachedNovelItems() {
        // Returns the novel card's entries in the database's default order, cast to NovelItem. Any
        // error, including an entry that is not a NovelItem, returns the list built so far, which
        // is empty if nothing was read.
        List<NovelItem> bookList = new ArrayList<>();
        try {
            BaseCardEntry novelCardEntry = CardDbAdapter.getInstance(SogouApplication.getInstance()).queryCardEntry("novel", CardDbAdapter.DEFAULT_ORDER);
            if (null != novelCardEntry) {
                ArrayList<CardItem> cardItemList = (ArrayList<CardItem>) novelCardEntry.getEntryList();
                for (int i = 0; i < cardItemList.size(); i++) {
                    NovelItem novelItem = (NovelItem) cardItemList.get(i);
                    bookList.add(novelItem);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bookList;
    }

    public static NovelChannelItem scanNovelChannelFromApk() {
        // Looks for an installer whose file name carries a book reference, parses the newest one
        // and deletes what it found. Candidates come from a fixed list of download folders on
        // external storage, added to the shared apkFiles list.
        scanApkDirectory("UCDownloads");
        scanApkDirectory("");
        scanApkDirectory("360Browser/download");
        scanApkDirectory("Download");
        scanApkDirectory("Downloads");
        scanApkDirectory("kbrowser_fast/download");
        scanApkDirectory("download");
        scanApkDirectory("downloads");
        scanApkDirectory("baidu/searchbox/downloads");
        scanApkDirectory("baidu/flyflow/downloads");
        scanApkDirectory("baidu/AppSearch_Lite/downloads");
        scanApkDirectory("Browser/Download");
        NovelChannelItem novelItem = null;
        try {

            if (apkFiles.size() > 0) {
                File modifytimeLatestFile = null;

                for (File f : apkFiles) {
                    // Keeps the file with the latest modification time. On a tie the earlier file
                    // wins, because the comparison is strict.
                    modifytimeLatestFile = (modifytimeLatestFile == null || f.lastModified() > modifytimeLatestFile.lastModified()) ? f : modifytimeLatestFile;
                }
                novelItem = parseNovelChannelItem(modifytimeLatestFile);
                // Every collected file is deleted, not just the newest one that was parsed.
                // apkFiles itself is not cleared here.
                for (File file : apkFiles) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile special path： " + file.getAbsolutePath());
                    }
                    file.delete();
                }
            } else {
                File apkFile = FileUtils2.findLatestFile("SogouSearch", ".apk", Environment.getExternalStorageDirectory());
                // When the folder scan found nothing, falls back to the newest match from a prefix
                // search under the whole external storage root, and then to a second search.
                if (apkFile != null) {
                    novelItem = parseNovelChannelItem(apkFile);
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile full path： " + apkFile.getAbsolutePath());
                    }
                    apkFile.delete();
                } else {
                    apkFile = FileUtils2.findLatestFile("", ".apk", Environment.getExternalStorageDirectory());
                    if (apkFile != null) {
                        novelItem = parseNovelChannelItem(apkFile);
                        if (DebugLog.DEBUG) {
                            DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile full path： " + apkFile.getAbsolutePath());
                        }
                        apkFile.delete();
                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return novelItem;
    }

    public static DeliveryChannelItem scanDeliveryChannelFromApk() {
        // Same search and delete steps as scanNovelChannelFromApk, over a slightly different
        // folder list, parsed into a DeliveryChannelItem instead.
        scanApkDirectory("UCDownloads");
        scanApkDirectory("");
        scanApkDirectory("360Browser/download");
        scanApkDirectory("Download");
        scanApkDirectory("Download/browser");
        scanApkDirectory("kbrowser_fast/download");
        scanApkDirectory("download");
        scanApkDirectory("baidu/searchbox/downloads");
        scanApkDirectory("baidu/flyflow/downloads");
        scanApkDirectory("baidu/AppSearch_Lite/downloads");
        scanApkDirectory("Browser/Download");
        DeliveryChannelItem deliverygItem = null;
        try {

            if (apkFiles.size() > 0) {
                File modifytimeLatestFile = null;

                for (File f : apkFiles) {
                    modifytimeLatestFile = (modifytimeLatestFile == null || f.lastModified() > modifytimeLatestFile.lastModified()) ? f : modifytimeLatestFile;
                }
                deliverygItem = parseDeliveryChannelItem(modifytimeLatestFile);
                for (File file : apkFiles) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile special path： " + file.getAbsolutePath());
                    }
                    file.delete();
                }
            } else {
                File apkFile = FileUtils2.findLatestFile("SogouSearch", ".apk", Environment.getExternalStorageDirectory());
                if (apkFile != null) {
                    deliverygItem = parseDeliveryChannelItem(apkFile);
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile full path： " + apkFile.getAbsolutePath());
                    }
                    apkFile.delete();
                } else {
                    apkFile = FileUtils2.findLatestFile("", ".apk", Environment.getExternalStorageDirectory());
                    if (apkFile != null) {
                        deliverygItem = parseDeliveryChannelItem(apkFile);
                        if (DebugLog.DEBUG) {
                            DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile full path： " + apkFile.getAbsolutePath());
                        }
                        apkFile.delete();
                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return deliverygItem;
    }

    private static NovelChannelItem parseNovelChannelItem(File apkFile) {
        // Reads a book reference from the installer's file name by prefix. Prefixes are checked
        // from most to least specific, so a share or md name is not caught by the general prefix
        // branch. Returns null for a null file or a name not ending in .apk. A name that matches a
        // prefix but has the wrong number of parts gets an item with no fields set.
        NovelChannelItem novel = new NovelChannelItem();
        if (apkFile == null) {
            return null;
        }
        String name = apkFile.getName();
        if (!name.endsWith(".apk")) {
            return null;
        }
        // Example: after .apk is cut, parts prefix, share, bkey, X set bkey X with loc 4. With
        // name as the third part, the fourth part becomes the book name unless it contains ??,
        // which returns null.
        if (name.startsWith("SogouSearch_share")) {
            int index = name.indexOf(".apk");
            name = name.substring(0, index);
            String[] parts = name.split("_");
            if (4 == parts.length) {
                if (parts[2].equals("bkey")) {
                    novel.setBkey(parts[3]);
                    novel.setLoc(4);
                } else if (parts[2].equals("name")) {
                    if (parts[3].contains("??")) {
                        return null;
                    } else {
                        novel.setName(parts[3]);
                    }

                }
            }
        } else if (name.startsWith("SogouSearch_md")) {
            // Here .apk is still attached to the last of the three underscore parts. The md value
            // is the text after the first hyphen of the middle part. Example: parts prefix,
            // md-123, x.apk give md 123.
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                novel.setLoc(0);
                novel.setMd(parts[1].split("-")[1]);
            }
        } else if (name.startsWith("SogouSearch_fvmd")) {
            // Same shape with a third hyphen field: middle part fvmd-123-9 gives md 123 and short
            // link id 9, and setFreeVr(true) is called.
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                novel.setLoc(0);
                novel.setMd(parts[1].split("-")[1]);
                novel.setShortLinkID(parts[1].split("-")[2]);
                novel.setFreeVr(true);
            }
        } else if (name.startsWith("SogouSearch_bkey")) {
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                novel.setLoc(4);
                novel.setBkey(parts[1].split("-")[1]);
            }
        } else if (name.startsWith("SogouSearch_")) {
            // For the general prefix, the whole middle part is taken as md, with no hyphen split.
            String[] parts = name.split("_");
            if (parts != null && parts.length == 3) {
                String md = parts[1];

                novel.setMd(md);
            }
        } else if (name.contains("")) {
            int index = name.indexOf("");
            name = name.substring(0, index);
            novel.setName(name);
        } else if (name.contains("_bkey-")) {
            // Takes the text after _bkey- and, if it ends with _.apk, strips that suffix to get
            // the bkey. Example: x_bkey-77_.apk gives bkey 77 with loc 4. Otherwise nothing is
            // set.
            name = name.substring(name.indexOf("_bkey-") + 6);
            if (name.endsWith("_.apk")) {
                String bkey = name.replace("_.apk", "");
                novel.setLoc(4);
                novel.setBkey(bkey);
            }

        } else if (name.contains("")) {
            name = name.substring(name.indexOf("") + 5);
            if (name.endsWith("_.apk")) {
                String aid = name.replace("_.apk", "");
                novel.setAid(aid);
            }
        }
        return novel;
    }

    public static NovelChannelItem getChannelItemFromActivity(Activity activity) {
        NovelChannelItem novel = new NovelChannelItem();
        // Reads a shared book from clipboard text: decrypts it with AesCipher, parses the JSON as
        // a NovelShareSchemeBean and maps it to a channel item. Returns null for empty clipboard
        // text, a null bean, or any decrypt or parse error. The clipboard itself is left as it is.
        String clipBoardText = ClipboardUtils.getClipboardText(activity);
        if (TextUtils.isEmpty(clipBoardText)) {
            return null;
        }
        try {
            String shareSchemeJSON = AesCipher.getInstance().decryptWithKey(clipBoardText, "");
            NovelShareSchemeBean novelShareBean = GsonProvider.getGson().fromJson(shareSchemeJSON, NovelShareSchemeBean.class);
            if (novelShareBean == null) {
                novel = null;
            } else {
                // loc 4 keeps the bean's id as bkey plus the gift flag. Any other loc takes name,
                // isvr and md instead.
                if (4 == novelShareBean.getLoc()) {//授权
                    novel.setLoc(4);
                    novel.setBkey(novelShareBean.getId());
                    novel.setGift(novelShareBean.isGift());
                } else {//免费
                    novel.setName(novelShareBean.getName());
                    novel.setFreeVr(novelShareBean.isIsvr());
                    novel.setMd(novelShareBean.getMd());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            novel = null;
        }
        return novel;
    }

    private static DeliveryChannelItem parseDeliveryChannelItem(File apkFile) {

        // Same name rules as parseNovelChannelItem without the share and name-only branches,
        // filling a DeliveryChannelItem.
        DeliveryChannelItem deliveryItem = new DeliveryChannelItem();
        if (apkFile == null) {
            return null;
        }
        String name = apkFile.getName();
        if (!name.endsWith(".apk")) {
            return null;
        }
        if (name.startsWith("SogouSearch_md")) {
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                deliveryItem.setLoc(0);
                deliveryItem.setMd(parts[1].split("-")[1]);
            }
        } else if (name.startsWith("SogouSearch_fvmd")) {
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                deliveryItem.setLoc(0);
                deliveryItem.setMd(parts[1].split("-")[1]);
                deliveryItem.setShortLinkID(parts[1].split("-")[2]);
                deliveryItem.setFreeVr(true);
            }
        } else if (name.startsWith("SogouSearch_bkey")) {
            String[] parts = name.split("_");
            if (parts.length != 3) {
                if (DebugLog.DEBUG) {
                    DebugLog.warn("BookDownloadUtil", "getChannelNovelInfoFromAPK: apk name is wrong");
                }
            } else {
                deliveryItem.setLoc(4);
                deliveryItem.setBkey(parts[1].split("-")[1]);
            }
        } else if (name.startsWith("SogouSearch_")) {
            String[] parts = name.split("_");
            if (parts != null && parts.length == 3) {
                String md = parts[1];

                deliveryItem.setMd(md);
            }
        } else if (name.contains("_bkey-")) {
            name = name.substring(name.indexOf("_bkey-") + 6);
            if (name.endsWith("_.apk")) {
                String bkey = name.replace("_.apk", "");
                deliveryItem.setLoc(4);
                deliveryItem.setBkey(bkey);
            }

        } else if (name.contains("")) {
            name = name.substring(name.indexOf("") + 5);
            if (name.endsWith("_.apk")) {
                String aid = name.replace("_.apk", "");
                deliveryItem.setAid(aid);
            }
        }
        return deliveryItem;
    }

    /**
     * 查找目录的安装包
     *
     * @param dirName
     */
    private static void scanApkDirectory(String dirName) {
        try {
            // Adds matching installers from one folder under external storage to apkFiles. A
            // missing folder is skipped by the isDirectory check, and any error, such as a folder
            // that cannot be listed, is swallowed.
            File downloadFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName + File.separator);
            if (downloadFile.isDirectory()) {
                for (File apk : downloadFile.listFiles()) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "" + apk.getAbsolutePath());
                    }
                    String name = apk.getName();
                    // Only names ending in .apk that pass the name checks are kept. File.equals
                    // compares paths, so rescanning the same folder adds nothing new.
                    if (name.endsWith(".apk")) {
                        if (name.startsWith("SogouSearch") || name.startsWith("SogouSearch_share") || name.contains("")
                                || name.contains("_bkey-") || name.contains("")) {
                            if (DebugLog.DEBUG) {
                                DebugLog.log("BookDownloadUtil", "" + apk.getAbsolutePath());
                            }
                            if (!apkFiles.contains(apk)) {
                                apkFiles.add(apk);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String readAssetText(String path, String charsetName) {
        String result = null;
        try {
            // Reads the asset in one read call, sized by available(), and decodes it with
            // charsetName through EncodingUtils. Returns null on any error.
            InputStream is = SogouApplication.getInstance().getResources().getAssets().open(path);
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, charsetName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }


    public static boolean updateNovelRedDot(JSONObject responseJsonObject) {
        // Sets the novel-channel red-dot preference at the first card in carddata that shows an
        // update, and returns true. A card with loc 99 counts when its updated count is positive,
        // and any other card when getIs_updated() is true. Returns false when no card qualifies or
        // parsing fails, and never clears the flag.
        try {
            JSONArray dataCardJsonArray = responseJsonObject.getJSONArray("carddata");
            for (int i = 0; i < dataCardJsonArray.length(); i++) {
                JSONObject JsonObject = dataCardJsonArray.getJSONObject(i);
                NovelContentBean novelContentBean = GsonProvider.getGson().fromJson(JsonObject.toString(), NovelContentBean.class);
                if (99 == novelContentBean.getLoc()) {
                    if (novelContentBean.getContent().getUpdated() > 0) {
                        SogouPrefs.getInstance().commitBoolean("show_red_dot_in_novel_channel", true);
                        return true;
                    }
                } else if (novelContentBean.getContent().getIs_updated()) {
                    SogouPrefs.getInstance().commitBoolean("show_red_dot_in_novel_channel", true);
                    return true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param fileFullPath 文件路径
     * @return 文件编码格式
     */
    public static String detectFileEncoding(String fileFullPath) {
        // Checks the first bytes for a byte order mark, giving UTF-8, UTF-16LE or UTF-16BE.
        // Without one it falls back to isUtf8File. Returns null if the file cannot be opened or
        // read.
        File file = new File(fileFullPath);
        FileInputStream inputStream = null;
        String codeType = null;
        try {
            inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // mark and reset put the stream back at the start. A file shorter than three bytes
            // leaves zeros in the unread slots, and these match no mark.
            bufferedInputStream.mark(0x4);
            byte[] b = new byte[3];
            bufferedInputStream.read(b);
            bufferedInputStream.reset();
            if (b[0] == (byte) 0xef && b[1] == (byte) 0xbb && b[2] == (byte) 0xbf)//UTF-8
            {
                codeType = "UTF-8";
            } else if (b[0] == (byte) 0xff && b[1] == (byte) 0xfe)//Unicode little endian
            {
                codeType = "UTF-16LE";
            } else if (b[0] == (byte) 0xfe && b[1] == (byte) 0xff)//Unicode big endian
            {
                codeType = "UTF-16BE";
            } else {
                codeType = isUtf8File(file) ? "UTF-8" : "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return codeType;
    }

    /**
     * 判断文件内容是否为UTF-8编码
     */
    public static boolean isUtf8File(File file) {
        // Reads byte by byte and decides at the first multibyte sequence. Bytes below 0x80 and
        // well-formed two-byte sequences are passed over. A lead byte from 0xE0 to 0xEF followed
        // by two bytes in 0x80 to 0xBF returns true, and anything else ends the scan with false.
        // Example: 41 C3 A9 E4 B8 AD returns true; a pure ASCII file reaches end of stream and
        // returns false.
        boolean isUtf8 = false;
        int seq;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            int fileCode = 0;
            while ((seq = bufferedInputStream.read()) != -1) {
                ++fileCode;
                if (seq >= 0xf0 || ((seq >= 0x80) && (seq <= 0xbf))) {
                    break;
                }
                if ((seq >= 0xc0) && (seq <= 0xdf)) {//双字节序列，后续字节合法则继续扫描
                    seq = bufferedInputStream.read();
                    if ((seq >= 0x80) && (seq <= 0xbf)) {
                        continue;
                    }
                } else {
                    if ((seq < 0xe0) || (seq > 0xef)) {
                        continue;
                    }
                    //三字节序列，两个后续字节都合法即认为是UTF-8
                    seq = bufferedInputStream.read();
                    if ((seq >= 0x80) && (seq <= 0xbf)) {
                        seq = bufferedInputStream.read();
                        if ((seq >= 0x80) && (seq <= 0xbf)) {
                            return true;
                        }
                    }
                }
                break;
            }
            bufferedInputStream.close();
            return isUtf8;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isUtf8;
    }

    public static String getFailLog() {
        return failLog.toString();
    }

    public static void resetFailLog() {
        // Resets only while reporting is on, matching appendFailLog, which only appends then.
        if (isReportEnabled()) {
            failLog = new StringBuilder("");
        }
    }

    public static void appendFailLog(String log) {
        if (isReportEnabled()) {
            failLog.append(log).append(";");
        }
    }

    public static void reportOpenFail(String failCodePos) {
        // With reporting on, records a failure position three ways: appended to failLog, sent as a
        // stats event under fail_code_pos, and sent through reportFailLog. Any error is swallowed,
        // so callers need no handling.
        try {
            if (isReportEnabled()) {
                appendFailLog(failCodePos);
                HashMap<String, String> stats = new HashMap<String, String>();
                stats.put("fail_code_pos", failCodePos);
                UmengStat.onEventWithMap("auth_novel_open_fail_code_pos", stats);
                reportFailLog(failCodePos);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportChapterInfoFail(String chapterInfo, String errMessage) {
        // A null chapterInfo is still appended to failLog, as the text null from
        // StringBuilder.append, but is left out of the event map.
        try {
            if (isReportEnabled()) {
                appendFailLog(chapterInfo);
                appendFailLog(errMessage);
                HashMap<String, String> stats = new HashMap<String, String>();
                if (!TextUtils.isEmpty(chapterInfo)) {
                    stats.put("downloadAuthChapterInfo_info", chapterInfo);
                }
                stats.put("downloadAuthChapterInfo_e", errMessage);
                UmengStat.onEventWithMap("auth_novel_download_chapter_info_failed", stats);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isReportEnabled() {
        return SogouConstants.reportEnabled;
    }

    public static void reportFailLog(String failLog) {
        // Encodes the text with the one-argument URLEncoder.encode, which uses the platform
        // default charset, before sending it under the fixed -130 keys.
        try {
            if (isReportEnabled()) {
                DataSend.sendLogWithValue("-130", "-130",
                        URLEncoder.encode(failLog));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearNovelCache(NovelItem novel) {
        // Removes the stored chapter list and the book's change-source rows. Downloaded chapter
        // files stay on disk.
        if (novel != null) {
            hasValidChapterInfo(novel.getId());
            NovelChangeSourceTable.deleteByBookId(novel.getId());
        }
    }

    public static void unzipBook(String zipPath, String unzipPath, String md) {
        // Wraps unzipFile so failures such as a missing archive are only logged and reported, with
        // md as the stats label.
        try {
            unzipFile(zipPath, unzipPath, md);
        } catch (Exception e) {
            e.printStackTrace();
            if (isReportEnabled()) {
                reportFailLog("authbook_unzip : " + ErrorReporter.getStackTraceString(e));
                UmengStat.onEventWithLabel("auth_novel_unzip_error", md);
            }
        }
    }

    public static void unzipFile(String inputZip, String destinationDirectory, String md)
            throws IOException {
        // Extracts each entry by appending its name directly to destinationDirectory, so that path
        // must end with a separator. An error on one entry is reported and the loop moves on.
        // Errors from opening the archive or from getNextEntry leave through the throws clause.
        ZipInputStream is;
        is = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(inputZip)));// 读取zip
        ZipEntry ze;
        while ((ze = is.getNextEntry()) != null) {// 取得每次分析的zipentry
            try {
                byte[] buffer = new byte[4096];
                // zip的name
                String name = ze.getName();

                // Example: destination /data/book/ and entry a/1.txt give /data/book/a/1.txt. An
                // entry that resolves above the destination, such as ../x, fails the
                // canonical-path check below and is skipped.
                name = destinationDirectory + name;
                // 创建目录
                File fmd = new File(name);
                // 跳过解压到目标目录之外的条目
                if (!fmd.getCanonicalPath().startsWith(new File(destinationDirectory).getCanonicalPath())) {
                    continue;
                }
                // Parent folders are created as needed, since an entry can come before any
                // directory entry for its folder.
                File temp_1 = new File(fmd.getParent());
                if (!temp_1.exists()) {
                    temp_1.mkdirs();
                }
                // 拷贝文件
                FileOutputStream fout = new FileOutputStream(name);
                BufferedOutputStream Bout = new BufferedOutputStream(fout, 4096);
                int count;
                // Reading from a ZipInputStream returns -1 at the end of the current entry, not
                // the archive, so each file gets only its own bytes.
                while ((count = is.read(buffer, 0, 4096)) != -1) {
                    Bout.write(buffer, 0, count);
                }
                Bout.flush();
                Bout.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (isReportEnabled()) {
                    reportFailLog("authbook_unzipOrThrow : " + ErrorReporter.getStackTraceString(e));
                    UmengStat.onEventWithLabel("auth_novel_unzip_error", md);
                }
            }
        }
        is.close();
    }

    public static void clearApkList() {
        // Only way the shared apkFiles list is emptied. deleteApkFiles calls it after deleting.
        if (apkFiles != null) {
            apkFiles.clear();
        }
    }

    public static void deleteApkFiles() {

        // Runs the same folder scan as scanDeliveryChannelFromApk and deletes every collected
        // installer, or else the newest match from the two external-storage searches, without
        // parsing any names. It then empties apkFiles so the next scan starts fresh.
        scanApkDirectory("UCDownloads");
        scanApkDirectory("");
        scanApkDirectory("360Browser/download");
        scanApkDirectory("Download");
        scanApkDirectory("Download/browser");
        scanApkDirectory("kbrowser_fast/download");
        scanApkDirectory("download");
        scanApkDirectory("baidu/searchbox/downloads");
        scanApkDirectory("baidu/flyflow/downloads");
        scanApkDirectory("baidu/AppSearch_Lite/downloads");
        scanApkDirectory("Browser/Download");

        try {

            if (apkFiles.size() > 0) {

                for (File file : apkFiles) {
                    if (DebugLog.DEBUG) {
                        DebugLog.log("BookDownloadUtil", "scanChannelInfoFromApkName: delete apkFile special path： " + file.getAbsolutePath());
                    }
                    file.delete();
                }
            } else {
                File apkFile = FileUtils2.findLatestFile("SogouSearch", ".apk", Environment.getExternalStorageDirectory());
                if (apkFile != null) {

                    apkFile.delete();
                } else {
                    apkFile = FileUtils2.findLatestFile("", ".apk", Environment.getExternalStorageDirectory());
                    if (apkFile != null) {
                        apkFile.delete();
                    }
                }

            }
            clearApkList();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String randomString(int length) {
        // Builds a string of length letters and digits. nextInt(62) spans exactly the 62
        // characters of the alphabet, so every index is valid. A length of 5 gives the path
        // segment used by getMenuUrl and getChapterUrlBase.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return sb.toString();
    }
}
