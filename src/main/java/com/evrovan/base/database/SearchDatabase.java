/*
 * Keeps one SQLite database for the app. A nested SQLiteOpenHelper builds the whole current schema
 * when the file is new, and on upgrade walks an older schema forward one version per step.
 * Construction creates an SqlExecutor and calls openDatabase, which, under a static lock, makes
 * the helper, hands its writable database to the executor and retries once after a pause. Other
 * code reads and writes through the executor; each call reopens the database when needed and, on
 * failure, returns a fallback (an empty cursor, 0 or -1) unless a transaction is active, where it
 * rethrows. Downgrades and failed upgrades drop every table and rebuild, losing stored rows.
 */
package com.evrovan.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushMessageDb;
import com.evrovan.cartoon.card.CartoonCardStore;
import com.evrovan.credit.PasswordValidator;
import com.evrovan.credit.database.DatabaseSchema;
import com.evrovan.guide.TacticDao;
import com.evrovan.reader.storage.FavNovelTable;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.storage.MiNovelTable;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.storage.NovelSearchHistoryTable;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.search.result.adblock.AdblockDao;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.channel.ChannelStore;
import com.evrovan.weixintopic.channel.VideoChannelTable;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.model.CityHistoryTable;
import com.evrovan.weixintopic.read.model.LegacyNewsTable;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.sub.SubscribeDao;

import java.util.ArrayList;

/**
 * Owns one helper and one executor per instance; the executor reads the outer dbHelper, so the
 * constructor must finish before the executor is used.
 */
public class SearchDatabase extends EmptyMarker {

    /**
     * 当前数据库所关联的context对象
     */
    protected Context context;

    /**
     * 数据库创建或打开帮助类
     */
    private DatabaseHelper dbHelper;

    //数据库操作
    protected SqlExecutor executor;

    /**
     * The executor is built first because openDatabase writes the database into it; a newly built
     * executor holds no database and so is never open, which means openDatabase runs here and sets
     * dbHelper, which ensureOpen relies on later.
     */
    public SearchDatabase(Context context) {
        this.context = context;
        if (this.executor == null) {
            this.executor = new SqlExecutor();
        }
        if (!this.executor.isOpen()) {
            openDatabase();
        }
    }

    /**
     * Hands out this instance's single executor, so every caller shares the same connection and
     * transaction state.
     */
    public SqlExecutor getExecutor(){
        return executor;
    }

	/* --- DatabaseHelper辅助工具--- */

    protected class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The helper keeps its own copy of the context and passes it on to createAllTables when a
         * downgrade or a failed upgrade rebuilds the schema.
         */
        Context context = null;
        /**
         * The version given here must match the last step in onUpgrade. Raising it to 53 needs
         * three changes: the branch for 51 must also set version to 52, a new branch must call the
         * new step, and createAllTables must make the same change.
         */
        public DatabaseHelper(Context context) {
            super(context, "sogousearch.db", null,
                    52);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            // SQLiteOpenHelper calls this only for a database with no stored version, so a new
            // install gets the final schema directly and runs none of the migration steps.
            createAllTables(sqliteDatabase,context);
        }

