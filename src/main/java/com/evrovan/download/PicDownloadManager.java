/*
 * Keeps one shared manager that adds, finds, pauses, resumes and removes download rows in a
 * content provider reached through a ContentResolver, and many of its reads pick out five image
 * MIME types. Rows are read with DEFAULT_PROJECTION and usually wrapped in CursorTranslator, which
 * shows them under the TRANSLATED_COLUMNS names and turns raw status codes into single-bit groups
 * and reasons. QueryBuilder builds the selection and sort order for each read, RequestBuilder
 * turns a DownloadRequest into the ContentValues of a new row, and insertDownload ties these
 * together. Most instance methods are synchronized on the one shared instance, and the shared
 * QueryBuilder in query limits its reads to rows visible in the downloads UI.
 */
package com.evrovan.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.app.SogouApplication;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PicDownloadManager {
    /**
     * Column names that CursorTranslator exposes; a name's position here is the index its
     * getColumnIndex returns, so index 6 is local_uri and index 7 is the translated status, and
     * getColumnName, getColumnNames and getColumnCount all follow this order.
     */
    private static final String[] TRANSLATED_COLUMNS = new String[] {
            "_id",
            "title", 
            "description",
            "uri", 
            "media_type",
            "total_size", 
            "local_uri",
            "status", 
            "reason",
            "bytes_so_far", 
            "last_modified_timestamp",
            "is_show_in_list"
    };

    /**
     * Raw provider columns that every query here requests; CursorTranslator reads mimetype,
     * total_bytes, current_bytes, lastmod, destination, hint, _data and status from these by name,
     * so they must stay in this list. Methods that do not wrap the cursor, such as
     * findDownloadingIdByUrl and getFilePathByUrl, index these raw names directly.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {
            "_id", 
            "title",
            "description", 
            "uri",
            "mimetype", 
            "total_bytes",
            "status", 
            "current_bytes",
            "lastmod", 
            "destination",
            "hint",
            "is_show_in_list",
            "_data",
    };

    /**
     * Translated columns that CursorTranslator computes as numbers; getString on one of them
     * returns the number as decimal text, while a column not listed here is produced as text and
     * only parsed when read as a number.
     */
    private static final Set<String> LONG_COLUMNS = new HashSet<String>(Arrays.asList(
            "_id", 
            "total_size", 
            "status",
            "reason", 
            "bytes_so_far",
            "last_modified_timestamp",
            "is_show_in_list"));


    /**
     * Context from the first getInstance call; its ContentResolver is taken once in the
     * constructor and used for every query, update, insert and delete.
     */
    private Context context;
    private ContentResolver resolver;
    /**
     * Shared builder with no ids and the downloads-UI visibility filter on; the shown methods only
     * read through it, so that filter applies to every lookup that uses it.
     */
    private QueryBuilder query;

    /**
     * Provider URI that all reads, updates and deletes target and that translateLocalUri appends
     * row ids to; new rows go to DownloadStatusHelper.INSERT_URI instead.
     */
    private Uri baseUri = DownloadStatusHelper.BASE_URI;


    /**
     * Created on first use by either getInstance overload and returned afterwards, so context
     * arguments after the first call have no effect.
     */
    private static PicDownloadManager instance = null;

    /**
     * Only reached through getInstance; builds the shared visibility-filtered QueryBuilder once.
     */
    private PicDownloadManager(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
        this.query = new QueryBuilder().setOnlyVisibleInDownloadsUi(true);
    }

    /**
     * Returns the single instance, creating it from the given context only when no call has
     * created it yet; later calls get the same object whatever context they pass.
     */
    public static PicDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PicDownloadManager(context);
        }
        return instance;
    }

    /**
     * Same as getInstance(Context), but when no instance exists it is created from the object
     * returned by the application class's getInstance.
     */
    public static PicDownloadManager getInstance() {
        if (instance == null) {
            instance = new PicDownloadManager(SogouApplication.getInstance());
        }
        return instance;
    }

    /**
     * Adds a download row and returns its id, or the id of a matching unfinished row, or -1 when
     * any step throws an Exception or Error. Duplicate handling runs first, then the directory and
     * name are prepared, then RequestBuilder builds the row values and the request's flags are
     * added before the insert.
     */
    public synchronized long insertDownload(DownloadRequest downloadRequest) {
    	try {
    		// With duplicates disallowed, a visible unfinished row whose URL is exactly the same
    		// is resumed and its id returned, so no second row is inserted.
    		if( !downloadRequest.allowDuplicate ) {
    			long id = findDownloadingIdByUrl(downloadRequest.url);
    			if(id > 0) {
    	    	    resumeDownloadById(id);
    	    	    return id;
    			}
    	    	
    	    	// Otherwise a finished row for the URL is deleted together with the file at
    	    	// saveDir + subPath + fileName, joined with no separator; for saveDir "/d/",
    	    	// subPath "" and fileName "a.png" that file is /d/a.png.
    	    	long id_downloaded = findDownloadedIdByUrl(downloadRequest.url);
    	    	if(id_downloaded > 0) {
    	    	    removeDownloadById(id_downloaded);
    	    	    String fileName = downloadRequest.saveDir + downloadRequest.subPath + downloadRequest.fileName;
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
    	    	}    			
    		}

	    	// The directory is created before FileUtils2.getAvailableName is asked for a name
	    	// inside it.
	    	FileUtils2.createDir(downloadRequest.saveDir);
	    	
	    	// Name chosen by FileUtils2 from the directory, subPath and requested name; it is
	    	// combined with the requested name further down to form the row's title and hint.
	    	String fileName = FileUtils2.getAvailableName(downloadRequest.saveDir
	    							  , downloadRequest.subPath 
	    							  , downloadRequest.fileName);
	    	// With duplicates allowed, a finished row for the URL is kept only while the file
	    	// named by its stored title exists; otherwise that row is removed before the new one
	    	// is added. A null title makes new File throw, which ends the insert with -1.
	    	if( downloadRequest.allowDuplicate ) {
    	    	long id_downloaded = findDownloadedIdByUrl(downloadRequest.url);
    	    	if(id_downloaded > 0) {    	
    	    		String tempFileName = getDownloadedFileNameByUrl(downloadRequest.url);
    	    		File tempFile = new File(tempFileName);
    	    		if( !tempFile.exists() ) {
    	    	    	removeDownloadById(id_downloaded);
    	    		}
    	    	}
	    	}
	    	
	    	
	    	// Uri.parse does not check the scheme; the RequestBuilder constructor does, throwing
	    	// for anything but http or https, and the catch below turns that into -1.
	    	Uri downloadUri = Uri.parse(downloadRequest.url);
	    	
	    	RequestBuilder requestBuilder = new RequestBuilder(downloadUri);
	    	// saveDir is passed as the type argument of getExternalFilesDir with subPath "/"; if
	    	// no directory comes back, the failure is swallowed inside and the row is written with
	    	// destination 0 instead of 4.
	    	requestBuilder.setDestinationInExternalFilesDir(context, downloadRequest.saveDir, "/");
	    	requestBuilder.setMimeType(downloadRequest.mimeType);
	    	// The file name handed over is the chosen name followed by the requested fileName, so
	    	// it becomes the title and, after saveDir, the hint; a chosen name "x" with fileName
	    	// "a.png" gives title "xa.png" and hint saveDir + "xa.png".
	    	ContentValues vals = requestBuilder.toContentValues(context.getPackageName(), downloadRequest.saveDir, fileName + downloadRequest.fileName);
	
	    	if( downloadRequest.autoOpen ) {
	    		vals.put("is_auto_open", 1);
	    	}
	    	
	    	// is_show_in_list is always written, as 1 or 0, because the list and lookup methods
	    	// skip rows where it reads 0; the other flags are written only when set.
	    	if( downloadRequest.showInList ) {
	    		vals.put("is_show_in_list", 1);
	    	}else {
	    		vals.put("is_show_in_list", 0);
	    	}
	    	
	    	if( downloadRequest.showNotification ) {
	    		vals.put("is_show_notification", 1);
	    	}
	    	
	    	if( downloadRequest.sendBroadcast ) {
	    		vals.put("is_send_broadcast", 1);
	    	}
	    	
	    	if(!TextUtils.isEmpty(downloadRequest.description))
	    		vals.put("description", downloadRequest.description);
	    	
	    	// tasktype is always stored, so getDownloadingIdsByType can later select the row by
	    	// it; an unset taskType stores 0.
	    	vals.put("tasktype", downloadRequest.taskType);
	    	// The provider answers with the URI of the new row; getIdFromUri reads the id from it,
	    	// and a null URI or one without an id segment throws, which gives -1.
	    	Uri uri = resolver.insert(DownloadStatusHelper.INSERT_URI, vals);
	    	
			return getIdFromUri(uri);	    	
    	}catch(Exception e) {
    		e.printStackTrace();
    	} catch (Error e) {
			e.printStackTrace();
		}
    	
    	// Reached only when one of the steps above threw.
    	return -1;
    }

    /** Queues a download; see insertDownload. */
    public long enqueue(DownloadRequest downloadRequest) {
        return insertDownload(downloadRequest);
    }

    /** Queues a download; see insertDownload. */
    public long startDownload(DownloadRequest downloadRequest) {
        return insertDownload(downloadRequest);
    }

    /** Stops a download and drops its row. */
    public int cancelDownload(long id) {
        return removeDownloadById(id);
    }

    /** Drops the row of a finished download of url; the file stays. */
    public void deleteDownloadRecord(String url) {
        removeDownloadedByUrl(url);
    }

    /**
     * Returns an open, untranslated cursor over rows with raw status 200 and one of the five image
     * MIME types, or null if the query throws; the caller owns and must close it. No visibility,
     * deletion or sort clause applies, unlike the QueryBuilder reads.
     */
    public synchronized Cursor queryDownloadedPics() {
        Cursor cursor = null;
        try {
            // The formatted selection is status='200' AND mimetype IN('image/bmp', 'image/jpg',
            // 'image/jpeg', 'image/png', 'image/gif').
            cursor = resolver.query(baseUri, DEFAULT_PROJECTION,
                    String.format("%s='%s' AND %s IN(%s)",
                            "status", String.valueOf(200),
                            "mimetype", "'image/bmp', 'image/jpg', 'image/jpeg', 'image/png', 'image/gif'"),
                    null, null);
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Counts the rows of the given cursor whose picture file exists, with the file path taken as
     * the directory part of the translated local_uri joined to the title. A null or empty cursor
     * gives 0, and an exception part way through, such as from a row with a null local_uri,
     * returns the count reached so far.
     */
    public synchronized int countExistingFiles(Cursor cursor) {
        int count = 0;
        try {
        	if(cursor == null) {
        		return count;
        	}
            if (cursor.getCount() > 0) {
            	// Wrapping lets the translated names local_uri and title be looked up; the wrapper
            	// moves the same underlying cursor the caller passed in.
            	cursor = new CursorTranslator(cursor, baseUri);
            	int local_index = cursor.getColumnIndexOrThrow("local_uri");
	            int title_index = cursor.getColumnIndexOrThrow("title");
	            count = 0;
	            while (cursor.moveToNext()) {
	                String title = cursor.getString(title_index);
	                String local_path = cursor.getString(local_index);
                    local_path = local_path.trim().replace("file://", "");
                    String file_path = local_path.substring(0, local_path.lastIndexOf("/") + 1) + title;
	                File file = new File(file_path);
	                if (file.exists()) {
	                    ++count;
	                }
	            }        		
            }
        } catch (Exception e) {

        }
        
        return count;
    }

    /**
     * Runs the same query as queryDownloadedPics and counts files as countExistingFiles does, but
     * owns and closes its cursor; an exception returns the count reached so far, which is 0 if it
     * happened before the loop.
     */
    public synchronized int countDownloadedPics() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = resolver.query(baseUri, DEFAULT_PROJECTION,
                    String.format("%s='%s' AND %s IN(%s)",
                            "status", String.valueOf(200),
                            "mimetype", "'image/bmp', 'image/jpg', 'image/jpeg', 'image/png', 'image/gif'"),
                    null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	// The wrapper is assigned back to cursor so the finally block closes it, and
                	// closing a CursorWrapper also closes the cursor it wraps.
                	cursor = new CursorTranslator(cursor, baseUri);
                    int local_index = cursor.getColumnIndexOrThrow("local_uri");
                    int title_index = cursor.getColumnIndexOrThrow("title");
                    count = 0;
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(title_index);
                        String local_path = cursor.getString(local_index);
                        local_path = local_path.trim().replace("file://", "");
                        String file_path = local_path.substring(0, local_path.lastIndexOf("/") + 1) + title;
                        File file = new File(file_path);
                        if (file.exists()) {
                            ++count;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Lists finished pictures newest first by lastmod: the shared query keeps visible rows with
     * status 200, and then rows rejected by DataType.isImage, rows with is_show_in_list 0, rows
     * without a positive timestamp and rows whose file is missing are all left out. An exception
     * stops the scan and the items gathered so far are returned.
     */
    public synchronized List<DownloadItem> getAllDownloadedPics() {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getAllDownloadedPicData.");
    	}
    	
        List<DownloadItem> download_list = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
        	cursor = query.query(resolver, DEFAULT_PROJECTION, baseUri);

            if (cursor != null) {
            	cursor = new CursorTranslator(cursor, baseUri);
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int title_index = cursor.getColumnIndexOrThrow("title");
            	int total_bytes_index = cursor.getColumnIndexOrThrow("total_size");
            	int media_type_index = cursor.getColumnIndexOrThrow("media_type");
            	int lastmod_index = cursor.getColumnIndexOrThrow("last_modified_timestamp");
            	int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
            	int is_show_in_list_index = cursor.getColumnIndexOrThrow("is_show_in_list");
            	
            	while (cursor.moveToNext()) {
            		String media_type = cursor.getString(media_type_index);
            		String title = cursor.getString(title_index);
            		// The translated media type, read from the raw mimetype column, and the title
            		// are both given to DataType.isImage.
            		if( !DataType.isImage(media_type,title) ) {
            			continue;
            		}
            		
            		if( cursor.getInt(is_show_in_list_index) == 0 ) {
            			continue;
            		}

            		DownloadItem downloadItem = new DownloadItem();
            		downloadItem.setFileType(media_type);
            		downloadItem.setId(cursor.getLong(id_index));
            		downloadItem.setFileName(title);
            		downloadItem.setDownloadTime(cursor.getLong(lastmod_index));
            		downloadItem.setFileTotalBytes(cursor.getLong(total_bytes_index));
            		
            		// Only a positive timestamp leads to a path being built and the file being
            		// checked, so a row without one never reaches the list.
            		if( downloadItem.getDownloadTime() > 0 ) {
            	    	String local_uri = cursor.getString(local_uri_index);
            	    	downloadItem.setLocalUri(local_uri);
            	    	local_uri = local_uri.trim().replace("file://", "");
            	    	String file_path = local_uri.substring(0, local_uri.lastIndexOf("/") + 1) + title;
            	    	downloadItem.setFilePath(file_path);
            	    	
            	    	downloadItem.printInfo();
            	    	
            	    	File file = new File(file_path);
            	    	if( file.exists() ) {
            	    		download_list.add(downloadItem);
            	    	}
            		}
            	}
            }
        } catch (Exception e) {

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return download_list;
    }    
    
    /**
     * 查询所有已下载资源
     */
    public synchronized List<DownloadItem> queryAllDownloaded(boolean bFilter) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getAllDownloadedPicData.");
    	}
    	
        List<DownloadItem> download_list = new ArrayList<DownloadItem>();
        Cursor cursor = null;
        try {
        	// A fresh QueryBuilder leaves the visibility filter off; bFilter true reads every row,
        	// while false leaves out the five image MIME types. No status clause is added, so rows
        	// in any state come back, ordered by lastmod descending.
        	cursor = (new QueryBuilder()).queryFiltered(resolver, DEFAULT_PROJECTION, baseUri, bFilter);
        	if (cursor != null) {
        		if(DebugLog.debugEnabled) {
        			DebugLog.log("DownloadManager -> getAllDownloadedPicData cursor is not null.");
        		}
            	cursor = new CursorTranslator(cursor, baseUri);
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int title_index = cursor.getColumnIndexOrThrow("title");
            	int total_bytes_index = cursor.getColumnIndexOrThrow("total_size");
            	int media_type_index = cursor.getColumnIndexOrThrow("media_type");
            	int lastmod_index = cursor.getColumnIndexOrThrow("last_modified_timestamp");
            	int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
            	int is_show_in_list_index = cursor.getColumnIndexOrThrow("is_show_in_list");
            	
            	if(DebugLog.debugEnabled) {
            		DebugLog.log("DownloadManager -> queryAllDownloaded mIsShowInList1 : " + is_show_in_list_index);
            	}
            	
            	// Rows with is_show_in_list 0 are skipped; unlike getAllDownloadedPics there is no
            	// timestamp or file check, so every other row is added.
            	while (cursor.moveToNext()) {
            		int is_show_in_list = cursor.getInt(is_show_in_list_index);
            		if( is_show_in_list == 0 ) {
            			continue;
            		}

            		DownloadItem downloadItem = new DownloadItem();
            		downloadItem.setId(cursor.getLong(id_index));
            		String title = cursor.getString(title_index);
            		downloadItem.setFileName(title);
            		downloadItem.setDownloadTime(cursor.getLong(lastmod_index));
            		downloadItem.setFileType(cursor.getString(media_type_index));
            		downloadItem.setFileTotalBytes(cursor.getLong(total_bytes_index));
            		
            	    String local_uri = cursor.getString(local_uri_index);
            	    downloadItem.setLocalUri(local_uri);
            	    // A row with no local URI yet (a pending download) gets just its title as path.
            	    local_uri = (local_uri == null ? "" : local_uri).trim().replace("file://", "");
            	    String file_path = local_uri.substring(0, local_uri.lastIndexOf("/") + 1) + title;
            	    downloadItem.setFilePath(file_path);
            	    
            	    downloadItem.printInfo();
            	    
            	    download_list.add(downloadItem);
            	}
        	}else{
        		if(DebugLog.debugEnabled) {
        			DebugLog.log("DownloadManager -> queryAllDownloaded cursor is null.");
        		}        		
        	}
        } catch (Exception e) {

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return download_list;
    }    
    
    /**
     * Returns a DownloadCursor over visible rows other than finished images, unfinished rows
     * first, paired with a DownloadStateQuery whose answers depend only on a row's position and
     * two counts taken here. Both reads use the includeAll ordering, so unfinished rows sit at
     * positions 0 to downloadingCount-1 and finished ones follow them.
     */
    public synchronized Cursor queryAllDownloading() {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> queryAllDownloading.");
    	}

    	// The clauses start with AND because queryWithSelection appends them straight after its
    	// own parts; this first selection also requires status other than 200, so the count of its
    	// rows is the number of unfinished rows.
    	String selection = String.format(""
    			+ "AND %s='1' AND NOT(%s IN(%s) AND %s='%s')"
    			+" AND "+"status"+"!='"
    			+200
    			+"' "
    			, "is_show_in_list"
    			, "mimetype","'image/bmp', 'image/jpg', 'image/jpeg', 'image/png', 'image/gif'"
    			, "status", 200);
    	
    	final int downloadingCount = queryBuilder(new QueryBuilder().setOnlyVisibleInDownloadsUi(true), selection, true).getCount();
    	
    	// Same filter without the status condition: rows with is_show_in_list 1, minus images
    	// whose status is 200, and its row count is the total listed.
    	String selection_clause = String.format("AND %s='1' AND NOT(%s IN(%s) AND %s='%s')"
				, "is_show_in_list"
		    	, "mimetype","'image/bmp', 'image/jpg', 'image/jpeg', 'image/png', 'image/gif'"
				, "status", 200);
    	Cursor cursor = 
		    	queryBuilder(new QueryBuilder().setOnlyVisibleInDownloadsUi(true)
		    			, selection_clause
		    			, true);
    	
    	// maxConcurrentCount is the total row count, so maxConcurrentCount - downloadingCount,
    	// returned by getMaxConcurrent, is the number of finished rows.
    	final int maxConcurrentCount = cursor.getCount();
    	
    	// With 3 unfinished rows out of 5: isActive is true at positions 3 and 4, isCompleted at 0
    	// and 3, isFailed at 2 and 4, getActiveCount gives 3 and getMaxConcurrent 2. With no
    	// unfinished rows, isCompleted holds only at 0 and isFailed at -1 and the last position.
    	DownloadStateQuery query = new DownloadStateQuery() {
			
			@Override
			public boolean isActive(int pos) {
				// True from the first finished row onward, because getActiveCount is the
				// unfinished count.
				return pos > getActiveCount()-1;
			}
			
			@Override
			public boolean isCompleted(int pos) {
				// Marks the first row of each group: position 0, and the first finished row when
				// there are unfinished rows before it.
				return pos == 0 || (getActiveCount() > 0 && pos == getActiveCount());
			}

			@Override
			public int getMaxConcurrent() {
				return maxConcurrentCount - downloadingCount;
			}

			@Override
			public int getActiveCount() {
				return downloadingCount;
			}

			@Override
			public boolean isFailed(int pos) {
		    	// Marks the last row of each group: downloadingCount-1 and, because
		    	// getMaxConcurrent plus getActiveCount equals the total, the total minus one.
		    	return pos == getActiveCount()-1 || pos == getMaxConcurrent() + getActiveCount()-1;
			}			
		};
		// The caller gets the translated cursor wrapped with this position logic and must close
		// it.
		return new DownloadCursor(cursor, query);
    }
    /**
     * 根据资源Url查询是否在下载
     */
    public synchronized long findDownloadingIdByUrl(String url) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> checkInDownloadingByUrl url : " + url);
    	}
    	
    	// Returns the _id of the first visible, undeleted row with status other than 200 whose raw
    	// uri equals url exactly, scanning newest _id first; -1 when nothing matches or the read
    	// throws. The cursor is not translated, so uri and _id are the raw DEFAULT_PROJECTION
    	// columns.
    	long flag = -1;
        Cursor cursor = null;
        try {
        	cursor = query.queryWithSelection(resolver, DEFAULT_PROJECTION, baseUri, " AND status !='200'");
        	if( cursor != null && cursor.getCount() > 0) {
        		int id_index = cursor.getColumnIndexOrThrow("_id");
        		int uri_index = cursor.getColumnIndexOrThrow("uri");
        		while(cursor.moveToNext()) {
        			String temp_url = cursor.getString(uri_index);
        			String temp_id = cursor.getString(id_index);
        			// A row with a null uri makes equals throw; the catch then leaves the result
        			// at -1, since a match found earlier would already have ended the loop.
        			if( temp_url.equals(url) ) {
        				flag = Long.valueOf(temp_id);
        				break;
        			}
        		}
        	}
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
        
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> checkInDownloading flag : " + flag);
    	}
        
        return flag;
    }        
    
    /**
     * 根据资源Url查询是否在已下载列表
     */
    public synchronized long findDownloadedIdByUrl(String url) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> checkInDownloadedByUrl url : " + url);
    	}
    	
    	// Same exact-URL scan as findDownloadingIdByUrl, but over the shared query's finished rows
    	// ordered by lastmod descending, so the most recently modified match wins.
    	long flag = -1;
        Cursor cursor = null;
        try {
        	cursor = query.query(resolver, DEFAULT_PROJECTION, baseUri);
        	if( cursor != null && cursor.getCount() > 0) {
        		int id_index = cursor.getColumnIndexOrThrow("_id");
        		int uri_index = cursor.getColumnIndexOrThrow("uri");
        		while(cursor.moveToNext()) {
        			String temp_url = cursor.getString(uri_index);
        			String temp_id = cursor.getString(id_index);
        			if( temp_url.equals(url) ) {
        				flag = Long.valueOf(temp_id);
        				break;
        			}
        		}
        	}
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
        
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> checkInDownloaded flag : " + flag);
    	}
        
        return flag;
    }    
    

    /**
     * Builds a DownloadItem from the row with this id, or returns null when no row matches, its
     * is_show_in_list is 0, or reading throws. A fresh QueryBuilder leaves the visibility filter
     * off, and status is stored as the translated group, not the raw provider code.
     */
    public synchronized DownloadItem getPicById(long id) {
    	DownloadItem downloadItem = null;
    	Cursor cursor = null;
        try {
        	String selection = String.format("AND %s='1'"
                		, "is_show_in_list");
        	// queryBuilder wraps the result in CursorTranslator, so the column names below are the
        	// translated ones.
        	cursor = queryBuilder(new QueryBuilder().setIds(id), selection);

            if (cursor != null && cursor.getCount() > 0) {
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int title_index = cursor.getColumnIndexOrThrow("title");
            	int total_bytes_index = cursor.getColumnIndexOrThrow("total_size");
            	int media_type_index = cursor.getColumnIndexOrThrow("media_type");
            	int lastmod_index = cursor.getColumnIndexOrThrow("last_modified_timestamp");
            	int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
            	int is_show_in_list_index = cursor.getColumnIndexOrThrow("is_show_in_list");
            	int status_index = cursor.getColumnIndexOrThrow("status");
            	
            	while (cursor.moveToNext()) {
            		if( cursor.getInt(is_show_in_list_index) == 0 ) {
            			continue;
            		}

            		downloadItem = new DownloadItem();
            		downloadItem.setId(cursor.getLong(id_index));
            		String title = cursor.getString(title_index);
            		downloadItem.setFileName(title);
            		downloadItem.setDownloadTime(cursor.getLong(lastmod_index));
            		downloadItem.setFileType(cursor.getString(media_type_index));
            		downloadItem.setFileTotalBytes(cursor.getLong(total_bytes_index));

            	    String local_uri = cursor.getString(local_uri_index);
            	    // A row without a local URI keeps null local URI and file path in the item,
            	    // instead of a path built from an empty string.
            	    if(!TextUtils.isEmpty(local_uri)) {
                	    downloadItem.setLocalUri(local_uri);
                	    local_uri = local_uri.trim().replace("file://", "");
                	    String file_path = local_uri.substring(0, local_uri.lastIndexOf("/") + 1) + title;
                	    downloadItem.setFilePath(file_path);
            	    }
            	    
            	    // Translated through translateStatus, so this is 1, 2, 4, 8 or 16; a raw 192
            	    // is stored as 2.
            	    downloadItem.setStatus(cursor.getInt(status_index));
            	    // the first visible row is the result
            	    break;
            	}
            }
        } catch (Exception e) {
        	return null;
        } finally {
            if (cursor != null) {
                try {
					cursor.close();					
                }catch(Exception e) {
                	
                }
            }
        }
        
        return downloadItem;
    }
    
    /**
     * Like getPicById but matches the row whose raw uri equals url, newest _id first, and also
     * fills in the bytes downloaded so far; a null url is matched as the text "null" because of
     * String.valueOf.
     */
    public synchronized DownloadItem getPicByUrl(String url) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("url : " + url);
    	}
    	
    	DownloadItem downloadItem = null;
    	Cursor cursor = null;
        try {
        	// sqlEscapeString wraps the value in single quotes and doubles any quote inside, so a
        	// url of a'b makes the clause end with uri='a''b'.
        	String selection = String.format("AND %s='1' AND %s=%s"
                		, "is_show_in_list"
                		, "uri", DatabaseUtils.sqlEscapeString(String.valueOf(url)));
        	cursor = queryBuilder(new QueryBuilder(), selection);
        	
            if (cursor != null && cursor.getCount() > 0) {
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int title_index = cursor.getColumnIndexOrThrow("title");
            	int total_bytes_index = cursor.getColumnIndexOrThrow("total_size");
            	int current_bytes_index = cursor.getColumnIndexOrThrow("bytes_so_far");
            	int media_type_index = cursor.getColumnIndexOrThrow("media_type");
            	int lastmod_index = cursor.getColumnIndexOrThrow("last_modified_timestamp");
            	int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
            	int is_show_in_list_index = cursor.getColumnIndexOrThrow("is_show_in_list");
            	int status_index = cursor.getColumnIndexOrThrow("status");
            	
            	while (cursor.moveToNext()) {
            		if( cursor.getInt(is_show_in_list_index) == 0 ) {
            			continue;
            		}

            		downloadItem = new DownloadItem();
            		downloadItem.setId(cursor.getLong(id_index));
            		String title = cursor.getString(title_index);
            		downloadItem.setFileName(title);
            		downloadItem.setDownloadTime(cursor.getLong(lastmod_index));
            		downloadItem.setFileType(cursor.getString(media_type_index));
            		downloadItem.setFileTotalBytes(cursor.getLong(total_bytes_index));
            		downloadItem.setCurrentFileTotal(cursor.getLong(current_bytes_index));
            		
            	    String local_uri = cursor.getString(local_uri_index);
            	    if(!TextUtils.isEmpty(local_uri)) {
                	    downloadItem.setLocalUri(local_uri);
                	    local_uri = local_uri.trim().replace("file://", "");
                	    String file_path = local_uri.substring(0, local_uri.lastIndexOf("/") + 1) + title;
                	    downloadItem.setFilePath(file_path);
            	    }
            	    
            	    downloadItem.setStatus(cursor.getInt(status_index));
            	    // the first visible row is the result
            	    break;
            	}
            }
        } catch (Exception e) {
        	return null;
        } finally {
            if (cursor != null) {
                try {
					cursor.close();					
                }catch(Exception e) {
                	
                }
            }
        }
        
        return downloadItem;
    }
    
    /**
     * Finds the newest visible row whose description equals the argument exactly, quoted as in
     * getPicByUrl; besides the getPicByUrl fields it copies the argument into the item and reads
     * the row's URL.
     */
    public synchronized DownloadItem getPicByDescription(String description) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("description : " + description);
    	}
    	
    	DownloadItem downloadItem = null;
    	Cursor cursor = null;
        try {
        	String selection = String.format("AND %s='1' AND %s=%s"
                		, "is_show_in_list"
                		, "description", DatabaseUtils.sqlEscapeString(String.valueOf(description)));
        	cursor = queryBuilder(new QueryBuilder(), selection);
        	
            if (cursor != null && cursor.getCount() > 0) {
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int title_index = cursor.getColumnIndexOrThrow("title");
            	int total_bytes_index = cursor.getColumnIndexOrThrow("total_size");
            	int current_bytes_index = cursor.getColumnIndexOrThrow("bytes_so_far");
            	int media_type_index = cursor.getColumnIndexOrThrow("media_type");
            	int lastmod_index = cursor.getColumnIndexOrThrow("last_modified_timestamp");
            	int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
            	int is_show_in_list_index = cursor.getColumnIndexOrThrow("is_show_in_list");
            	int status_index = cursor.getColumnIndexOrThrow("status");
            	
            	while (cursor.moveToNext()) {
            		if( cursor.getInt(is_show_in_list_index) == 0 ) {
            			continue;
            		}

            		downloadItem = new DownloadItem();
            		downloadItem.setId(cursor.getLong(id_index));
            		String title = cursor.getString(title_index);
            		downloadItem.setFileName(title);
            		downloadItem.setDownloadTime(cursor.getLong(lastmod_index));
            		downloadItem.setFileType(cursor.getString(media_type_index));
            		downloadItem.setFileTotalBytes(cursor.getLong(total_bytes_index));
            		downloadItem.setCurrentFileTotal(cursor.getLong(current_bytes_index));
            		
            	    String local_uri = cursor.getString(local_uri_index);
            	    downloadItem.setDescription(description);
            	    // uri is found through the translator at index 3 and read from the raw uri
            	    // column of the same name.
            	    downloadItem.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("uri")));
            	    if(!TextUtils.isEmpty(local_uri)) {
                	    downloadItem.setLocalUri(local_uri);
                	    local_uri = local_uri.trim().replace("file://", "");
                	    String file_path = local_uri.substring(0, local_uri.lastIndexOf("/") + 1) + title;
                	    downloadItem.setFilePath(file_path);
            	    }
            	    
            	    downloadItem.setStatus(cursor.getInt(status_index));
            	    // the first visible row is the result
            	    break;
            	}
            }
        } catch (Exception e) {
        	return null;
        } finally {
            if (cursor != null) {
                try {
					cursor.close();					
                }catch(Exception e) {
                	
                }
            }
        }
        
        return downloadItem;
    }    
    
    /**
     * Returns (id, url) pairs for visible, undeleted rows of the given tasktype whose status is
     * not 200, newest _id first; the list is empty when none match or the read throws. The cursor
     * is untranslated, so raw _id and uri are read.
     */
    public synchronized List<Pair<Long/* id */, String /* url */>> getDownloadingIdsByType(int type) {
        Cursor cursor = null;
        List<Pair<Long, String>> idList = new LinkedList<Pair<Long, String>>();
        try {
        	// For type 2 the appended text is AND tasktype =='2' AND status !='200'; SQLite takes
        	// == as equality.
        	String selection = " AND tasktype =='"+type
        			+"' AND status !='200'";
        	
        	cursor = query.queryWithSelection(resolver, DEFAULT_PROJECTION, baseUri, selection);
            if (cursor != null && cursor.getCount() > 0) {
            	int id_index = cursor.getColumnIndexOrThrow("_id");
            	int uri_index = cursor.getColumnIndexOrThrow("uri");
            	while (cursor.moveToNext()) {
            		long id = cursor.getLong(id_index);
            		String url = cursor.getString(uri_index);
            		final Pair<Long, String> idPair = new Pair<Long, String>(id, url);
            		idList.add(idPair);
            	}
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return idList;
    }        

    
    /**
     * Returns the raw _data value of the newest visible, undeleted row with this exact uri,
     * whatever its status, or null when there is no row, the value is null, or the read throws.
     */
    public synchronized String getFilePathByUrl(String url) {
        String flag = null;
        Cursor cursor = null;
        try {
        	String selection = " AND uri =="
        			+ DatabaseUtils.sqlEscapeString(String.valueOf(url));
        	
        	cursor = query.queryWithSelection(resolver, DEFAULT_PROJECTION, baseUri, selection);
            if (cursor != null && cursor.getCount() > 0) {
            	int data_index = cursor.getColumnIndexOrThrow("_data");
            	if (cursor.moveToNext()) {
            		flag = cursor.getString(data_index);
            	}
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return flag;
    }    
    
    /**
     * Returns the title of the most recently modified finished visible row for url, or null;
     * insertDownload uses this title as a file path when it checks for stale rows.
     */
    public synchronized String getDownloadedFileNameByUrl(String url) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getDownloadedFileNameByUrl url : " + url);
    	}
    	
    	String tempFileName = null;
        Cursor cursor = null;
        try {
        	cursor = query.query(resolver, DEFAULT_PROJECTION, baseUri);
        	if( cursor != null && cursor.getCount() > 0) {
        		int uri_index = cursor.getColumnIndexOrThrow("uri");
        		int title_index = cursor.getColumnIndexOrThrow("title");
        		while(cursor.moveToNext()) {
        			String temp_url = cursor.getString(uri_index);
        			String temp_title = cursor.getString(title_index);
        			if( temp_url.equals(url) ) {
        				tempFileName = temp_title;
        				break;
        			}
        		}
        	}
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
        
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getDownloadedFileNameByUrl tempFileName : " + tempFileName);
    	}
        
        return tempFileName;
    }     
    
    /**
     * Returns the file path of the most recently modified finished visible row for url, built as
     * the directory of its translated local URI plus its title; null when nothing matches, the
     * local URI is empty, or reading throws.
     */
    public synchronized String getDownloadedPathByUrl(String url) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getDownloadedFileNameByUrl url : " + url);
    	}
    	
    	String tempFileName = null;
    	String result = null;
        Cursor cursor = null;
        try {
        	cursor = query.query(resolver, DEFAULT_PROJECTION, baseUri);
            if (cursor != null) {
            	// The wrapper is needed because local_uri exists only as a translated column,
            	// while uri and title map straight to raw columns of the same name.
            	cursor = new CursorTranslator(cursor, baseUri);
            }
            
    		String temp_path = null;
        	if( cursor != null && cursor.getCount() > 0) {
        		int uri_index = cursor.getColumnIndexOrThrow("uri");
        		int local_uri_index = cursor.getColumnIndexOrThrow("local_uri");
        		int title_index = cursor.getColumnIndexOrThrow("title");
        		
        		while(cursor.moveToNext()) {
        			String temp_url = cursor.getString(uri_index);
        			String temp_local_uri = cursor.getString(local_uri_index);
        			String temp_title = cursor.getString(title_index);
        			if( temp_url.equals(url) ) {
        				tempFileName = temp_title;
        				temp_path = temp_local_uri;
        				break;
        			}
        		}
        	}
        	
    		// The cursor is closed before the path is built, so only the copied strings are used
    		// afterwards.
    		if( cursor != null ) {
    			cursor.close();
    		}
    		
    	    if(!TextUtils.isEmpty(temp_path)) {
    	    	temp_path = temp_path.trim().replace("file://", "");
    	    	result = temp_path.substring(0, temp_path.lastIndexOf("/") + 1) + tempFileName;
    	    }
        } catch (Exception e) {

        }
        
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getDownloadedFileNameByUrl tempFileName : " + tempFileName);
    	}
        
    	return result;
    }  	
    
    /**
     * Shorthand for the three-argument form with includeAll false, which orders rows by _id
     * descending only.
     */
    private Cursor queryBuilder(QueryBuilder query_builder, String selection) {
    	return queryBuilder(query_builder, selection, false);
    }
    
    
	/**
	 * Runs the given builder's queryWithSelection with the extra selection and wraps the result in
	 * CursorTranslator, or returns null when the provider gave no cursor. Callers use translated
	 * column names and must close the result.
	 */
	private Cursor queryBuilder(QueryBuilder query_builder, String selection, boolean bFilter) {
        Cursor cursor = query_builder.queryWithSelection(resolver, DEFAULT_PROJECTION
            		, baseUri, selection, bFilter);
		if (cursor == null) {
			return null;
		}
		return new CursorTranslator(cursor, baseUri);
	}
    
    /**
     * Sets is_send_broadcast to false on every row whose _id is among ids, in one update with one
     * placeholder and argument per id.
     */
    public synchronized void clearSendBroadcastFlag(long... ids) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> clearSendBroadcastFlag.");
    	}
    	
        ContentValues values = new ContentValues();
        values.put("is_send_broadcast", false);
        resolver.update(baseUri, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }    
    

    /**
     * Removes the id from DownloadCache first, then deletes the row; returns the number of rows
     * the resolver reports deleted, or -1 if the delete throws.
     */
    public synchronized int removeDownloadById(long id) {
		if (DebugLog.debugEnabled) {
			DebugLog.log("DownloadManager -> removeDownloadById.");
		}
		DownloadCache.getInstance(context).removeById(id);
		
    	int ret = -1;
        try {
        	ret = resolver.delete(baseUri, getWhereClauseForId(id), getWhereArgsForId(id));
        }catch(Throwable throwable) {
        	throwable.printStackTrace();
        	ret = -1;
        }
        
        return ret;
    }    
    
    /**
     * Removes the unfinished row for url if one is found; getInstance returns this same instance,
     * so the nested synchronized calls re-enter the lock already held.
     */
    public synchronized void removeDownloadingByUrl(String url) {
        long id = PicDownloadManager.getInstance(context).findDownloadingIdByUrl(url);
        if (id > 0) {
            PicDownloadManager.getInstance(context).removeDownloadById(id);
        }
    }
    
    /**
     * Same as removeDownloadingByUrl, but for the most recently modified finished row.
     */
    public synchronized void removeDownloadedByUrl(String url) {
        long id = PicDownloadManager.getInstance(context).findDownloadedIdByUrl(url);
        if (id > 0) {
            PicDownloadManager.getInstance(context).removeDownloadById(id);
        }
    }    

    /**
     * Pauses each visible, undeleted row whose status is not 200, with one update per row. The
     * cursor is translated, so getColumnIndex("_id") gives translated index 0, which reads the raw
     * _id; an exception stops the loop and leaves the remaining rows untouched.
     */
    public synchronized void pauseAllDownloading() {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> pauseAllDownloading.");
    	}
    	
        Cursor cursor = null;
        try {
        	cursor = queryBuilder(query, " AND status !='200'");
        	if(cursor != null) {
        		while(cursor.moveToNext()) {
        			long id = cursor.getLong(cursor.getColumnIndex("_id"));
        			pauseDownloadById(id);
        		}
        		cursor.close();
        	}
        } catch (Exception e) {

        }
    }
    
    /**
     * Writes raw status 193 with control 1 and no_integrity 1; translateStatus puts 193 in group
     * 4, so translateReason sends it to translatePauseReason, where 193 falls to the default
     * reason 4. Exceptions are printed and not rethrown.
     */
    public synchronized void pauseDownloadById(long id) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DownloadManager -> pauseDownloadById ids : " + id);
        }

        try {
            ContentValues values = new ContentValues();
            values.put("status", 193);
            values.put("control", 1);
            values.put("no_integrity", 1);

            if (DebugLog.debugEnabled) {
                DebugLog.log("DownloadManager -> pauseDownloadByOne sql : "
                        + getWhereClauseForId(id) + getWhereArgsForId(id));
            }
            resolver.update(baseUri, values, getWhereClauseForId(id), getWhereArgsForId(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw status 190 and control 0, which translateStatus reports as group 1;
     * insertDownload calls this for an unfinished duplicate.
     */
    public synchronized void resumeDownloadById(long id) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("DownloadManager -> resumeDownloadById ids : " + id);
        }

        try {
            ContentValues values = new ContentValues();
            values.put("status", 190);
            values.put("control", 0);

            if (DebugLog.debugEnabled) {
                DebugLog.log("DownloadManager -> resumeDownloadOne sql : "
                        + getWhereClauseForId(id) + getWhereArgsForId(id));
                DebugLog.log("DownloadManager -> resumeDownloadOne getWhereClasueForId : "
                        + getWhereClauseForId(id));
                DebugLog.log("DownloadManager -> resumeDownloadOne getWhereArgsForId : "
                        + getWhereArgsForId(id));
            }

            resolver.update(baseUri, values, getWhereClauseForId(id), getWhereArgsForId(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    

    /**
     * Resets every listed row in one update to zero bytes done, total size -1, no stored file path
     * and raw status 190. There is no try here, so provider errors reach the caller.
     */
    public synchronized void restartDownloads(long... ids) {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> restartDownload.");
    	}
    	
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        values.put("total_bytes", -1);
        values.putNull("_data");
        values.put("status", 190);
        resolver.update(baseUri, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    
    /**
     * Returns the translated status group of the row with this id, or -1 when no row has it or
     * reading throws. A fresh QueryBuilder leaves the visibility filter off, and the loop keeps
     * the value of the last row read.
     */
    public int getStatusById(long id) {
        Cursor cursor = null;
    	if(DebugLog.debugEnabled) {
    		DebugLog.log("DownloadManager -> getStatusById.");
    	}
        int status = -1;
        try {
        	cursor = queryBuilder((new QueryBuilder()).setIds(id), null);

            if (cursor != null) {
            	// On an empty cursor moveToFirst leaves it after the last row, so the loop body
            	// never runs and -1 is returned.
            	cursor.moveToFirst();
            	while (!cursor.isAfterLast()) {
                    // getColumnIndex goes through the translator, so status comes out of
                    // translateStatus; a raw 200 returns 8.
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if( cursor != null ) {
            	cursor.close();
            }
		}
        return status;
    }

    /**
     * Takes the second path segment of the URI as the id, so a path of /downloads/42 yields 42.
     * Fewer than two segments throw IndexOutOfBoundsException and a non-numeric segment
     * NumberFormatException, both caught in insertDownload.
     */
    private long getIdFromUri(Uri uri) {
        List<String> segmentList = uri.getPathSegments();
        String paramsStr = segmentList.get(1);
        long id = -1;
        if (!TextUtils.isEmpty(paramsStr)) {
            id = Long.valueOf(paramsStr);
        }
        return id;
    }

    /**
     * Single-id clause "(_id = ? )", used with getWhereArgsForId so the id is bound as an argument
     * rather than written into the SQL.
     */
    private static String getWhereClauseForId(long id) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(").append("_id").append(" = ? ").append(")");
        return whereClause.toString();
    }

    /**
     * Builds one placeholder per id joined with OR, so ids {3, 7} give "(_id = ? OR _id = ? )",
     * matched in order by the arguments from getWhereArgsForIds. This DebugLog.log call has no
     * debugEnabled check.
     */
    private static String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("_id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        DebugLog.log(whereClause.toString());
        return whereClause.toString();
    }

    private static String[] getWhereArgsForId(long id) {
        return new String[] { Long.toString(id) };
    }

    /**
     * Turns each id into decimal text in the same order as the placeholders, e.g. {3, 7} gives
     * ["3", "7"].
     */
    private static String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }    
    
    /**
     * Wraps a cursor read with DEFAULT_PROJECTION and presents the TRANSLATED_COLUMNS view: names
     * and indices come from that array, while values are computed from raw columns found by name
     * on the wrapped cursor. Moving and closing pass straight through to the wrapped cursor.
     */
    private static class CursorTranslator extends CursorWrapper {
        private Uri baseUri;
        public CursorTranslator(Cursor cursor, Uri baseUri) {
            super(cursor);
            this.baseUri = baseUri;
        }

        @Override
        public int getColumnIndex(String columnName) {
        	// Indices are positions in TRANSLATED_COLUMNS, not in the wrapped cursor; a raw-only
        	// name such as "mimetype" gives -1 and is reachable only as media_type.
        	return Arrays.asList(TRANSLATED_COLUMNS).indexOf(columnName);
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        	int index = getColumnIndex(columnName);
        	if(DebugLog.debugEnabled) {
        		DebugLog.log("DownloadManager -> CursorTranslator -> getColumnIndexOrThrow columnName ： " + columnName + " ,index : " + index );
        	}
            // Raised for any name outside TRANSLATED_COLUMNS, even one the wrapped cursor has,
            // such as "_data".
            if (index == -1) {
                throw new IllegalArgumentException("No such column: " + columnName);
            }
            return index;
        }

        @Override
        public String getColumnName(int columnIndex) {
            int numColumns = TRANSLATED_COLUMNS.length;
            // Only 0 to 11 are valid, so getLong and getString reject any index not produced by
            // this class's getColumnIndex.
            if (columnIndex < 0 || columnIndex >= numColumns) {
                throw new IllegalArgumentException("Invalid column index " + columnIndex + ", "
                        + numColumns + " columns exist");
            }
            return TRANSLATED_COLUMNS[columnIndex];
        }

        @Override
        public String[] getColumnNames() {
            // Returns a copy so a caller cannot change TRANSLATED_COLUMNS through the result.
            String[] returnColumns = new String[TRANSLATED_COLUMNS.length];
            System.arraycopy(TRANSLATED_COLUMNS, 0, returnColumns, 0, TRANSLATED_COLUMNS.length);
            return returnColumns;
        }

        @Override
        public int getColumnCount() {
            return TRANSLATED_COLUMNS.length;
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            // Every translated column is produced as a number or text, so blob reads are refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public double getDouble(int columnIndex) {
            // The floating and narrower getters all go through getLong, so a translated column is
            // always read as an integer.
            return getLong(columnIndex);
        }

        private boolean isLongColumn(String column) {
            return LONG_COLUMNS.contains(column);
        }

        @Override
        public float getFloat(int columnIndex) {
            return (float) getDouble(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            // Narrows the translated long; for is_show_in_list this is what the list methods
            // compare with 0.
            return (int) getLong(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            // Maps the index back to its translated name and computes the value from that name.
            return getTranslatedLong(getColumnName(columnIndex));
        }

        @Override
        public short getShort(int columnIndex) {
            return (short) getLong(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            return getTranslatedString(getColumnName(columnIndex));
        }

        /**
         * Numeric columns come back as decimal text; title, description and uri are read from the
         * raw columns of the same name, media_type from mimetype, and any other name is handled as
         * local_uri. The assert only runs when assertions are enabled.
         */
        private String getTranslatedString(String column) {
            if (isLongColumn(column)) {
                return Long.toString(getTranslatedLong(column));
            }
            
            String ret = null;
            if(column.equals("title")) {
            	ret = getRawString("title");
            }else if(column.equals("description")) {
            	ret = getRawString("description");
            }else if(column.equals("uri")) {
            	ret = getRawString("uri");
            }else if(column.equals("media_type")) {
                ret = getRawString("mimetype");
            }else {
                assert column.equals("local_uri");
                ret = translateLocalUri();
            }
            
            return ret;
        }

        /**
         * Derives the local URI from the raw destination: 4 gives the stored hint unchanged, 0
         * gives a file URI made from _data or null when _data is null, and any other value gives
         * baseUri with the row id appended. insertDownload, through RequestBuilder, writes 4 when
         * an external files directory was found and 0 otherwise.
         */
        private String translateLocalUri() {
            String rawLocalUri = null;
            long rawDestination = getRawLong("destination");
            if (rawDestination == 4) {
                rawLocalUri = getRawString("hint");
            } else if (rawDestination == 0) {
                String path = getRawString("_data");
                if (path == null) {
                    return null;
                } else {
                    return Uri.fromFile(new File(path)).toString();
                }
            } else {
                // any other destination: content URI of the row
                long downloadId = getRawLong("_id");
                return ContentUris.withAppendedId(baseUri, downloadId).toString();
            }
            return rawLocalUri;
        }

        /**
         * Numeric translated columns come from their raw counterparts, with status and reason
         * passed through translateStatus or translateReason. Any other column is parsed from its
         * translated string, so reading title or local_uri as a number throws
         * NumberFormatException unless the text is numeric.
         */
        private long getTranslatedLong(String column) {
            if(DebugLog.debugEnabled) {
                DebugLog.log("translateLong column : " + column);
            }
            
        	long ret = 0;
            if (!isLongColumn(column)) {
                // not a long column, so parse its translated string
                if(DebugLog.debugEnabled) {
                    DebugLog.log("translateLong column1 : " + column);
                }
                
                // Long.valueOf also throws when the translated text is null.
                ret = Long.valueOf(getTranslatedString(column));
            }else {
	            if(DebugLog.debugEnabled) {
	                DebugLog.log("translateLong column3 : " + column);
	            }
	
	            
	            if (column.equals("_id")) {
	                ret = getRawLong("_id");
	            } else if (column.equals("total_size")) {
	                ret = getRawLong("total_bytes");
	            } else if (column.equals("status")) {
	                ret = translateStatus((int) getRawLong("status"));
	            } else if (column.equals("reason")) {
	                ret = translateReason((int) getRawLong("status"));
	            } else if (column.equals("bytes_so_far")) {
	                ret = getRawLong("current_bytes");
	            } else if (column.equals("is_show_in_list")) {
	                ret = getRawLong("is_show_in_list");
	            } else {
	                assert column.equals("last_modified_timestamp");
	                ret = getRawLong("lastmod");
	            }
            }
            
            return ret;
        }

        /**
         * Gives a reason only for groups 4 and 16 of translateStatus: raw 195 becomes group 4 and
         * then pause reason 2, raw 404 becomes group 16 and is returned as 404, and raw 192 gives
         * 0.
         */
        private long translateReason(int status) {
        	long ret = 0;
            switch (translateStatus(status)) {
                case 4:
                    ret = translatePauseReason(status);
                    break;
                case 16:
                    ret = translateErrorCode(status);
                    break;
                default:
                    ret = 0; // no reason for other states
                    break;
            }
            
            return ret;
        }

        /**
         * Only reached for raw 193 to 196: 194, 195 and 196 give 1, 2 and 3, and 193 falls to the
         * default 4.
         */
        private long translatePauseReason(int status) {
        	long ret = 0;
            switch (status) {
                case 194:
                	ret = 1;
                	break;
                case 195:
                	ret = 2;
                	break;
                case 196:
                	ret = 3;
                	break;
                default:
                	ret = 4;
                	break;
            }
            
            return ret;
        }

        /**
         * Raw codes from 400 to 487 and from 500 to 599 are returned unchanged; the rest go
         * through the switch, e.g. 488 to 1009, 492 to 1001, both 493 and 494 to 1002, and
         * anything unlisted, such as 490 or 600, to 1000.
         */
        private long translateErrorCode(int status) {
        	long ret = 0;
            if ((400 <= status && status < 488)
                    || (500 <= status && status < 600)) {
                // HTTP status code
            	ret = status;
            } else {
                switch (status) {
                	case 488:
                    	ret = 1009;
                    	break;
                    case 489:
                    	ret = 1008;
                    	break;
                    case 492:
                        ret = 1001;
                        break;
                    case 493:
                    case 494:
                    	ret = 1002;
                    	break;
                    case 495:
                    	ret = 1004;
                    	break;
                    case 497:
                    	ret = 1005;
                    	break;
                    case 498:
                    	ret = 1006;
                    	break;
                    case 499:
                    	ret = 1007;
                    	break;
                    default:
                    	ret = 1000;
                    	break;
                }
            }
            
            return ret;
        }

        /**
         * Reads a raw column by its projection name on the wrapped cursor, bypassing the
         * overridden getColumnIndex; the name must be in DEFAULT_PROJECTION for the lookup to find
         * it.
         */
        private long getRawLong(String column) {
            return super.getLong(super.getColumnIndex(column));
        }

        private String getRawString(String column) {
            return super.getString(super.getColumnIndex(column));
        }

        /**
         * Collapses raw codes into single-bit groups: 190 to 1, 192 to 2, 193 to 196 to 4, 200 to
         * 8 and everything else to 16. These are the bits QueryBuilder.queryWithSelection tests in
         * statusFlags.
         */
        private int translateStatus(int status) {
        	int ret = 0;
            switch (status) {
                case 190:
                	ret = 1;
                	break;
                case 192:
                	ret = 2;
                	break;
                case 193:
                case 194:
                case 195:
                case 196:
                	ret = 4;
                	break;
                case 200:
                	ret = 8;
                	break;
                default:
                    assert DownloadStatusHelper.isValidStatus(status);
                    ret = 16;
                    break;
            }
            
            return ret;
        }
    }    
    
    
    /**
     * Holds the filter for one provider query: optional ids, the downloads-UI visibility flag and
     * a sort of lastmod descending for query and queryFiltered. Each query form collects its
     * clauses, joins them with AND and passes ids as bound arguments.
     */
    public static class QueryBuilder {
    	private long[] ids = null;
        private Integer statusFlags = null;
        private String filterString = null;
        private String orderByColumn = "lastmod";
        /**
         * Only 1 means ascending; the default 2 makes query and queryFiltered sort DESC.
         */
        private int orderDirection = 2;
        private boolean onlyVisibleInDownloadsUi = false;        
        
        public QueryBuilder setIds(long... ids) {
            this.ids = ids;
            return this;
        }        
        
        public QueryBuilder setOnlyVisibleInDownloadsUi(boolean value) {
            onlyVisibleInDownloadsUi = value;
            return this;
        }
        
        /**
         * Reads finished rows only, since status == '200' is always added; with no ids and
         * visibility on, the selection is is_visible_in_downloads_ui != '0' AND status == '200',
         * ordered by lastmod DESC.
         */
        Cursor query(ContentResolver contentResolver, String[] projection, Uri baseUri) {
            List<String> selectionParts = new ArrayList<String>();
            String[] selectionArgs = null;

            if (ids != null) {
                selectionParts.add(getWhereClauseForIds(ids));
                selectionArgs = getWhereArgsForIds(ids);
            }

            if (statusFlags != null) {
                List<String> parts = new ArrayList<String>();
                parts.add(statusClause("=", 200));
                selectionParts.add(joinWithSeparator(" AND ", parts));
            }

            // only rows visible in the downloads UI
            if (onlyVisibleInDownloadsUi) {
                selectionParts.add("is_visible_in_downloads_ui != '0'");
            }
            
            // only return successful rows
            selectionParts.add("status == '200'");
            
            String selection = joinWithSeparator(" AND ", selectionParts);
            String orderDirection = (this.orderDirection == 1 ? "ASC" : "DESC");
            String orderBy = orderByColumn + " " + orderDirection;
            return contentResolver.query(baseUri, projection, selection, selectionArgs, orderBy);
        }
        
        
        /**
         * Like query but without a status clause; includeAll false adds a clause that leaves out
         * the five image MIME types, and with no ids, visibility off and includeAll true the
         * selection is an empty string.
         */
        Cursor queryFiltered(ContentResolver contentResolver, String[] projection, Uri baseUri, boolean includeAll) {
            List<String> selectionParts = new ArrayList<String>();
            String[] selectionArgs = null;

            if (ids != null) {
                selectionParts.add(getWhereClauseForIds(ids));
                selectionArgs = getWhereArgsForIds(ids);
            }
            
            // only rows visible in the downloads UI
            if (onlyVisibleInDownloadsUi) {
                selectionParts.add("is_visible_in_downloads_ui != '0'");
            }
            
            if( !includeAll ) {
	            selectionParts.add("mimetype NOT IN('image/bmp', 'image/jpg', 'image/jpeg', 'image/png', 'image/gif')");
            }
            
            String selection = joinWithSeparator(" AND ", selectionParts);
            String orderDirection = (this.orderDirection == 1 ? "ASC" : "DESC");
            String orderBy = orderByColumn + " " + orderDirection;
            return contentResolver.query(baseUri, projection, selection, selectionArgs, orderBy);
        }        

        
        /**
         * Same as the five-argument form with includeAll false, so rows are ordered by _id
         * descending only.
         */
        Cursor queryWithSelection(ContentResolver contentResolver, String[] projection, Uri baseUri, String selectString) {
        	return queryWithSelection(contentResolver, projection, baseUri, selectString, false);
        }

        /**
         * Builds the selection from ids, statusFlags bits, visibility and the always-present
         * deleted != '1', then appends selectString as raw SQL with no separator, which is why
         * callers start it with AND. For ids null, visibility on and " AND status !='200'" the
         * result is is_visible_in_downloads_ui != '0' AND deleted != '1' AND status !='200'.
         */
        Cursor queryWithSelection(ContentResolver contentResolver, String[] projection, Uri baseUri, String selectString, boolean includeAll) {
            List<String> selectionParts = new ArrayList<String>();
            String[] selectionArgs = null;

            if (ids != null) {
                selectionParts.add(getWhereClauseForIds(ids));
                selectionArgs = getWhereArgsForIds(ids);
            }

            if (statusFlags != null) {
                List<String> parts = new ArrayList<String>();
                // Each bit selects a group of translateStatus: 1 for raw 190, 2 for 192, 4 for 193
                // to 196, 8 for 200, and 16 for the range 400 to 599.
                if ((statusFlags & 1) != 0) {
                    parts.add(statusClause("=", 190));
                }
                if ((statusFlags & 2) != 0) {
                    parts.add(statusClause("=", 192));
                }
                if ((statusFlags & 4) != 0) {
                    parts.add(statusClause("=", 193));
                    parts.add(statusClause("=", 194));
                    parts.add(statusClause("=", 195));
                    parts.add(statusClause("=", 196));
                }
                if ((statusFlags & 8) != 0) {
                    parts.add(statusClause("=", 200));
                }
                if ((statusFlags & 16) != 0) {
                    parts.add("(" + statusClause(">=", 400)
                            + " AND " + statusClause("<", 600) + ")");
                }
                selectionParts.add(joinWithSeparator(" OR ", parts));
            }

            // only rows visible in the downloads UI
            if (onlyVisibleInDownloadsUi) {
                selectionParts.add("is_visible_in_downloads_ui != '0'");
            }
            
            selectionParts.add("deleted != '1'");
            
            String selection = joinWithSeparator(" AND ", selectionParts);
            if( !TextUtils.isEmpty(selectString) )
            	selection = selection + selectString;
            
            String orderBy = null;
            // The CASE sorts status 200 as 1 and every other status as 0, so finished rows come
            // after unfinished ones, each group newest _id first; queryAllDownloading's position
            // logic depends on this order.
            if( includeAll ) {
            	// unfinished downloads first
            	orderBy = "case status when 200 then 1 else 0 end, " + "_id DESC";
            }else {
                orderBy = "_id DESC";            	
            }
            return contentResolver.query(baseUri, projection, selection, selectionArgs, orderBy);
        }
        
        /**
         * Puts the separator only between parts, so one part comes back alone and an empty list
         * gives an empty string.
         */
        private String joinWithSeparator(String separator, Iterable<String> parts) {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for (String part : parts) {
                if (!first) {
                    result.append(separator);
                }
                result.append(part);
                first = false;
            }
            return result.toString();
        }

        /**
         * The value is quoted, so statusClause(">=", 400) gives status>='400'.
         */
        private String statusClause(String operator, int value) {
            return "status" + operator + "'" + value + "'";
        }
        
    }
    
    /**
     * Collects the settings for a new row and turns them into ContentValues; insertDownload sets
     * only the destination and MIME type, so the other fields keep their defaults.
     */
    public static class RequestBuilder {
        private Uri uri;

        private List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();

        private Uri destinationUri;
        private String mimeType;
        private boolean visible = true;
        private boolean allowRoaming = true;
        private CharSequence description;
        /**
         * ~0 sets every bit, which is the int -1.
         */
        private int allowedNetworkTypes = ~0;
        private boolean visibleInDownloadsUi = true;

        /**
         * @throws NullPointerException if uri is null
         */
        public RequestBuilder(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            // The scheme check is case-sensitive, so only exactly "http" or "https" passes and
            // anything else throws IllegalArgumentException.
            String scheme = uri.getScheme();
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
            }
            this.uri = uri;
        }

        /**
         * Set the local destination for the downloaded file in the app's external files directory.
         */
        public RequestBuilder setDestinationInExternalFilesDir(Context context, String dirType,
                String subPath) {
        	// Any exception, including the null checks in setDestinationFromFile, is printed and
        	// swallowed, leaving destinationUri null so toContentValues writes destination 0.
        	try {
                setDestinationFromFile(context.getExternalFilesDir(dirType), subPath);
        	}catch(Exception e) {
        		e.printStackTrace();
        	}

            return this;
        }
        
        private void setDestinationFromFile(File base, String subPath) {
            if (subPath == null) {
                throw new NullPointerException("subPath cannot be null");
            }
            if (base == null) {
        		throw new NullPointerException("base cannot be null");
        	}
            // toContentValues only tests destinationUri for null; the URI itself is not written
            // into the row.
            destinationUri = Uri.withAppendedPath(Uri.fromFile(base), subPath);
        }

        /**
         * Set the MIME content type stored for this download.
         */
        public RequestBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Builds the row values: uri, notification package, hint as basePath + fileName, title as
         * fileName, destination 4 when a destination was set and 0 otherwise, and visibility 0
         * when visible or 2 when not. is_public_api and no_integrity are always set, and headers
         * are added only when the list is non-empty.
         */
        ContentValues toContentValues(String packageName, String basePath, String fileName) {
            ContentValues values = new ContentValues();
            assert uri != null;
            values.put("uri", uri.toString());
            values.put("is_public_api", true);
            values.put("notificationpackage", packageName);
            values.put("hint", basePath + fileName);

            if (destinationUri != null) {
                values.put("destination", 4);
            } else {
                values.put("destination", 0);
            }

            if (!headers.isEmpty()) {
                addRequestHeaders(values);
            }

            putIfNotNull(values, "title", fileName);
            putIfNotNull(values, "description", description);
            putIfNotNull(values, "mimetype", mimeType);

            values.put("visibility",
                    (visible) ? 0
                            : 2);
            values.put("allowed_network_types", allowedNetworkTypes);
            values.put("allow_roaming", allowRoaming);
            values.put("is_visible_in_downloads_ui", visibleInDownloadsUi);
            values.put("no_integrity", 1);

            return values;
        }

        /**
         * Each header becomes a column http_header_0, http_header_1 and so on, in list order,
         * holding "name: value".
         */
        private void addRequestHeaders(ContentValues values) {
            int index = 0;
            for (Pair<String, String> header : headers) {
                String headerString = header.first + ": " + header.second;
                values.put("http_header_" + index, headerString);
                index++;
            }
        }

        /**
         * Null values are left out of the ContentValues altogether; non-null ones are stored as
         * their toString text.
         */
        private void putIfNotNull(ContentValues contentValues, String key, Object value) {
            if (value != null) {
                contentValues.put(key, value.toString());
            }
        }
    }

    /**
     * Parameters for insertDownload. saveDir, subPath and fileName are joined with no separator
     * when a file is deleted, e.g. "/d/" + "" + "a.png" gives /d/a.png; allowDuplicate defaults to
     * true, which keeps existing rows for the URL unless their file is gone.
     */
    public static class DownloadRequest {
    	public String url = "";
    	/**
    	 * Evaluated for each new request, so it takes whatever PathManager.getDownloadDir returns
    	 * when the request is built.
    	 */
    	public String saveDir = PathManager.getDownloadDir();
    	public String mimeType = "";
    	public long totalSize = 0;
    	public String subPath = "";
    	public String fileName = "";
    	public boolean autoOpen = false;
    	public boolean showNotification = true;
    	public boolean sendBroadcast = false;
    	public boolean allowDuplicate = true;
    	public boolean showInList = true;
    	public String description = "";
    	/**
    	 * Stored as the row's tasktype, which getDownloadingIdsByType filters on; left unset it is
    	 * 0.
    	 */
    	public int taskType;
    }    
    
}
