/*
 * Builds SQLite statements as plain strings: one that adds a column to a table, and CREATE TABLE
 * IF NOT EXISTS statements, one per table. The builders keep no state and only return text.
 * Because IF NOT EXISTS leaves an existing table untouched, a column added to a builder here
 * reaches an already created table only through a separate ALTER statement such as
 * alterTableAddColumn.
 */
package com.evrovan.base.database;

public class SqlSchemas {

    /**
     * Three %s slots, filled in order with table, column and type.
     */
    static String alterTableFormat = "ALTER TABLE %s ADD COLUMN %s %s";

    /**
     * Inserts the arguments as given: ("card_info", "sig", "TEXT") gives ALTER TABLE card_info ADD
     * COLUMN sig TEXT. SQLite appends the column and rejects the statement if a column with that
     * name already exists.
     */
    public static String alterTableAddColumn(String table, String column, String type) {
        return String.format(alterTableFormat, table, column, type);
    }

    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid, and the id
     * of a deleted highest row can be handed out again. type gets the text '0' when an insert
     * omits it.
     */
    public static String historyTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("history_info");
        sb.append("(")
                .append("_id").append(" INTEGER PRIMARY KEY ,")
                .append("title").append(" TEXT , ")
                .append("query").append(" TEXT , ")
                .append("url").append(" TEXT , ")
                .append("type").append(" TEXT DEFAULT '0', ")
                .append("weixin_json").append(" TEXT , ")
                .append("is_bookmark").append(" INTEGER , ")
                .append("date").append(" INTEGER")
                .append(")");
        return sb.toString();
    }

    /**
     * Uses the same non-AUTOINCREMENT _id as history_info; no column is unique, so several rows
     * may share a name.
     */
    public static String cardInfoTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append("card_info");
        sb.append("(")
                .append("_id").append(" INTEGER PRIMARY KEY ,")
                .append("enable").append(" INTEGER , ")
                .append("content").append(" TEXT , ")
                .append("name").append(" TEXT , ")
                .append("config").append(" TEXT , ")
                .append("last_update").append(" INTEGER , ")
                .append("card_order").append(" INTEGER")
                .append(")");
        return sb.toString();
    }

    /**
     * card_type is UNIQUE, so there is at most one row per card type, and inserting an existing
     * card_type fails unless the insert names a conflict policy such as replace. Unlike card_info,
     * last_update and last_top are TEXT, and last_top defaults to '0'. AUTOINCREMENT keeps _id
     * values from being reused.
     */
    public static String newCardInfoTableSql() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("new_card_info")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("enable").append(" INTEGER , ")
                .append("card_type").append(" TEXT UNIQUE, ")
                .append("last_update").append(" TEXT , ")
                .append("card_order").append(" INTEGER , ")
                .append("frequency").append(" INTEGER , ")
                .append("last_top").append(" TEXT DEFAULT '0', ")
                .append("sig").append(" TEXT , ")
                .append("extend_data").append(" TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Produces the same statement createCardTableSql builds for this name: a unique key with one
     * content value per key.
     */
    public static String cardWeatherTableSql() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_weather")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content").append(" TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Most numeric columns default to 0, so a row inserted with only card_type and key reads back
     * 0 there; has_read_chapter, content and column_last_chapter_id have no default and stay NULL.
     */
    public static String cardNovelTableSql() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE IF NOT EXISTS ").append("card_novel").append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,").append("card_type INTEGER ,").append("key TEXT UNIQUE, ").append("has_read_chapter").append(" TEXT, ").append("has_cached_chapter_index").append(" INTEGER DEFAULT 0, ").append("has_read_chapter_code").append(" INTEGER DEFAULT 0, ").append("last_read_timestamp").append(" INTEGER DEFAULT 0, ").append("last_update_chapterlist_timestamp").append(" INTEGER DEFAULT 0, ").append("update_count").append(" INTEGER DEFAULT 0, ").append("read_index").append(" INTEGER DEFAULT 0, ").append("local_deleted").append(" INTEGER DEFAULT 0, ").append("all_cached").append(" INTEGER DEFAULT 0, ").append("column_is_free_vr").append(" INTEGER DEFAULT 0, ").append("column_special_auth_novel").append(" INTEGER DEFAULT 0, ").append("column_new_user_novel").append(" INTEGER DEFAULT 0, ").append("content").append(" TEXT, ").append("column_last_chapter_id").append(" TEXT, ").append("chapter_count").append(" INTEGER DEFAULT 0, ").append("column_unload_read_total_time").append(" INTEGER DEFAULT 0").append(")");

        return sb.toString();
    }

    /**
     * No column is unique, so repeated inserts for the same type create separate rows;
     * version_code is stored as TEXT.
     */
    public static String configTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("config")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type TEXT ,")
                .append("version_code TEXT, ")
                .append("data TEXT ")
                .append(")");
        return sb.toString();
    }

    /**
     * The shared card layout plus ishot and isread, both stored as TEXT.
     */
    public static String cardHotwordTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_hotword")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("ishot TEXT, ")
                .append("isread TEXT, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * The shared card layout plus sig TEXT and isclicked INTEGER; card_banner has the identical
     * column list.
     */
    public static String cardAdvertisementTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_advertisement")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("sig TEXT, ")
                .append("isclicked INTEGER ,")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }


    /**
     * Produces the same statement createCardTableSql builds for this name.
     */
    public static String cardJokeTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_joke")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }


    /**
     * activity_id is not unique, so one id may appear in several rows; start_time and end_time are
     * TEXT, so comparisons on them compare text.
     */
    public static String hotActivityTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("hot_activity").append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,").append("activity_id").append(" TEXT,").append("text").append(" TEXT,").append("url").append(" TEXT,").append("is_hot").append(" INTEGER,").append("start_time").append(" TEXT,").append("end_time").append(" TEXT").append(")");
        return sb.toString();
    }

    /**
     * Produces the same statement createCardTableSql builds for this name.
     */
    public static String cardWeixinTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_weixin")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Produces the same statement createCardTableSql builds for this name.
     */
    public static String cardLbsTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_lbs")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * level becomes -1 when an insert omits it; url is not unique, so the same url may be stored
     * more than once.
     */
    public static String urlBlacklistTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("url_blacklist")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("url").append(" TEXT,")
                .append("level").append(" INTEGER default -1")
                .append(")");
        return sb.toString();
    }

    /**
     * The shared card layout plus a favorite TEXT column.
     */
    public static String cardNavigationTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_navigation")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT, ")
                .append("favorite TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Produces the same statement createCardTableSql builds for this name.
     */
    public static String cardZhihuTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_zhihu")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Produces the same statement createCardTableSql builds for this name.
     */
    public static String cardFansTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_fans")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Same column list as card_advertisement: the shared card layout plus sig and isclicked.
     */
    public static String cardBannerTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("card_banner")
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("sig TEXT, ")
                .append("isclicked INTEGER ,")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * The shared card layout: an AUTOINCREMENT _id, an integer card_type, a unique key and content
     * text. tablename is inserted as given, so "card_emoji" yields CREATE TABLE IF NOT EXISTS
     * card_emoji (...).
     */
    private static String createCardTableSql(String tablename) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append(tablename)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type INTEGER ,")
                .append("key TEXT UNIQUE, ")
                .append("content TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * card_emoji gets the shared card layout.
     */
    public static String cardEmojiTableSql() {
        return createCardTableSql("card_emoji");
    }

    /**
     * card_video gets the shared card layout.
     */
    public static String cardVideoTableSql() {
        return createCardTableSql("card_video");
    }

}
