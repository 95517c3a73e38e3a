/*
 * Stores and reads the user's favorites in one SQLite table, wechat_news_favor, through
 * CardDbAdapter. Each row carries a type code: -100 web page, -101 search, -102 text, -103 word
 * book, -104 image, or another code for news. parseCursor turns rows back into collect.NewsEntity
 * objects in a shape chosen by that code. A static list of favorited links, loaded from the table
 * on first use, answers the duplicate checks, and the add and remove methods update it alongside
 * the table. The static column-adding methods and migrateBookmarks work on a SQLiteDatabase passed
 * in for schema upgrades.
 */
package com.evrovan.weixintopic.collect;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SqlSchemas;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.LinkInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every method from getFavorLinkCount onward is static synchronized, so they all share the class
 * lock. Java monitors are reentrant, so addWebFavor can call containsFavorLink and addFavor while
 * it holds that lock. createTableSql and the column-adding methods are not synchronized.
 */
public class FavorDao {

    /**
     * 收藏表
     */
    public static final String TABLE_WECHAT_NEWS_FAVOR = "wechat_news_favor";

    /**
     * Also used as the id column name when reading the legacy bookmark_info table in
     * readBookmarks.
     */
    private static final String KEY_ID = "_id";
    /**
     * 新闻链接
     */
    private static final String COLUMN_LINK = "news_link";
    /**
     * 跳转链接
     */
    private static final String COLUMN_OPEN_LINK = "open_link";
    /**
     * 新闻标题
     */
    private static final String COLUMN_TITLE = "news_title";
    /**
     * 新闻频道
     */
    private static final String COLUMN_CHANNEL = "news_channel";
    /**
     * 图片链接
     */
    private static final String COLUMN_IMAGE_URLS = "image_urls";
    /**
     * 来源
     */
    private static final String COLUMN_SOURCE = "news_source";
    /**
     * 收藏时间
     */
    private static final String COLUMN_FAVOR_TIME = "favor_time";
    /**
     * wap地址
     */
    private static final String COLUMN_WAP_QUERY = "wap_query";
    /**
     * 实体的JSON
     */
    private static final String COLUMN_WEIXIN_ENTITY_JSON = "weixin_entity_json";
    /**
     * 加密链接
     */
    private static final String COLUMN_CRYPTED_LINK = "crypted_link";
    /**
     * 搜狐新闻视频
     */
    private static final String COLUMN_SOHU_VIDEO = "sohu_video";
    /**
     * docid
     */
    private static final String COLUMN_DOCID = "doc_id";
    /**
     * app内类型
     */
    private static final String COLUMN_TYPE = "type";
    /**
     * 视频类型
     */
    private static final String COLUMN_IS_TV = "is_tv";
    /**
     * 跳转类型
     */
    public static final String COLUMN_OPEN_TYPE = "open_type";

