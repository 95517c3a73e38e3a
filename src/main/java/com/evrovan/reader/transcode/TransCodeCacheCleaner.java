/*
 * Deletes transcode cache entries whose last-modified time is at least seven days old. It scans
 * the shared tmp folder and each per-book folder listed in TransCodeNovelTable. The static
 * clearExpiredCache first collects candidates from both places and then deletes them in a second
 * pass.
 */
package com.evrovan.reader.transcode;

import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.FileCopyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransCodeCacheCleaner {

    private static final String TAG = TransCodeCacheCleaner.class
            .getSimpleName();
    
    private TransCodeManager cache;
    private int count = 0;
    private int index = 0;

    
    public TransCodeCacheCleaner(TransCodeManager cache) {
        this.cache = cache;
    }
    
    /**
     * Only direct children are examined. A novel folder under tmp is removed whole when its own
     * timestamp is old, while per-book folders are pruned file by file and the folders themselves
     * are kept.
     */
    public static void clearExpiredCache() {
        File TransCodeCacheDir = new File(PathManager.getInternalFilesDir()
                + TransCodeManager.TRANS_CODE_DIR + "tmp");
        
        long currentTime = System.currentTimeMillis();
        // 7 days
        long expiredDuration = 604800000L;
        ArrayList<File> cacheToDelete = new ArrayList<File>();
        
        if (TransCodeCacheDir.exists()) {
            // 移除临时缓存
            for (File novelDir : TransCodeCacheDir.listFiles()) {
                // Example: an entry touched eight days ago gives 691200000 ms, which is not below
                // 604800000, so it is queued; one touched six days ago is skipped.
                if (currentTime - novelDir.lastModified() < expiredDuration) {
                    continue;
                }
                cacheToDelete.add(novelDir);
            }
        }
        
        // Per-book folders are located only through ids stored in the table, so a folder without a
        // table row is never visited.
        List<TransCodeNovelItem> transCodeItems = TransCodeNovelTable
                .queryAll();
        if (transCodeItems != null && transCodeItems.size() > 0) {
            for (TransCodeNovelItem TransCodeNovelItem : transCodeItems) {
                File dir = new File(PathManager.getInternalFilesDir()
                        + TransCodeManager.TRANS_CODE_DIR
                        + TransCodeNovelItem.getId());
                if (dir.exists()) {
                    for (File novelFile : dir.listFiles()) {
                        if (currentTime - novelFile.lastModified() < expiredDuration) {
                            continue;
                        }
                        cacheToDelete.add(novelFile);
                    }
                }
            }
            
        }
        
        // 删除过期缓存
        if (cacheToDelete.size() > 0) {
            // Each queued entry is handed to FileCopyUtils.deleteFile by absolute path.
            for (int i = cacheToDelete.size() - 1; i >= 0; i--) {
                File file = cacheToDelete.get(i);
                if (file != null) {
                    FileCopyUtils.deleteFile(file.getAbsolutePath());
                }
            }
        }
    }
}
