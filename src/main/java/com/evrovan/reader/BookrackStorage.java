/*
 * Static helpers that keep novel text encrypted with DesFileCrypto in a Bookrack folder under the
 * app's external storage, reporting results as short string codes instead of exceptions. Save,
 * read and delete are synchronized on the class, so one file operation finishes before another
 * begins. Each resolves its file as getBookrackDir() + "/" + directory, then fileName inside it.
 * getBookrackDir creates the root folder on demand; saveNovelUpdateState only writes a preference.
 */
package com.evrovan.reader;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DesFileCrypto;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.FileUtils2;

import java.io.File;

public class BookrackStorage {
    /**
     * Null or empty input is stored as "", so the preference never holds null; being synchronized,
     * it also shares the class lock with the file methods.
     */
    public synchronized static void saveNovelUpdateState(Context context, String updateState) {
        updateState = TextUtils.isEmpty(updateState) ? "" : updateState;
        SogouPrefs.getInstance().commitString("novel_update_state", updateState);
    }

    /**
     * Returns the path without a trailing separator, which is why callers append "/"; the mkdirs
     * result is not checked.
     */
    public static String getBookrackDir() {
        final String path = PathManager.getAppSdDir() + "Bookrack";
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * E_SUCCESS = "1",   //加密成功
     * E_WRITE_FILE_FAILED = "-1",//写入文件失败
     * E_STORAGE_IS_NOT_ENOUGH = "-4",//存储空间不足
     * E_STORAGE_NOT_MOUNTED = "0";//SD卡不可用
     */
    public synchronized static String saveNovelDataEncrypted(String novelContentData,
                                                             String directory,
                                                             String fileName) {
        // Codes: "1" written, "-1" encryption returned false or threw, "-4" too little space, "0"
        // storage not mounted, which is also the starting value.
        DebugLog.logMsg("BookrackManager ->　saveNovelDataWithDESEncrypt.");
        String result = "0";
        if (FileUtils2.isExternalStorageMounted()) {
            long availableSize = FileUtils2.getExternalAvailableSize();
            // Free bytes must exceed twice the character count; for example, 1000 characters need
            // more than 2000 bytes available, otherwise the result is "-4".
            if (availableSize > novelContentData.length() * 2) {
                String filePath = getBookrackDir() + "/" + directory;
                File filePathFile = new File(filePath);
                if (!filePathFile.exists()) {
                    filePathFile.mkdirs();
                }
                try {
                    try {
                        File cachedNovelFile = new File(filePathFile, fileName);
                        result = DesFileCrypto.getInstance().encryptToFile(novelContentData, cachedNovelFile) ?
                                "1" : "-1";
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "-1";
                    }
                } finally {

                }
            } else {
                // 存储空间不足
                result = "-4";
            }
        }
        return result;
    }

    /**
     * E_STORAGE_NOT_MOUNTED = "0";
     * E_DIRECTORY_NOT_EXISTED = "-2";
     */
    public synchronized static String readEncryptedNovelData(String directory, String fileName) {
        // Returns the decrypted text on success. A missing subdirectory or file both give "-2",
        // and unmounted storage gives "0", so callers must check for these codes before using the
        // text.
        DebugLog.logMsg("BookrackManager ->　readEncryptedNovelData.");
        String result = null;
        if (FileUtils2.isExternalStorageMounted()) {
            String filePath = getBookrackDir() + "/" + directory;
            File filePathDir = new File(filePath);
            if (filePathDir.exists()) {
                File cachedNovelFile = new File(filePathDir, fileName);
                result = cachedNovelFile.exists()
                        ? DesFileCrypto.getInstance().decryptFromFile(cachedNovelFile) : "-2";
            } else {
                result = "-2";
            }
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * Returns "2" once the file existed and delete() was called, "-2" when the directory or file
     * is missing, and "0" when storage is not mounted.
     */
    public synchronized static String deleteCachedNovelFile(String directory, String fileName) {
        DebugLog.logMsg("BookrackManager ->　deleteCachedNovelFile.");
        String result = null;
        if (FileUtils2.isExternalStorageMounted()) {
            String filePath = getBookrackDir() + "/" + directory;
            File filePathDir = new File(filePath);
            if (filePathDir.exists()) {
                File cachedNovelFile = new File(filePathDir, fileName);
                if (cachedNovelFile.exists()) {
                    cachedNovelFile.delete();
                    result = "2";
                } else {
                    result = "-2";
                }
            } else {
                result = "-2";
            }
        } else {
            result = "0";
        }
        return result;
    }
}