        /**
         * New installs come here and old ones go through onUpgrade, so this must yield the same
         * tables that running every migrateToVersion step would; a table added in a new step
         * belongs in both places.
         */
        private void createAllTables(SQLiteDatabase sqliteDatabase,Context context){
            // 创建历史信息表
            sqliteDatabase.execSQL(SqlSchemas.historyTableSql());
            sqliteDatabase.execSQL(SearchHistoryTable.getCreateTableSql());
            // 创建卡片信息表
            sqliteDatabase.execSQL(SqlSchemas.cardInfoTableSql());
            // 向卡片信息表插入默认的卡片数据
            for (int j = 0; j < CardUtils.CARD_TYPES.length; ++j) {
                // Seeds one card_info row per entry of CardUtils.CARD_TYPES and takes the id from
                // CARD_IDS at the same index, so CARD_IDS needs at least as many entries. The type
                // is quoted as text, the id is spliced in unquoted, and the last value is the loop
                // index, so the third entry stores 2. The same loop is in insertDefaultCards.
                sqliteDatabase.execSQL("INSERT INTO card_info VALUES (" + CardUtils.CARD_IDS[j] + ",1" + ",'','"
                        + CardUtils.CARD_TYPES[j] + "','',0," + j + ")");
            }

            // 创建新卡片信息表
            sqliteDatabase.execSQL(SqlSchemas.newCardInfoTableSql());
            // 创建天气卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardWeatherTableSql());
            // 创建小说卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardNovelTableSql());
            // 创建热点卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardHotwordTableSql());
            // 创建广告卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardAdvertisementTableSql());
            // 创建笑话卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardJokeTableSql());
            // 创建热点活动卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.hotActivityTableSql());
            // 创建收藏表
            sqliteDatabase.execSQL(FavorDao.createTableSql());
            // 创建微信卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardWeixinTableSql());
            // 创建lbs卡信息表
            sqliteDatabase.execSQL(SqlSchemas.cardLbsTableSql());
            // 创建按照类型存储的小配置表
            sqliteDatabase.execSQL(SqlSchemas.configTableSql());
            // 创建黑名单网址表
            sqliteDatabase.execSQL(SqlSchemas.urlBlacklistTableSql());
            // 创建导航卡数据表
            sqliteDatabase.execSQL(SqlSchemas.cardNavigationTableSql());
            // 创建题目卡数据表
            sqliteDatabase.execSQL(SqlSchemas.cardZhihuTableSql());
            // 创建消息插件表
            sqliteDatabase.execSQL(PushMessageDb.getCreateTableSql());
            // 创建明星动态卡数据表
            sqliteDatabase.execSQL(SqlSchemas.cardFansTableSql());
            sqliteDatabase.execSQL(ChannelStore.createTableSql());
            // 创建天气历史表
            sqliteDatabase.execSQL(CityHistoryTable.getCreateTableSql());
            // 创建news表
            sqliteDatabase.execSQL(NewsTable.createTableSql());
            // 创建订阅表
            sqliteDatabase.execSQL(SubscribeDao.createTableSql());
            //小说换源表
            sqliteDatabase.execSQL(NovelChangeSourceTable.createTableSql());
            //小说我的收藏表
            sqliteDatabase.execSQL(FavNovelTable.createTableSql());
            //锁屏challenge密码表
            sqliteDatabase.execSQL(PasswordValidator.createTableSql());
            //Credit SQL
            sqliteDatabase.execSQL(DatabaseSchema.getCreditSql());
            //Task SQL
            sqliteDatabase.execSQL(DatabaseSchema.getTaskSql());
            // 创建推广banner
            sqliteDatabase.execSQL(SqlSchemas.cardBannerTableSql());
            // 创建表情卡片数据表
            sqliteDatabase.execSQL(SqlSchemas.cardEmojiTableSql());

            //视频卡
            sqliteDatabase.execSQL(SqlSchemas.cardVideoTableSql());

            sqliteDatabase.execSQL(DatabaseSchema.getInviteSql());

            //创建漫画卡
            sqliteDatabase.execSQL(CartoonCardStore.getCreateTableSql());

            //云转码小说阅读记录表
            sqliteDatabase.execSQL(TransCodeNovelTable.createTableSql());
	     
     	    // 创建视频频道表
            sqliteDatabase.execSQL(VideoChannelTable.createTableSql());

            //创建本地小说阅读记录
            sqliteDatabase.execSQL(LocalNovelTable.createTableSql());
            sqliteDatabase.execSQL(NovelSearchHistoryTable.createTableSql());
            //创建免费小说阅读记录
            sqliteDatabase.execSQL(MiNovelTable.createTableSql());

            //创建广告屏蔽表
            sqliteDatabase.execSQL(AdblockDao.createTableSql());

            //创建翻译历史收藏表
            sqliteDatabase.execSQL(CollectDao.createTableSql());
            sqliteDatabase.execSQL(HistoryDao.createTableSql());
            sqliteDatabase.execSQL(TacticDao.createTableSql());
        }