    /**
     * Builds the CREATE TABLE statement with every column, including those the add*Column methods
     * add later. On a fresh table those ALTER statements therefore fail, and their SQLException is
     * caught. IF NOT EXISTS makes the statement a no-op on an existing table. type gets no default
     * here, while addTypeAndTvColumns gives it a default of 1.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_WECHAT_NEWS_FAVOR + " (" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + COLUMN_LINK + " TEXT" + "," + COLUMN_OPEN_LINK + " TEXT"
                + "," + COLUMN_TITLE + " TEXT" + "," + COLUMN_CHANNEL + " TEXT" + "," + COLUMN_IMAGE_URLS + " TEXT"
                + "," + COLUMN_SOURCE + " TEXT" + "," + COLUMN_FAVOR_TIME + " TEXT" + "," + COLUMN_WAP_QUERY + " TEXT"
                + "," + COLUMN_WEIXIN_ENTITY_JSON + " TEXT" + "," + COLUMN_CRYPTED_LINK + " TEXT" + "," + COLUMN_SOHU_VIDEO
                + " TEXT" + "," + COLUMN_DOCID + " TEXT" + "," + COLUMN_TYPE + " INTEGER" + "," + COLUMN_OPEN_TYPE
                + " INTEGER" + "," + COLUMN_IS_TV + " INTEGER" + ")";
    }

    /**
     * Upgrade step that adds type and is_tv. Rows already in the table get type 1, which
     * getFavorTypes counts as 资讯 and getNewsPage includes. Both ALTERs share one try, so if the
     * first throws, for example because the column exists, the second is skipped.
     */
    public static void addTypeAndTvColumns(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_TYPE, "INTEGER default 1"));
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_IS_TV, "INTEGER"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure such as a column that already exists is only printed, so this can run on a table
     * that has the column.
     */
    public static void addOpenLinkColumn(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_OPEN_LINK, "TEXT"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void addWeixinEntityJsonColumn(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_WEIXIN_ENTITY_JSON, "TEXT"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * As with the other pairs, if adding crypted_link throws, open_type is not added either.
     */
    public static void addCryptedLinkAndOpenTypeColumns(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_CRYPTED_LINK, "TEXT"));
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_OPEN_TYPE, "INTEGER"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void addSohuVideoColumn(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_SOHU_VIDEO, "TEXT"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * doc_id and wap_query share one try, so wap_query is not added if the doc_id ALTER throws.
     */
    public static void addDocIdAndWapQueryColumns(SQLiteDatabase db) {
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_DOCID, "TEXT"));
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_WECHAT_NEWS_FAVOR, COLUMN_WAP_QUERY, "TEXT"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache of the stored news_link values. null means it has not been loaded; the first
     * containsFavorLink or getFavorLinkCount call fills it from the table. addToCache and
     * removeFromCache do nothing while it is null, and the first load then picks those rows up
     * from the table.
     */
    private static ArrayList<String> favorLinks = null;

    /**
     * Counts favorites from the cached link list, not with a query. Returns 0 for a null context
     * or when loading gave null. In that case the field stays null, and the next call tries to
     * load again.
     */
    public static synchronized int getFavorLinkCount(Context context) {
        int size = 0;
        if (context != null) {
            // 初次查询加载收藏的数据
            if (favorLinks == null) {
                favorLinks = loadFavorLinks(context);
            }
            if (favorLinks != null) {
                size = favorLinks.size();
            }
        }
        return size;
    }

    /**
     * Duplicate check used by the add methods. Returns false for a null context or an empty link
     * without loading the cache. Otherwise a link matches only if it is exactly equal to a cached
     * one.
     */
    public static synchronized boolean containsFavorLink(Context context, String link) {
        boolean isFavored = false;
        if (context != null && !TextUtils.isEmpty(link)) {
            // 第一次初始化收藏链接
            if (favorLinks == null) {
                favorLinks = loadFavorLinks(context);
            }
            if (favorLinks != null && favorLinks.contains(link)) {
                isFavored = true;
            }
        }
        return isFavored;
    }


    /**
     * Links already present are skipped, so adding the same link twice leaves one entry, even when
     * parseCursor meets it on several pages.
     */
    private static synchronized void addToCache(String link) {
        if (!TextUtils.isEmpty(link) && favorLinks != null) {
            if (!favorLinks.contains(link)) {
                favorLinks.add(link);
            }
        }
    }

    private static synchronized void removeFromCache(String link) {
        if (!TextUtils.isEmpty(link) && favorLinks != null && favorLinks.contains(link)) {
            // ArrayList.remove(Object) removes only the first equal entry.
            favorLinks.remove(link);
        }
    }

    /**
     * Reads the news_link column of every row into a new list. Returns null if the query gave no
     * cursor or threw before the list was made. An exception partway through the scan returns the
     * links read so far. Rows with a NULL link add null entries.
     */
    private static synchronized ArrayList<String> loadFavorLinks(Context context) {
        ArrayList<String> links = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{COLUMN_LINK};
            cursor = CardDbAdapter.getDbHelper()
                    .query(TABLE_WECHAT_NEWS_FAVOR, columns, null, null, null, null, null);
            if (cursor != null) {
                links = new ArrayList<String>();
                if (cursor.moveToFirst()) {
                    do {
                        links.add(cursor.getString(cursor.getColumnIndex(COLUMN_LINK)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return links;
    }

    /**
     * Returns every row with no ORDER BY, so the order is not specified, parsed by parseCursor.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getAllFavors(Context context) {
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery("select * from " + TABLE_WECHAT_NEWS_FAVOR, null));
    }

    @Deprecated
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getFavorPage(Context context, int offset) {
        // Mixes all types, 15 rows per page, newest favor_time first. offset counts rows, so
        // offset 30 returns rows 31 to 45.
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " order by " + COLUMN_FAVOR_TIME + " DESC Limit "
                + 15 + " Offset " + String.valueOf(offset);
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Turns each row into a collect.NewsEntity and closes the cursor on every path. Returns null
     * for a null cursor and an empty list for a cursor with no rows. Any exception that reaches
     * the outer catch ends the scan, so the list holds only the rows parsed before it.
     */
    private static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> parseCursor(Cursor cursor) {
        List<com.evrovan.weixintopic.collect.NewsEntity> favors = null;
        try {
            if (cursor != null) {
                favors = new ArrayList<com.evrovan.weixintopic.collect.NewsEntity>();
                if (cursor.moveToFirst()) {
                    do {
                        // Every column is looked up by name, so the cursor must include all of
                        // them; the queries that call this use select *.
                        String link = cursor.getString(cursor.getColumnIndex(COLUMN_LINK));
                        String openLink = cursor.getString(cursor.getColumnIndex(COLUMN_OPEN_LINK));
                        String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                        String wapQuery = cursor.getString(cursor.getColumnIndex(COLUMN_WAP_QUERY));
                        String channel = cursor.getString(cursor.getColumnIndex(COLUMN_CHANNEL));
                        // getInt gives 0 for a NULL column. Rows written without type, open_type
                        // or is_tv therefore read as 0, and a type of 0 falls to the last branch.
                        int openType = cursor.getInt(cursor.getColumnIndex(COLUMN_OPEN_TYPE));
                        String imageUrls = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URLS));
                        String source = cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE));
                        String favorTime = cursor.getString(cursor.getColumnIndex(COLUMN_FAVOR_TIME));
                        String entityJson = cursor.getString(cursor.getColumnIndex(COLUMN_WEIXIN_ENTITY_JSON));
                        String cryptedLink = cursor.getString(cursor.getColumnIndex(COLUMN_CRYPTED_LINK));
                        String sohuVideo = cursor.getString(cursor.getColumnIndex(COLUMN_SOHU_VIDEO));
                        String docId = cursor.getString(cursor.getColumnIndex(COLUMN_DOCID));
                        int isTv = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TV));
                        int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));

                        // If fromJson4 throws below, this blank entity is the one added to the
                        // list.
                        com.evrovan.weixintopic.collect.NewsEntity favor = new com.evrovan.weixintopic.collect.NewsEntity();
                        // -104：图片
                        if (type == -104) {
                            // Image rows keep their data only in the entity JSON. If that text is
                            // not valid JSON, the exception goes to the outer catch and ends the
                            // scan.
                            JSONObject object = new JSONObject(entityJson);
                            favor.type = type;
                            favor.link = link;
                            favor.favorTime = favorTime;
                            // optString and optInt return "" and 0 for missing keys, so absent
                            // fields never throw here.
                            favor.title = object.optString("title");
                            // Width and height go into the int fields category and extraType, and
                            // the picture address into extraText2, so code that shows image favors
                            // reads these fields.
                            favor.category = object.optInt("imageW");
                            favor.extraType = object.optInt("imageH");
                            favor.extraText2 = object.optString("imageurl");
                        } else if (type == -103) {
                            // -103：单词本
                            JSONObject object = new JSONObject(entityJson);
                            favor.favorTime = favorTime;
                            favor.title = object.optString("content");
                            favor.type = type;
                            favor.source = object.optString("source");
                            favor.extraInfo = object.optString("to");
                            favor.shareUrl = object.optString("info");
                            favor.thumbnailUrl = object.optString("sourceText");
                            favor.coverUrl = object.optString("toText");
                            favor.link = link;
                        } else {
                            // -100：网址，-101：搜索，-102：文字，或没有保存实体JSON
                            if (type == -100 || type == -101
                                    || type == -102 || TextUtils.isEmpty(entityJson)) {
                                // Built from the table columns alone, for web, search and text
                                // rows and for any other row without entity JSON. open_type is
                                // read back into position and wap_query into sourceUrl2, the
                                // fields addFavor wrote them from.
                                favor.link = link;
                                favor.openLink = openLink;
                                favor.title = title;
                                favor.source = source;
                                // image_urls holds the string addFavor built with
                                // joinWithSemicolon.
                                favor.imageList = NewsEntity.splitToList(imageUrls);
                                favor.favorTime = favorTime;
                                favor.position = openType;
                                favor.sourceUrl2 = wapQuery;
                                favor.videoType = isTv;
                                favor.type = type;
                                favor.docId = docId;
                                // When readNum is below 3000 it becomes 3000 plus a random whole
                                // number from 0 to 9999, so a value from 3000 to 12999 that
                                // differs on each read.
                                if (favor.readNum < 3000) {
                                    favor.readNum = 3000 + (int) (Math.random() * 10000);
                                }

                                try {
                                    // Each nested JSON column is parsed in its own try. A bad
                                    // crypted_link or sohu_video leaves only that field unset and
                                    // keeps the row.
                                    if (!TextUtils.isEmpty(cryptedLink)) {
                                        favor.cryptedLink = LinkInfo.fromJson(new JSONObject(cryptedLink));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!TextUtils.isEmpty(sohuVideo)) {
                                        favor.sohuVideo = SohuVideoInfo.fromJson(new JSONObject(sohuVideo));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Other rows are rebuilt entirely from the saved entity JSON.
                                    // Only favor_time is taken from the column, so the stored time
                                    // replaces any time inside the JSON.
                                    favor = com.evrovan.weixintopic.collect.NewsEntity.fromJson4(new JSONObject(entityJson));
                                    if (favor == null) {
                                        // In a do-while, continue jumps to moveToNext, so a null
                                        // result skips both adding the row and caching its link.
                                        continue;
                                    }
                                    favor.favorTime = favorTime;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (favor != null) {
                            favors.add(favor);
                        }
                        // Caches each parsed link so later containsFavorLink calls find it. This
                        // has no effect until the cache has been loaded.
                        addToCache(link);
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return favors;
    }

    /**
     * Inserts one favor unless its link is already cached. Returns true both when the link was
     * already a favorite and when insertData reports success, so true does not tell the caller
     * that a new row was written. The link goes into the cache before the insert.
     */
    public static synchronized boolean addFavor(Context context, NewsEntity newsEntity) {
        boolean hasAddData = false;
        if (context != null && newsEntity != null) {
            // 判断是否已经收藏
            String link = newsEntity.link;
            if (containsFavorLink(context, link)) {
                hasAddData = true;
            } else {
                // 如果未存在则将其添加进cache
                addToCache(link);

                ContentValues values = new ContentValues();
                values.put(COLUMN_LINK, newsEntity.link);
                values.put(COLUMN_OPEN_LINK, newsEntity.openLink);
                values.put(COLUMN_TITLE, newsEntity.title);
                values.put(COLUMN_IMAGE_URLS, NewsEntity.joinWithSemicolon(newsEntity.imageList));
                values.put(COLUMN_SOURCE, newsEntity.source);
                if (newsEntity instanceof com.evrovan.weixintopic.collect.NewsEntity) {
                    com.evrovan.weixintopic.collect.NewsEntity favorEntity = (com.evrovan.weixintopic.collect.NewsEntity) newsEntity;
                    // A favor entity (collect.NewsEntity) keeps its own favor time and wap query, so re-adding or
                    // bulk-adding keeps the original order. Other entities get the current millis
                    // as a string.
                    values.put(COLUMN_FAVOR_TIME, favorEntity.favorTime);
                    values.put(COLUMN_WAP_QUERY, favorEntity.sourceUrl2);
                } else {
                    values.put(COLUMN_FAVOR_TIME, "" + System.currentTimeMillis());
                }
                values.put(COLUMN_IS_TV, newsEntity.videoType);
                values.put(COLUMN_TYPE, newsEntity.type);
                values.put(COLUMN_OPEN_TYPE, newsEntity.position);
                values.put(COLUMN_DOCID, newsEntity.docId);

                try {
                    // Web rows (type -100) never store entity JSON, so parseCursor rebuilds them
                    // from columns. If toJson throws, the Throwable is caught, the column stays
                    // empty, and the row is also read back from columns.
                    if (newsEntity.type != -100 && newsEntity.toJson() != null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("COLUMN_WEIXIN_ENTITY_JSON = " + newsEntity.toJson().toString());
                        }
                        values.put(COLUMN_WEIXIN_ENTITY_JSON, newsEntity.toJson().toString());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    if (newsEntity.cryptedLink != null) {
                        values.put(COLUMN_CRYPTED_LINK, newsEntity.cryptedLink.toJson().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (newsEntity.sohuVideo != null) {
                        values.put(COLUMN_SOHU_VIDEO, newsEntity.sohuVideo.toJson().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hasAddData = CardDbAdapter.getInstance(context).insertData(TABLE_WECHAT_NEWS_FAVOR, values);
            }
        }
        return hasAddData;
    }

    /**
     * Saves a web page favor of type -100 with the current time, then broadcasts
     * action.refresh.book.favor.data with key.action 1 and the entity. Nothing happens when the
     * link is already a favorite. The broadcast is sent whether or not the insert succeeded.
     */
    public static synchronized void addWebFavor(Context context, String title, String link, String wapQuery) {
        if (!containsFavorLink(context, link)) {
            try {
                com.evrovan.weixintopic.collect.NewsEntity entity = new com.evrovan.weixintopic.collect.NewsEntity();
                entity.title = title;
                entity.link = link;
                // A null context passes the check above but throws here, and the catch then skips
                // the whole add.
                entity.source = context.getString(R.string.collection_web);
                entity.sourceUrl2 = wapQuery;
                entity.favorTime = Long.toString(System.currentTimeMillis());
                entity.type = -100;
                addFavor(context, entity);
                Intent intent = new Intent("action.refresh.book.favor.data");
                intent.putExtra("key.action", 1);
                intent.putExtra("key.entity", entity);
                context.sendBroadcast(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Same flow as addWebFavor, with type -101 and a fixed source label, followed by the same
     * broadcast with key.action 1.
     */
    public static synchronized void addSearchFavor(Context context, String title, String link, String wapQuery) {
        if (!containsFavorLink(context, link)) {
            try {
                com.evrovan.weixintopic.collect.NewsEntity entity = new com.evrovan.weixintopic.collect.NewsEntity();
                entity.title = title;
                entity.link = link;
                entity.source = "点击查看权威结果";
                entity.sourceUrl2 = wapQuery;
                entity.favorTime = Long.toString(System.currentTimeMillis());
                entity.type = -101;
                addFavor(context, entity);
                Intent intent = new Intent("action.refresh.book.favor.data");
                intent.putExtra("key.action", 1);
                intent.putExtra("key.entity", entity);
                context.sendBroadcast(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Stores a favor whose only data is the given JSON text; parseCursor reads types -103 and -104
     * back from that JSON. The dedup key is the linkurl field, or for type -103 the concatenation
     * built below. Returns true once the insert call and broadcast are made; an already stored key
     * or invalid JSON returns false.
     */
    public static synchronized boolean addEntityJsonFavor(Context context, String entityJson, int type) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject(entityJson);
            String link = object.optString("linkurl");
            String content = object.optString("content");
            String source = object.optString("source");
            String revoreLink = object.optString("to");
            // Example: content "apple", source "en" and to "zh" give the key "appleenzh".
            if (type == -103) {
                // 单词本没有链接，用内容、来源和目标拼接作为去重的链接
                link = content + source + revoreLink;
            }
            // Unlike addFavor, this updates the cache only after the insert call.
            if (!containsFavorLink(context, link)) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_TYPE, type);
                values.put(COLUMN_LINK, link);
                values.put(COLUMN_WEIXIN_ENTITY_JSON, entityJson);
                // The time is put as a Long. The TEXT column stores it as text, like the string
                // times the other paths write.
                values.put(COLUMN_FAVOR_TIME, System.currentTimeMillis());
                CardDbAdapter.getInstance(context).insertData(TABLE_WECHAT_NEWS_FAVOR, values);
                addToCache(link);
                // This broadcast has no key.action or key.entity extras, unlike the web and search
                // paths.
                Intent intent = new Intent("action.refresh.book.favor.data");
                context.sendBroadcast(intent);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves a text excerpt as type -102 through addFavor, which does the dedup check and the
     * insert. It sends no broadcast, and any exception is caught without output.
     */
    public static synchronized void addTextFavor(Context context, String title, String author, String soureUrl, List<String> imgs) {
        try {
            com.evrovan.weixintopic.collect.NewsEntity entity = new com.evrovan.weixintopic.collect.NewsEntity();
            entity.favorTime = Long.toString(System.currentTimeMillis());
            entity.type = -102;
            entity.title = title;
            // The key is built from source and title; for example source "src" and title "Hi" give
            // "src/rHi". A null soureUrl becomes the text "null" in the key.
            entity.link = soureUrl + "/r" + title;
            entity.source = author;
            // The given list is copied into an ArrayList, so any List implementation is accepted.
            entity.imageList = imgs == null ? null : new ArrayList<String>(imgs);
            addFavor(context, entity);
        } catch (Exception e) {
        }
    }

    /**
     * 以空的wap地址收藏网址
     */
    public static synchronized void addWebFavorWithoutSummary(Context context, String title, String link) {
        addWebFavor(context, title, link, "");
    }

    /**
     * 以空的wap地址取消网址收藏
     */
    public static synchronized void replaceWebFavorWithoutSummary(Context context, String title, String link) {
        replaceWebFavor(context, title, link, "");
    }

    /**
     * 取消网址收藏，并广播通知刷新收藏列表
     */
    public static synchronized void replaceWebFavor(Context context, String title, String link, String newLink) {
        // The entity is built only to travel in the broadcast and is never stored. newLink reaches
        // receivers only as its sourceUrl2.
        com.evrovan.weixintopic.collect.NewsEntity entity = new com.evrovan.weixintopic.collect.NewsEntity();
        entity.title = title;
        entity.link = link;
        entity.sourceUrl2 = newLink;
        entity.source = context.getString(R.string.collection_web);
        entity.type = -100;
        // Deletes every row with this link and drops it from the cache. The broadcast with
        // key.action 2 follows even if nothing was deleted.
        removeFavor(context, link);
        Intent intent = new Intent("action.refresh.book.favor.data");
        intent.putExtra("key.action", 2);
        intent.putExtra("key.entity", entity);
        context.sendBroadcast(intent);
    }

    /**
     * Adds each entity through addFavor, so links already stored are skipped and each stored favor
     * time comes from its entity. An exception stops the loop, and the entities added before it
     * stay.
     */
    public static synchronized void addAllFavors(Context context, List<com.evrovan.weixintopic.collect.NewsEntity> entityList) {
        if (context != null && entityList != null && entityList.size() > 0) {
            try {
                for (com.evrovan.weixintopic.collect.NewsEntity favor : entityList) {
                    addFavor(context, favor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the result of deleteDataBySql. A null context or an empty link returns false and
     * changes nothing.
     */
    public static synchronized boolean removeFavor(Context context, String link) {
        boolean hasRemoved = false;
        if (context != null && !TextUtils.isEmpty(link)) {
            removeFromCache(link);
            // sqlEscapeString quotes the link and doubles any single quote, so it's becomes
            // 'it''s' and cannot end the literal early. The DELETE removes every row with this
            // exact link.
            String sql = "DELETE FROM " + TABLE_WECHAT_NEWS_FAVOR + " WHERE " + COLUMN_LINK + " = " + DatabaseUtils.sqlEscapeString(link);
            hasRemoved = CardDbAdapter.getInstance(context).deleteDataBySql(sql);
        }
        return hasRemoved;
    }

    /***
     * 收藏列表数据迁移
     */
    public static synchronized void migrateBookmarks(SQLiteDatabase db) {
        // Copies the rows of the legacy bookmark_info table into this table as web favors, writing
        // straight to the given database, then drops bookmark_info. readBookmarks catches its own
        // errors, so the drop runs even when it returned null or no rows. An insert or drop
        // failure is caught here, and rows inserted before it remain.
        try {
            List<com.evrovan.weixintopic.collect.NewsEntity> newsEntityList = readBookmarks(db);
            if (newsEntityList != null && newsEntityList.size() > 0) {
                for (int i = 0; i < newsEntityList.size(); i++) {
                    com.evrovan.weixintopic.collect.NewsEntity newsEntity = newsEntityList.get(i);
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_LINK, newsEntity.link);
                    values.put(COLUMN_OPEN_LINK, newsEntity.openLink);
                    values.put(COLUMN_WAP_QUERY, newsEntity.sourceUrl2);
                    values.put(COLUMN_TITLE, newsEntity.title);
                    values.put(COLUMN_IMAGE_URLS, NewsEntity.joinWithSemicolon(newsEntity.imageList));
                    values.put(COLUMN_SOURCE, newsEntity.source);
                    values.put(COLUMN_FAVOR_TIME, newsEntity.favorTime);
                    values.put(COLUMN_IS_TV, newsEntity.videoType);
                    values.put(COLUMN_TYPE, newsEntity.type);
                    // Uses db.insert directly, so neither a duplicate check nor a cache update
                    // happens.
                    db.insert(TABLE_WECHAT_NEWS_FAVOR, null, values);
                }
            }
            db.execSQL("DROP TABLE IF EXISTS bookmark_info");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads title, url and date from bookmark_info, newest date first, into web-type entities with
     * a fixed source label. Returns null if the query throws before the list exists, for example
     * when the table is missing.
     */
    private static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> readBookmarks(SQLiteDatabase db) {
        List<com.evrovan.weixintopic.collect.NewsEntity> todayNewsList = null;
        Cursor todayNewsCursor = null;
        try {
            todayNewsCursor = db.query("bookmark_info", new String[]{KEY_ID, "title", "url", "date"}, null, null, null, null, "date DESC");
            if (null != todayNewsCursor) {
                todayNewsList = new ArrayList<com.evrovan.weixintopic.collect.NewsEntity>();
                if (todayNewsCursor.moveToFirst()) {
                    do {
                        String title = todayNewsCursor.getString(todayNewsCursor.getColumnIndex("title"));
                        String url = todayNewsCursor.getString(todayNewsCursor.getColumnIndex("url"));
                        String time = todayNewsCursor.getString(todayNewsCursor.getColumnIndex("date"));
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("title : " + title);
                            DebugLog.log("url : " + url);
                            DebugLog.log("time : " + time);
                        }

                        com.evrovan.weixintopic.collect.NewsEntity entity = new com.evrovan.weixintopic.collect.NewsEntity();
                        entity.title = title;
                        entity.link = url;
                        entity.source = "网页收藏";
                        entity.favorTime = time;
                        entity.type = -100;

                        todayNewsList.add(entity);

                    } while (todayNewsCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (todayNewsCursor != null && !todayNewsCursor.isClosed()) {
                todayNewsCursor.close();
            }
        }
        return todayNewsList;
    }

    /**
     * Lists each category label present in the table once. When 网址 is present it is always
     * inserted at index 0; the other labels follow in the order their first row appears, and types
     * the switch does not name add nothing. Example: types -102, 5, -100 and 1 give 网址, 文字, 资讯.
     */
    public static synchronized List<String> getFavorTypes() {
        List<String> result = new ArrayList<String>();
        Cursor cursor = CardDbAdapter.getDbHelper().query(TABLE_WECHAT_NEWS_FAVOR, new String[]{COLUMN_TYPE}, null, null,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
                switch (type) {
                    case -100:
                        if (!result.contains("网址")) result.add(0, "网址");
                        break;
                    case -102:
                        if (!result.contains("文字")) result.add("文字");
                        break;
                    case -104:
                        if (!result.contains("图片")) result.add("图片");
                        break;
                    case -103:
                        if (!result.contains("单词本")) result.add("单词本");
                        break;
                    case -101:
                        if (!result.contains("搜索")) result.add("搜索");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 25:
                    case 27:
                    case 28:
                    case 29:
                    case 42:
                    case 43:
                    case 100:
                        if (!result.contains("资讯")) result.add("资讯");
                        break;
                    default:
                        break;
                }
            }
            cursor.close();
        }
        return result;
    }

    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getNewsPage(Context context, int offset) {
        // News rows are those whose type is none of the five negative codes. A NULL type is
        // excluded too, because NOT IN with NULL gives no match. favor_time is TEXT, so DESC
        // compares text; millisecond strings of equal length sort the same as by time.
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + " not in (-100,-102,-103,-104,-101)"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit "
                + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Web favors only, 15 per page, newest first; offset 0 gives the first page.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getWebPage(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-100"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getTextPage(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-102"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getWordBookPage(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-103"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Returns every image favor with no limit and no ORDER BY, so the order is not specified.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getImageFavors(Context context) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-104";
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Counts the rows for one label from getFavorTypes by loading them with select * and reading
     * the cursor's count. A switch on a String throws NullPointerException for a null category.
     */
    public static synchronized int countByCategory(Context context, String category) {
        String sql = "";
        switch (category) {
            case "图片":
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-104";
                break;
            case "单词本":
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-103";
                break;
            case "搜索":
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-101";
                break;
            case "网址":
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-100";
                break;
            case "文字":
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-102";
                break;
            case "资讯":
                // This count covers only news rows, the same rows that getNewsPage lists.
                sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + " not in (-100,-102,-103,-104,-101)";
                break;
        }
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery(sql, null);
        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Search favors (type -101), 15 per page, newest favor_time first.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getSearchPage(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-101"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Gives the same rows as getTextPage for the same offset.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getTextPageAlt(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-102"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Gives the same rows as getWordBookPage for the same offset.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getWordBookPageAlt(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-103"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }

    /**
     * Paged form of getImageFavors: 15 image rows from the given offset, newest favor_time first.
     */
    public static synchronized List<com.evrovan.weixintopic.collect.NewsEntity> getImagePage(Context context, int offset) {
        String sql = "select * from " + TABLE_WECHAT_NEWS_FAVOR + " where " + COLUMN_TYPE + "=-104"
                + " order by " + COLUMN_FAVOR_TIME + " DESC Limit " + 15 + " Offset " + offset;
        return parseCursor(CardDbAdapter.getDbHelper().rawQuery(sql, null));
    }
}
