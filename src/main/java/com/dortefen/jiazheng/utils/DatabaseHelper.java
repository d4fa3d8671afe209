/*
 * Creates the schema of the app's single SQLite database: a city table whose config columns come
 * from CITY_COLUMNS, a table of versioned JSON keyed by table name, and a table of logged actions.
 * Callers share one helper through getInstance, which is built on the application context. A
 * higher DATABASE_VERSION drops all three tables and creates them again, so every kept row is lost
 * on upgrade.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database: city_category holds one row per city with its config as JSON text,
 * table_version the md5 and JSON of each versioned table, ralsario_log the logged user actions.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jiazheng.db";
    /**
     * Raising this value makes onUpgrade drop and rebuild every table on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    /** city_category's columns after city_id, city_code and city_name; all are text. */
    private static final String[] CITY_COLUMNS = {"version", "user_group", "activityBanner",
            "activityBanner_new", "address_config", "affiliate_config", "all_category", "andriodJump",
            "attract_investment_config", "busineBannerFestival", "cacheconfig", "calendar_ad",
            "calendar_operation", "default_share", "dynamic_nearby", "dynamic_tips", "dynamic_url",
            "enableFestival", "groupentry", "H5VRCacheSince", "headlineconfig", "home_banner",
            "home_category", "home_hot", "home_nearby", "home_nearinfo", "home_operation", "home_theme",
            "homepageRecommend", "homepage_convenienceServices", "homepage_hotChannel", "hot_search",
            "hot_search_102", "hotcate", "imservant", "jingangFestivalSetting", "my_menu_list", "myorder",
            "myother", "nearby_h5_config", "nearinfo", "orderstatus", "other_coupon_config",
            "person_center", "recruitmentbanner", "recrutBanner", "reportreason", "search_config",
            "search_config_102", "switch_config", "tabbarFestivalSetting", "topcate", "userTipFestival",
            "useroperation"};

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to an activity; the
            // given context is used only when there is no application context.
            instance = new DatabaseHelper(context.getApplicationContext() == null ? context
                    : context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each name in CITY_COLUMNS becomes a TEXT column in list order. Since onCreate runs only
        // for a new database or from onUpgrade, a name added to the list reaches existing installs
        // only with a version bump.
        StringBuilder sql = new StringBuilder(
                "CREATE TABLE city_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id TEXT, city_code TEXT, city_name TEXT");
        for (String column : CITY_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
        // table_name is the primary key, so the table holds at most one md5 and JSON pair per
        // table name.
        db.execSQL("CREATE TABLE table_version (table_name TEXT PRIMARY KEY, md5 TEXT, json TEXT)");
        // log_type is the only integer column; the key, time, city and action id are stored as
        // text.
        db.execSQL("CREATE TABLE ralsario_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_key TEXT, log_time TEXT, city_id TEXT, log_actionid TEXT, log_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops run before onCreate because CREATE TABLE has no IF NOT EXISTS and would fail
        // on tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS city_category");
        db.execSQL("DROP TABLE IF EXISTS table_version");
        db.execSQL("DROP TABLE IF EXISTS ralsario_log");
        onCreate(db);
    }
}