        /**
         * SQLiteOpenHelper's default downgrade throws, so this override wipes every table and
         * rebuilds the current schema instead, discarding all stored rows; any error is only
         * printed, leaving whatever tables remain.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
            try {
                dropAllTables(db);
                createAllTables(db, context);
                if (DebugLog.isDebugEnabled) {
                    DebugLog.error("DBHelper", "oldVersion:" + oldVersion + "  newVersion:" + newVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The steps are plain ifs, not else-ifs, so after one step runs and sets version, the next
         * check matches and runs too; starting from oldVersion 30, the chain calls
         * migrateToVersion31 through migrateToVersion52 in order. oldVersion itself is never
         * changed, so the log at the end still shows the starting value.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
                              int newVersion) {
            try {
                if (newVersion > oldVersion) {
                    if(DebugLog.isDebugEnabled){
                        DebugLog.info("DBHelper", "old version : " + oldVersion
                            + " -> new version : " + newVersion);
                    }
                    // 逐级升级，不修改oldVersion以便最后记录原始版本
                    int version = oldVersion;
                    // Versions 0 and 1 have card_info dropped and rebuilt with its default rows,
                    // then jump straight to 3 and continue up the chain.
                    if (version <= 1) {
                        sqliteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s ;",
                                "card_info"));
                        insertDefaultCards(sqliteDatabase);
                        version = 3;
                    }
                    if (version == 3) {
                        migrateToVersion4(sqliteDatabase);
                        version = 4;
                    }
                    if (version == 4) {
                        migrateToVersion5(sqliteDatabase);
                        version = 5;
                    }
                    if (version == 5) {
                        migrateToVersion6(sqliteDatabase);
                        version = 6;
                    }
                    if (version == 6) {
                        migrateToVersion7(sqliteDatabase);
                        version = 7;
                    }
                    if (version == 7) {
                        migrateToVersion8(sqliteDatabase);
                        version = 8;
                    }
                    if (version == 8) {
                        migrateToVersion9(sqliteDatabase);
                        version = 9;
                    }
                    if (version == 9) {
                        migrateToVersion10(sqliteDatabase);
                        version = 10;
                    }
                    if (version == 10) {
                        migrateToVersion11(sqliteDatabase);
                        version = 11;
                    }
                    if (version == 11) {
                        migrateToVersion12(sqliteDatabase);
                        version = 12;
                    }

                    if (version == 12) {
                        migrateToVersion13(sqliteDatabase);
                        version = 13;
                    }

                    if (version == 13){
                        migrateToVersion14(sqliteDatabase);
                        version = 14;
                    }

                    if(version == 14){
                        migrateToVersion15(sqliteDatabase);
                        version = 15;
                    }

                    if(version == 15) {
                        migrateToVersion16(sqliteDatabase);
                        version = 16;
                    }

                    if(version == 16) {
                        migrateToVersion17(sqliteDatabase);
                        version = 17;
                    }

                    if(version == 17) {
                        migrateToVersion18(sqliteDatabase);
                        version = 18;
                    }

                    if(version == 18) {
                        migrateToVersion19(sqliteDatabase);
                        version = 19;
                    }

                    if(version == 19) {
                        migrateToVersion20(sqliteDatabase);
                        version = 20;
                    }
                    if(version == 20) {
                        migrateToVersion21(sqliteDatabase);
                        version = 21;
                    }
                    if(version == 21) {
                        migrateToVersion22(sqliteDatabase);
                        version = 22;
                    }
                    if (version == 22) {
                        migrateToVersion23(sqliteDatabase);
                        version = 23;
                    }
                    if (version == 23) {
                        migrateToVersion24(sqliteDatabase);
                        version = 24;
                    }
                    if(version == 24) {
                        migrateToVersion25(sqliteDatabase);
                        version = 25;
                    }
                    if(version == 25){
                        migrateToVersion26(sqliteDatabase);
                        version = 26;
                    }
                    if(version == 26){
                        migrateToVersion27(sqliteDatabase);
                        version = 27;
                    }
                    if(version == 27){
                        migrateToVersion28(sqliteDatabase);
                        version = 28;
                    }
                    if(version == 28){
                        migrateToVersion29(sqliteDatabase);
                        version = 29;
                    }
                    if(version == 29) {
                        migrateToVersion30(sqliteDatabase);
                        version = 30;
                    }
                    
                    if(version == 30) {
                        migrateToVersion31(sqliteDatabase);
                        version = 31;
                    }
                    
                    if(version == 31) {
                        migrateToVersion32(sqliteDatabase);
                        version = 32;
                    }
                    if (version == 32) {
                        migrateToVersion33(sqliteDatabase);
                        version = 33;
                    }
                    if(version == 33) {
                        migrateToVersion34(sqliteDatabase);
                        version = 34;
                    }
                    if(version == 34) {
                        migrateToVersion35(sqliteDatabase);
                        version = 35;
                    }

                    if(version == 35) {
                        migrateToVersion36(sqliteDatabase);
                        version = 36;
                    }
                    if(version == 36) {
                        migrateToVersion37(sqliteDatabase);
                        version = 37;
                    }
                    if(version == 37) {
                        migrateToVersion38(sqliteDatabase);
                        version = 38;
                    }
                    if(version == 38) {
                        migrateToVersion39(sqliteDatabase);
                        version = 39;
                    }
                    if(version == 39) {
                        migrateToVersion40(sqliteDatabase);
                        version = 40;
                    }
                    if(version == 40) {
                        migrateToVersion41(sqliteDatabase);
                        version = 41;
                    }
                    if(version == 41) {
                        migrateToVersion42(sqliteDatabase);
                        version = 42;
                    }

                    if(version == 42) {
                        migrateToVersion43(sqliteDatabase);
                        version = 43;
                    }

                    if (version == 43) {
                        migrateToVersion44(sqliteDatabase);
                        version = 44;
                    }
                    if (version == 44) {
                        migrateToVersion45(sqliteDatabase);
                        version = 45;
                    }
                    if (version == 45) {
                        migrateToVersion46(sqliteDatabase);
                        version = 46;
                    }
                    if (version == 46) {
                        migrateToVersion47(sqliteDatabase);
                        version = 47;
                    }
                    if (version == 47) {
                        migrateToVersion48(sqliteDatabase);
                        version = 48;
                    }
                    if (version == 48) {
                        migrateToVersion49(sqliteDatabase);
                        version = 49;
                    }
                    if (version == 49) {
                        migrateToVersion50(sqliteDatabase);
                        version = 50;
                    }
                    if (version == 50) {
                        migrateToVersion51(sqliteDatabase);
                        version = 51;
                    }
                    if (version == 51) {
                        // The last step leaves version unchanged; adding step 53 means setting
                        // version to 52 here first, as in every earlier branch.
                        migrateToVersion52(sqliteDatabase);
                    }
                } else if (oldVersion > newVersion){
                    dropAllTables(sqliteDatabase);
                    createAllTables(sqliteDatabase, context);
                }
                if (DebugLog.isDebugEnabled) {
                    DebugLog.error("DBHelper", "oldVersion:" + oldVersion
                            + "  newVersion:" + newVersion);
                }
            } catch (Exception e) {
                // Any exception a step does not catch lands here, with the schema half migrated.
                // Recovery drops every table and rebuilds the current schema, so all user rows are
                // lost. Because the exception is caught, SQLiteOpenHelper still records the new
                // version. Steps that catch their own errors, such as migrateToVersion50 and
                // migrateToVersion52, never reach this path.
                dropAllTables(sqliteDatabase);
                createAllTables(sqliteDatabase, context);
                if (DebugLog.isDebugEnabled) {
                    DebugLog.error("DBHelper", "DB upgrade error! 数据库升级发生错误");
                }
                e.printStackTrace();
            }
        }

        /**
         * Drops each table that getTableNames reports; an empty list drops nothing. Only
         * sqlite_master entries of type 'table' are listed, so views are left in place.
         */
        private void dropAllTables(SQLiteDatabase sqliteDatabase){
            ArrayList<String> tableNames = getTableNames(sqliteDatabase);
            if(tableNames != null && tableNames.size() > 0){
                for (String tableName : tableNames){
                    sqliteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s ;",tableName));
                }
            }
        }

        /**
         * Lists tables from sqlite_master sorted by name, skipping sqlite_sequence, which SQLite
         * keeps for AUTOINCREMENT counters, and android_metadata, which Android keeps for the
         * locale. It never returns null; on any error it returns whatever names it collected
         * before the failure.
         */
        public ArrayList<String> getTableNames(SQLiteDatabase db) {
            ArrayList<String> tableNames = new ArrayList<String>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(
                        "select name from sqlite_master where type='table' order by name",
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String tableName = cursor.getString(0);
                        if (!tableName.equals("android_metadata") &&
                                !tableName.equals("sqlite_sequence")) {
                            tableNames.add(tableName);
                            if (DebugLog.isDebugEnabled) {
                                DebugLog.info("DBHelper", "Table Name = "
                                        + tableName);
                            }
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            return tableNames;
        }
    }

    /**
     * 初始化卡片信息
     */
    private void insertDefaultCards(SQLiteDatabase db) {
        // Recreates card_info and fills it with the same default rows as the loop in
        // createAllTables, so both must change together. Only the version 0 and 1 upgrade path
        // calls it, right after card_info is dropped.
        db.execSQL(SqlSchemas.cardInfoTableSql());

        for (int j = 0; j < CardUtils.CARD_TYPES.length; ++j) {
            db.execSQL("INSERT INTO card_info VALUES (" + CardUtils.CARD_IDS[j] +
                    ",1" + ",'','" + CardUtils.CARD_TYPES[j] + "','',0," + j + ")");
        }
    }

    private void migrateToVersion4(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.newCardInfoTableSql());
        sqliteDatabase.execSQL(SqlSchemas.cardWeatherTableSql());
        sqliteDatabase.execSQL(SqlSchemas.cardNovelTableSql());
        sqliteDatabase.execSQL(SqlSchemas.cardHotwordTableSql());
    }

    private void migrateToVersion5(SQLiteDatabase sqliteDatabase) {
        // The DEFAULT gives rows already in new_card_info the value '0' in the new column.
        sqliteDatabase.execSQL("ALTER TABLE new_card_info ADD COLUMN last_top TEXT DEFAULT '0'");
    }

    private void migrateToVersion6(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.cardAdvertisementTableSql());
    }

    private void migrateToVersion7(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.cardJokeTableSql());
        sqliteDatabase.execSQL(SqlSchemas.hotActivityTableSql());
    }

    private void migrateToVersion8(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(FavorDao.createTableSql());
        sqliteDatabase.execSQL(LegacyNewsTable.createTableSql());
    }

    private void migrateToVersion9(SQLiteDatabase sqliteDatabase) {
        LegacyNewsTable.addColumns(sqliteDatabase);

        FavorDao.addTypeAndTvColumns(sqliteDatabase);
        sqliteDatabase.execSQL(SqlSchemas.cardWeixinTableSql());
        sqliteDatabase.execSQL(SqlSchemas.cardLbsTableSql());
    }

    private void migrateToVersion10(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.configTableSql());
    }

    private void migrateToVersion11(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "read_index", "INTEGER"));
    }

    private void migrateToVersion12(SQLiteDatabase sqliteDatabase) {
        SearchHistoryTable.upgradeToVersion12(sqliteDatabase);

        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "has_cached_chapter_index","INTEGER"));
        sqliteDatabase.execSQL(SqlSchemas.urlBlacklistTableSql());
    }

    private void migrateToVersion13(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.cardNavigationTableSql());
    }

    private void migrateToVersion14(SQLiteDatabase sqliteDatabase) {
        // extend_data has no DEFAULT, so rows that already exist hold NULL in it.
        sqliteDatabase.execSQL("ALTER TABLE new_card_info ADD COLUMN extend_data TEXT ");
        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "local_deleted", "INTEGER"));
        sqliteDatabase.execSQL(SqlSchemas.cardZhihuTableSql());
    }
    private void migrateToVersion15(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(PushMessageDb.getCreateTableSql());
    }

    private void migrateToVersion16(SQLiteDatabase sqliteDatabase) {
        FavorDao.addOpenLinkColumn(sqliteDatabase);
        LegacyNewsTable.upgradeTo16(sqliteDatabase);
    }

    private void migrateToVersion17(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase .execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "all_cached","TEXT"));
        // This is CardDbAdapter's static insertDefaultCards, not the private method of this class
        // that recreates card_info.
        CardDbAdapter.insertDefaultCards(sqliteDatabase);
        sqliteDatabase.execSQL(SqlSchemas.cardFansTableSql());
    }

    private void migrateToVersion18(SQLiteDatabase sqliteDatabase) {
        ChannelStore.dropLegacyTable(sqliteDatabase);
        sqliteDatabase.execSQL(ChannelStore.createTableSql());
        sqliteDatabase.execSQL(CityHistoryTable.getCreateTableSql());
        sqliteDatabase.execSQL(NewsTable.createTableSql());
    }

    private void migrateToVersion19(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SubscribeDao.createTableSql());
        sqliteDatabase.execSQL(NovelChangeSourceTable.createTableSql());
    }

    private void migrateToVersion20(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(FavNovelTable.createTableSql());
    }

    private void migrateToVersion21(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(PasswordValidator.createTableSql());
        // DatabaseSchema runs its own statements here; later steps add more of its tables and an
        // index through its createTaskTable, createCreditTable, createTaskIndex, createStepTable,
        // createRewardTable and createInviteTable helpers.
        DatabaseSchema.createTables(sqliteDatabase);
        sqliteDatabase.execSQL(SqlSchemas.cardBannerTableSql());
    }

    private void migrateToVersion22(SQLiteDatabase sqliteDatabase) {
        PushMessageDb.dropLegacyTable(sqliteDatabase);
        sqliteDatabase.execSQL(PushMessageDb.getCreateTableSql());
        sqliteDatabase.execSQL(SqlSchemas.cardEmojiTableSql());
        ChannelStore.addIsNewColumn(sqliteDatabase);
        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "last_update_chapterlist_timestamp", "INTEGER DEFAULT 0"));
    }

    private void migrateToVersion23(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.cardVideoTableSql());
        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "column_is_free_vr", "INTEGER DEFAULT 0"));
        ChannelStore.addExternalEntranceColumn(sqliteDatabase);
    }

    private void migrateToVersion24(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "chapter_count", "INTEGER DEFAULT 0"));
    }

    /**
     * Version 25 made no schema change, but the branch that calls this still moves version from 24
     * to 25 so that the later steps run.
     */
    private void migrateToVersion25(SQLiteDatabase sqliteDatabase) {
    }

    private void migrateToVersion26(SQLiteDatabase db) {
        DatabaseSchema.createTaskTable(db);
    }

    private void migrateToVersion27(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                "column_special_auth_novel", "INTEGER DEFAULT 0"));
    }

    private void migrateToVersion28(SQLiteDatabase db) {
        DatabaseSchema.createCreditTable(db);
    }

    private void migrateToVersion29(SQLiteDatabase db) {
        db.execSQL(CartoonCardStore.getCreateTableSql());
    }

    /**
     * Closes a cursor only if it is non-null and still open; errors from close are printed, not
     * thrown, so it can be called from finally blocks without masking another exception.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void migrateToVersion30(SQLiteDatabase db){
    	db.execSQL(TransCodeNovelTable.createTableSql());
    }
    
    private void migrateToVersion31(SQLiteDatabase db){
    	ChannelStore.addH5EntranceColumn(db);
    }
    
    private void migrateToVersion32(SQLiteDatabase db){
    	SearchHistoryTable.upgradeToVersion13(db);
    	db.execSQL(VideoChannelTable.createTableSql());
    	FavorDao.migrateBookmarks(db);
    }
    private void migrateToVersion33(SQLiteDatabase db){
        // The type column defaults to '0', so history rows already stored read as type '0'; the
        // second column has no default and stays NULL for those rows.
        String alterType = SqlSchemas.alterTableAddColumn("history_info", "type", "TEXT DEFAULT '0' ");
        String alertWeixinJson = SqlSchemas.alterTableAddColumn("history_info", "weixin_json", "TEXT");
        db.execSQL(alterType);
        db.execSQL(alertWeixinJson);
        FavorDao.addWeixinEntityJsonColumn(db);
    }

    /** 本地导入小说 阅读记录*/
    private void migrateToVersion34(SQLiteDatabase db){
        db.execSQL(LocalNovelTable.createTableSql());
        db.execSQL(NovelSearchHistoryTable.createTableSql());
    }

    /**
     * A LIMIT 0 query returns no rows, but its cursor still carries the column names, so
     * getColumnIndex gives -1 exactly when the column is missing. A missing table makes rawQuery
     * throw; the error is printed and reported as false. The table name is concatenated into the
     * SQL, and every caller here passes a fixed name.
     */
    private boolean columnExists(SQLiteDatabase db,String tableName,String columnName){
        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM "+tableName +" LIMIT 0", null);
            if(cursor != null && cursor.getColumnIndex(columnName) != -1){
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return ret;
    }

    private void migrateToVersion35(SQLiteDatabase db){
        // SQLite rejects ADD COLUMN for a column that already exists, and that error would reach
        // onUpgrade's catch and wipe every table. The check lets the step pass when the column is
        // already there, for instance if the table was created with it; later guarded steps follow
        // the same pattern.
        if(!columnExists(db,"table_novel_local","col_charset")){
            db.execSQL(SqlSchemas.alterTableAddColumn("table_novel_local", "col_charset",
                    "TEXT"));
        }
    }

    private void migrateToVersion36(SQLiteDatabase db){
        if(!columnExists(db,"card_novel","column_last_chapter_id")){
            db.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                    "column_last_chapter_id", "TEXT"));
        }
        FavorDao.addCryptedLinkAndOpenTypeColumns(db);
    }

    private void migrateToVersion37(SQLiteDatabase db) {
        FavorDao.addSohuVideoColumn(db);
    }

    private void migrateToVersion38(SQLiteDatabase db){
        DatabaseSchema.createTaskIndex(db);
    }

    private void migrateToVersion39(SQLiteDatabase db){
        db.execSQL(MiNovelTable.createTableSql());
    }

    private void migrateToVersion40(SQLiteDatabase db){
        FavorDao.addDocIdAndWapQueryColumns(db);
        db.execSQL(SqlSchemas.alterTableAddColumn("history_info", "query",
                "TEXT"));
    }

    private void migrateToVersion41(SQLiteDatabase db){
        VideoChannelTable.addNeedAppInfoColumn(db);
        ChannelStore.addNeedAppInfoColumn(db);
    }

    private void migrateToVersion42(SQLiteDatabase db){
        DatabaseSchema.createStepTable(db);
    }

    private void migrateToVersion43(SQLiteDatabase db){
        if(!columnExists(db,"card_novel","column_new_user_novel")){
            db.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                    "column_new_user_novel", "INTEGER default 0"));
        }
    }

    private void migrateToVersion44(SQLiteDatabase db) {
        if(!columnExists(db,"card_novel","column_unload_read_total_time")){
            db.execSQL(SqlSchemas.alterTableAddColumn("card_novel",
                    "column_unload_read_total_time", "INTEGER default 0"));
        }
    }

    private void migrateToVersion45(SQLiteDatabase db) {
        DatabaseSchema.createRewardTable(db);
    }

    private void migrateToVersion46(SQLiteDatabase db) {
        DatabaseSchema.createInviteTable(db);
    }

    private void migrateToVersion47(SQLiteDatabase db) {
        if(!columnExists(db,"table_novel_trans_code","column_unload_read_total_time")){
            db.execSQL(SqlSchemas.alterTableAddColumn("table_novel_trans_code",
                    "column_unload_read_total_time", "INTEGER default 0"));
        }
    }

    private void migrateToVersion48(SQLiteDatabase db){
        if(!columnExists(db,"card_cartoon","is_from_web_search")){
            db.execSQL(SqlSchemas.alterTableAddColumn("card_cartoon",
                    "is_from_web_search", "INTEGER default 0"));
        }
    }

    private void migrateToVersion49(SQLiteDatabase db){
        db.execSQL(AdblockDao.createTableSql());
    }

    private void migrateToVersion50(SQLiteDatabase db){
        // Errors here are printed and swallowed, so they never trigger the full rebuild in
        // onUpgrade; the chain goes on even if one of these tables was not created.
        try {
            db.execSQL(HistoryDao.createTableSql());
            db.execSQL(CollectDao.createTableSql());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void migrateToVersion51(SQLiteDatabase db){
        db.execSQL(TacticDao.createTableSql());
    }

    private void migrateToVersion52(SQLiteDatabase db){
        try {
            // Each of the four columns is checked and added on its own, so a table that already
            // has one phonetic column still gets the other. The catch keeps any failure from
            // reaching onUpgrade's full rebuild.
            if (!columnExists(db, CollectDao.tableName, CollectDao.phoneticEnglish)) {
                String sql = "ALTER TABLE " + CollectDao.tableName + " ADD COLUMN  " + CollectDao.phoneticEnglish + " TEXT";
                db.execSQL(sql);
            }

            if (!columnExists(db, CollectDao.tableName, CollectDao.phoneticAmerica)) {
                String sql = "ALTER TABLE " + CollectDao.tableName + " ADD COLUMN  " + CollectDao.phoneticAmerica + " TEXT";
                db.execSQL(sql);
            }

            if (!columnExists(db, HistoryDao.tableName, HistoryDao.phoneticEnglish)) {
                String sql = "ALTER TABLE " + HistoryDao.tableName + " ADD COLUMN  " + HistoryDao.phoneticEnglish + " TEXT";
                db.execSQL(sql);
            }

            if (!columnExists(db, HistoryDao.tableName, HistoryDao.phoneticAmerica)) {
                String sql = "ALTER TABLE " + HistoryDao.tableName + " ADD COLUMN  " + HistoryDao.phoneticAmerica + " TEXT";
                db.execSQL(sql);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /*------------------------------------数据库操作-----------------------------------*/
    /**
     * 锁，用于数据库初始化，防止初始化的时候并发操作数据库
     */
    private static final Object lock = new Object();

    /**
     * Builds a fresh helper on every call, closes any database the executor already holds, then
     * asks for a writable database; that request is when onCreate, onUpgrade or onDowngrade runs.
     * If both the first try and the single retry fail, the error is printed and the executor is
     * left without an open database, so ensureOpen tries again on the next call.
     */
    private void openDatabase() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        synchronized (lock) {
            try {
                if (executor != null && executor.isOpen()) {
                    executor.closeDatabase();
                }
                executor.setDatabase(dbHelper.getWritableDatabase());
            } catch (Exception e) {
                // 首次打开失败时，等待后再重试一次
                try {
                    // The pause happens while the static lock is held, so other instances trying
                    // to open wait through it too.
                    Thread.sleep(1500);
                    if (executor != null && executor.isOpen()) {
                        executor.closeDatabase();
                    }
                    executor.setDatabase(dbHelper.getWritableDatabase());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * 封装sqliteDatabase增删改查操作
     */
    public class SqlExecutor {

        /**
         * Null until openDatabase or ensureOpen sets it; every wrapper reads it only after calling
         * ensureOpen.
         */
        private SQLiteDatabase database = null;

        /**
         * 检测SQLiteDatabase是否打开，如果没有打开，则打开数据库。
         */
        public void ensureOpen() {
            // Reopens through the outer dbHelper when the database is null or closed, and turns
            // off the locking flag on the new handle. A failure is printed and rethrown only if a
            // transaction is active; otherwise database may stay null, and the caller's next
            // access fails inside that caller's own catch.
            try {
                if (database == null || !database.isOpen()) {
                    database = dbHelper.getWritableDatabase();
                    database.setLockingEnabled(false);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
        }

        /**
         * Outside a transaction any failure is swallowed without even printing. Inside a
         * transaction it is rethrown, so the caller can skip setTransactionSuccessful and let
         * endTransaction roll back.
         */
        public void execSql(String sql) throws SQLException {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "sql:" + sql);
            }
            try {
                ensureOpen();
                database.execSQL(sql);
            } catch (Throwable e) {
                if (inTransaction())
                    throw e;
            }
        }

        /**
         * Never returns null: on an error it hands back an EmptyCursor so callers can loop without
         * a null check, except inside a transaction, where the error is rethrown. The caller owns
         * the returned cursor and closes it.
         */
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "rawQuery sql:" + sql + " args:" + selectionArgs);
            }
            Cursor cursor = null;
            try {
                ensureOpen();
                cursor = database.rawQuery(sql, selectionArgs);
            } catch (Throwable e) {
                e.printStackTrace();
                if (cursor == null) {
                    cursor = new EmptyCursor();
                }
                if (inTransaction())
                    throw e;
            }
            return cursor;
        }

        /**
         * SQLiteDatabase是否打开
         */
        public boolean isOpen() {
            return database != null && database.isOpen();
        }

        /**
         * 关闭sqliteDatabase。
         */
        private void closeDatabase() {
            // Only openDatabase calls this, and only after isOpen has confirmed the database is
            // non-null and open.
            database.close();
        }

        /**
         * 指定sqliteDatabase
         */
        public void setDatabase(SQLiteDatabase database) {
            // Replaces the reference without closing the old handle; openDatabase closes it first.
            this.database = database;
        }

        /**
         * 获取数据库database
         */
        public SQLiteDatabase getDatabase() {
            return database;
        }

        /**
         * query方法
         */
        public Cursor query(String table, String[] columns, String selection,
                            String[] selectionArgs, String groupBy, String having, String orderBy) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "query sql:" + table);
            }
            Cursor cursor = null;
            try {
                ensureOpen();
                cursor = database.query(table, columns, selection, selectionArgs,
                        groupBy, having, orderBy);
            } catch (Throwable e) {
                e.printStackTrace();
                if (cursor == null) {
                    cursor = new EmptyCursor();
                }
                if (inTransaction())
                    throw e;
            }
            return cursor;
        }

        /**
         * Passes a LIMIT clause through, for example "10" for ten rows or "20,10" for ten rows
         * after skipping twenty; otherwise it behaves like query.
         */
        public Cursor queryWithLimit(String table, String[] columns, String selection,
                                     String[] selectionArgs, String groupBy, String having, String orderBy,String limit) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "query sql:" + table);
            }
            Cursor cursor = null;
            try {
                ensureOpen();
                cursor = database.query(table, columns, selection, selectionArgs,
                        groupBy, having, orderBy,limit);
            } catch (Throwable e) {
                e.printStackTrace();
                if (cursor == null) {
                    cursor = new EmptyCursor();
                }
                if (inTransaction())
                    throw e;
            }
            return cursor;
        }

        /**
         * 更新
         *
         * @return 受影响行数
         */
        public int update(String table, ContentValues values,
                          String whereClause, String[] whereArgs) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "update sql:" + table);
            }
            int affectedNum = 0;
            try {
                ensureOpen();
                affectedNum = database
                        .update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
            return affectedNum;
        }

        /**
         * 插入
         *
         * @return 返回该行的内部ID, 错误则为-1
         */
        public long insert(String table, String nullColumnHack,
                           ContentValues values) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "insert sql:" + table);
            }
            long result = -1;
            try {
                ensureOpen();
                result = database.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
            return result;
        }

        /**
         * 替换
         */
        public long replace(String table, String nullColumnHack,
                            ContentValues values) {
            long result = -1;
            try {
                ensureOpen();
                result = database.replace(table, nullColumnHack, values);
            } catch (Exception e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
            return result;
        }

        /**
         * 删除
         *
         * @return 受影响行数
         */
        public int delete(String table, String whereClause, String[] whereArgs) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "delete sql:" + table);
            }
            int affectedNum = 0;
            try {
                ensureOpen();
                affectedNum = database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
            return affectedNum;
        }

        /**
         * 清除指定的表数据
         */
        public void clearTable(String tableName) {
            try {
                if (!TextUtils.isEmpty(tableName)) {
                    execSql("DELETE FROM " + tableName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (inTransaction())
                    throw e;
            }
        }

        /**
         * 开始事务
         */
        public void beginTransaction() {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "beginTransaction");
            }
            ensureOpen();
            database.beginTransaction();
        }

        /**
         * 事务执行成功
         */
        public void setTransactionSuccessful() {
            // Marks the current transaction to commit at endTransaction; leaving it out after a
            // failed step makes the work roll back.
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "setTransactionSuccessful");
            }
            ensureOpen();
            database.setTransactionSuccessful();
        }

        /**
         * 结束事务
         */
        public void endTransaction() {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "endTransaction");
            }
            // Commits if setTransactionSuccessful was called since beginTransaction, and otherwise
            // rolls back.
            ensureOpen();
            database.endTransaction();
        }

        /**
         * 是否在事务中
         */
        public boolean inTransaction(){
            // Checks for null first so the catch blocks can call it even when the database was
            // never opened.
            return database != null && database.inTransaction();
        }

        /**
         * 插入数据
         */
        public void insertOrThrow(String table, String nullColumnHack,
                           ContentValues values) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("DBHelper", "insertOrThrow");
            }
            ensureOpen();
            database.insertOrThrow(table, nullColumnHack, values);
        }

        /**
         * conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants; with
         * CONFLICT_IGNORE a conflicting row returns -1 instead of failing. There is no catch, so
         * other errors propagate.
         */
        public long insertWithConflict(String table, String nullColumnHack,
                                  ContentValues values, int conflictAlgorithm){
            ensureOpen();
            return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        }

    }
}
