/*
 * Keeps per-city app configuration as JSON text in columns of a city_category SQLite table, one
 * row per city_id, and cached page replies in table_version. applyCityConfig copies an incremental
 * server reply into those columns inside one transaction, after saveCities has added any new city
 * rows the updates need. The getters read one column for one city and turn it into beans with
 * Gson, and getHomeData combines several of them into home-page sections. updateCityDataAsync
 * chains the two on a pool thread and posts the sections through EventBus. All methods share the
 * one writable handle opened in the constructor until close().
 */
package com.dortefen.jiazheng.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.bean.AttractBean;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.EnableFestivalBean;
import com.dortefen.jiazheng.bean.HeadlineConfignBean;
import com.dortefen.jiazheng.bean.HomeMainbanner;
import com.dortefen.jiazheng.bean.OperationBean;
import com.dortefen.jiazheng.bean.RecommendBean;
import com.dortefen.jiazheng.bean.WebCacheControlBean;
import com.dortefen.jiazheng.bean.festival.JingangFestivalSettingBean;
import com.dortefen.jiazheng.bean.festival.NearbyH5ConfigBean;
import com.dortefen.jiazheng.bean.festival.TabbarFestivalSettingBean;
import com.dortefen.jiazheng.modules.affiliate.AffiliateModel;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.report.model.bean.ReasonBean;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseUtil {
    /**
     * Opened writable in the constructor and shared by every query, update and transaction here,
     * including the pool task of updateCityDataAsync and the Rx queries run on the io scheduler.
     */
    public SQLiteDatabase database;

    private Context context;

    private DatabaseHelper dbHelper;

    private Cursor cursor;

    private final String cityPriceTable = "city_price";

    public DatabaseUtil(Context context) {
        this.context = context;
        // The helper comes from DatabaseHelper.getInstance and the writable database is opened
        // once here; getWritableDatabase may create or upgrade the file, so construction does disk
        // work on the calling thread.
        dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns false when SQLiteDatabase.insert reports -1 or throws. Any other result, including a
     * row id of 0, counts as success.
     */
    public boolean insert(String tableName, ContentValues values) {
        long affectRow = -1L;
        try {
            affectRow = database.insert(tableName, null, values);
        } catch (Exception e) {
            Log.e("insert error", e.getMessage());
        }
        return affectRow != -1L;
    }

    /**
     * Closes the database handle, then any open cursor, then the helper; dbHelper is nulled so a
     * second call skips it, and any exception is swallowed. Nothing in this class reopens the
     * database afterwards.
     */
    public void close() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the city's stored version text: "" when the query fails or finds no row, and null
     * when the row's version cell is NULL.
     */
    public String getVersion(String cityId) {
        String version = "";
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select version from city_category where city_id = ?",
                    new String[]{cityId});
            // With no row moveToFirst returns false and the getString below throws; the catch
            // keeps the "" default.
            cursor.moveToFirst();
            version = cursor.getString(cursor.getColumnIndex("version"));
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Writes value into the named column of the city's row and reports true only when at least one
     * row changed. It never inserts, so the row must already exist through saveCities or saveCity;
     * a missing city or an unknown column name yields false, not an exception.
     */
    public boolean updateCityField(String cityId, String value, String column) {
        boolean updated = true;
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            int rows = this.database.update("city_category", values, "city_id = ?", new String[]{cityId});
            if (rows <= 0) {
                updated = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            updated = false;
        }
        return updated;
    }

    /**
     * Returns one column of the city's row as text, or "" when cityId is empty per
     * StringUtils.isEmptyNull, the column is not in city_category, or no row matches; a NULL cell
     * gives null. A query failure is not caught here and reaches the caller.
     */
    public String getCityColumn(String cityId, String column) {
        String value = "";
        if (StringUtils.isEmptyNull(cityId) || !hasColumn(column)) {
            return value;
        }
        // The column name is spliced into the SQL because ? placeholders bind only values; the
        // hasColumn check above keeps it to a name the table's cursor recognizes.
        String sql = "SELECT " + column + " FROM city_category WHERE city_id = ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{cityId});
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Parses a JSON array stored in columnName for the city into a list whose element class is
     * picked by listType: 1 BannerBean, 2 CategoryBean, 3 OperationBean. T is not checked against
     * that choice, so the caller must ask for the matching type; getHomeData, for instance, pairs
     * 2 with List<CategoryBean> and 3 with List<OperationBean>.
     */
    public <T> List<T> getCityList(String cityId, String columnName, int listType) {

        String json;
        Type type = null;
        List<T> list = new ArrayList<T>();
        try {
            json = "";
            // columnName is not checked here, so an unknown column makes rawQuery throw and the
            // empty starting list is returned.
            Cursor cursor = this.database.rawQuery("select " + columnName + " from city_category where city_id = ?",
                    new String[]{cityId});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                json = cursor.getString(0);
            }

            switch (listType) {
                case 1:
                    type = new TypeToken<List<BannerBean>>() {
                    }.getType();
                    break;
                case 2:
                    type = new TypeToken<List<CategoryBean>>() {
                    }.getType();
                    break;
                case 3:
                    type = new TypeToken<List<OperationBean>>() {
                    }.getType();
                    break;
                default:
                    break;
            }

            cursor.close();
            // Gson returns null for an empty or NULL cell, and a missing row leaves json as "", so
            // callers can get null here; the empty list comes back only when something above
            // throws.
            list = (List<T>) new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the hotcate text for the city; with no row the getString throws and the caught
     * exception leaves "", while a NULL cell returns null.
     */
    public String getHotCate(String cityid){
        String hotCate = "";
        Cursor cursor = null;
        try {
            String sql = "select hotcate from city_category where city_id = ?";
            cursor = this.database.rawQuery(sql, new String[]{cityid});
            cursor.moveToFirst();
            hotCate = cursor.getString(0);
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hotCate;

    }

    /**
     * Same lookup as getHotCate for the topcate column, with the same "" and null results.
     */
    public String getTopCate(String cityid){
        String topCate = "";
        Cursor cursor = null;
        try {
            String sql = "select topcate from city_category where city_id = ?";
            cursor = this.database.rawQuery(sql, new String[]{cityid});
            cursor.moveToFirst();
            topCate = cursor.getString(0);
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return topCate;

    }

    /**
     * Same lookup for address_config, which applyCityConfig writes under the same key.
     */
    public String getAddressConfig(String cityid){
        String addressConfig = "";
        Cursor cursor = null;
        try {
            String sql = "select address_config from city_category where city_id = ?";
            cursor = this.database.rawQuery(sql, new String[]{cityid});
            cursor.moveToFirst();
            addressConfig = cursor.getString(0);
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return addressConfig;

    }



    /**
     * Reads dynamic_url, a JSON array, and returns its first element as a string-to-string map;
     * later elements are ignored, so [{"a":"x"},{"b":"y"}] gives {a=x}. An empty or NULL cell or a
     * missing row gives null, while text that fails to parse, an empty array or a first element
     * that is not an object leaves the empty map created below.
     */
    public HashMap<String, String> getDynamicUrl(String cityid){
        String dynamicUrl = "";
        HashMap<String,String> urlMap = new HashMap<String,String>();
        try {
            String sql = "select dynamic_url from city_category where city_id = ?";
            Cursor cursor = this.database.rawQuery(sql, new String[]{cityid});
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                dynamicUrl = cursor.getString(0);
            }
            cursor.close();

            if(TextUtils.isEmpty(dynamicUrl)){
                urlMap = null;
            }else {
                JSONArray jsonArray = new JSONArray(dynamicUrl);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                urlMap = new Gson().fromJson(jsonObject.toString(), type);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return urlMap;

    }

    /**
     * Adds a city_category row for each city in a JSON array whose name is not stored yet, setting
     * only city_id, city_code and city_name. Null or empty text and an empty array return true.
     * Otherwise the result is that of the last insert, so an earlier failed insert is masked by a
     * later success, and when every city is already stored no insert runs and false is returned.
     */
    public boolean saveCities(String citiesJson) {
        boolean saved = true;
        if (!TextUtils.isEmpty(citiesJson)) {
            saved = false;
            try {
                // The JSONArray serves only for the length check; Gson does the real parse below,
                // and text that is not a JSON array throws into the catch and returns false.
                JSONArray jsonArray = new JSONArray(citiesJson);
                if (jsonArray.length() == 0) {
                    return true;
                }
                Type type = new TypeToken<List<CityBean>>() {
                }.getType();
                List<CityBean> list = new Gson().fromJson(citiesJson, type);
                // Names are read once before the loop, so a name repeated inside citiesJson is not
                // filtered against its own earlier copy; presence is judged by city_name, not by
                // city_id.
                List<String> cityNames = this.getCityNames();
                for (CityBean city : list) {
                    if (cityNames.contains(city.getCityName())) continue;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("city_id", city.getCityID());
                    contentValues.put("city_code", city.getCityCode());
                    contentValues.put("city_name", city.getCityName());
                    saved = this.insert("city_category", contentValues);
                }
                return saved;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return saved;
    }

    /**
     * Inserts the city unless a row with its name exists, in which case it returns true without
     * writing; otherwise the insert result is returned.
     */
    @Deprecated
    public boolean saveCity(CityBean city) {
        boolean saved = true;
        if (!this.hasCity(city.getCityName())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("city_id", city.getCityID());
            contentValues.put("city_code", city.getCityCode());
            contentValues.put("city_name", city.getCityName());
            saved = this.insert("city_category", contentValues);
        }
        return saved;
    }

    /**
     * Same as the deprecated overload for the city-list bean, which supplies city_code from its
     * alias.
     */
    public boolean saveCity(com.dortefen.jiazheng.modules.address.citylist.data.CityBean city) {
        boolean saved = true;
        if (!this.hasCity(city.getName())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("city_id", city.getCityid());
            contentValues.put("city_code", city.getAlias());
            contentValues.put("city_name", city.getName());
            saved = this.insert("city_category", contentValues);
        }
        return saved;
    }

    /**
     * Returns every stored city_name in query order; if a step throws partway, the names gathered
     * so far are returned.
     */
    public List<String> getCityNames() {
        ArrayList<String> cityNames = new ArrayList<String>();
        try {
            String sql = "select city_name from city_category";
            Cursor cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                cityNames.add(cursor.getString(cursor.getColumnIndex("city_name")));
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cityNames;
    }

    /**
     * Builds a CityBean per row from city_id, city_name and city_code; like getCityNames it
     * returns what it has, possibly empty, when a query step throws.
     */
    public List<CityBean> getAllCities() {
        ArrayList<CityBean> cities = new ArrayList<CityBean>();
        try {
            String sql = "select city_id, city_name, city_code from city_category";
            Cursor cursor = this.database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CityBean cityBean = new CityBean();
                cityBean.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
                cityBean.setCityID(cursor.getString(cursor.getColumnIndex("city_id")));
                cityBean.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
                cities.add(cityBean);
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cities;
    }

    /**
     * True only when getCityIdByName finds a non-empty city_id; a failed query or a row whose
     * city_id is NULL or empty counts as absent.
     */
    public boolean hasCity(String cityName) {
        return !TextUtils.isEmpty(this.getCityIdByName(cityName));
    }

    /**
     * Returns the city_id of the first row whose city_name matches exactly, or "" when none does
     * or the query fails.
     */
    public String getCityIdByName(String orgCityName) {
        String cityId = "";
        try {
            String sql = "select city_id from city_category where city_name = ?";
            Cursor cursor = this.database.rawQuery(sql, new String[]{orgCityName});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cityId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cityId;
    }

    /**
     * Runs the whole refresh on a ThreadPoolManager task: applyCityConfig first, so getHomeData
     * then reads the columns just written. The sections are posted on the default EventBus as a
     * List only when at least one was built. A failed apply still leads to posting sections built
     * from the older stored values.
     */
    public void updateCityDataAsync(final String cityid, final String resp) {
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                applyCityConfig(cityid, resp);
                List<HashMap<String, Object>> list = getHomeData(cityid);
                if (list != null && list.size() > 0) {
                    EventBus.getDefault().post(list);
                }
            }
        });
    }

    /**
     * Applies a reply of the form {"incrConfig":{...},"currentVersion":...,"userGroup":...} to the
     * city's row inside one transaction. Each incrConfig key present overwrites its column, and
     * absent keys leave the column as it was. updateCityField catches its own errors, so one field
     * that fails to write does not stop the rest; only an exception thrown here (bad JSON, no
     * incrConfig object, a login_cookie_domain that is not an object, missing currentVersion or
     * userGroup) skips setTransactionSuccessful and rolls back every write, new cities included.
     */
    public void applyCityConfig(String cityId, String resp) {
        JSONObject respObject;
        JSONObject config;
        this.database.beginTransaction();
        try {
            respObject = new JSONObject(resp);
            config = respObject.getJSONObject("incrConfig");

            // Cities are saved first so that a city introduced by this same reply already has a
            // row for the field updates below; updateCityField only updates and would change
            // nothing otherwise.
            if (config.has("cities")) {
                this.saveCities(config.getString("cities"));
            }
            if (config.has("homepage_banner")) {
                // Some keys are stored under other column names: homepage_banner to home_banner,
                // homepage_category_new to home_category, homepage_theme to home_theme,
                // homepage_operation to home_operation, recruitmentbanner to recrutBanner,
                // activityBanner_new to activityBanner, dynamic_nearby to home_nearby, nearinfo to
                // home_nearinfo and homepage_hotChannel to home_hot; the rest use their key as the
                // column name. getString returns nested arrays and objects as their JSON text,
                // which the getters later parse.
                this.updateCityField(cityId, config.getString("homepage_banner"), "home_banner");
            }
            if (config.has("homepage_category_new")) {
                this.updateCityField(cityId, config.getString("homepage_category_new"), "home_category");
            }

            if (config.has("homepage_theme")){
                this.updateCityField(cityId, config.getString("homepage_theme"), "home_theme");
            }

            if (config.has("homepage_operation")){
                this.updateCityField(cityId, config.getString("homepage_operation"), "home_operation");
            }

            if (config.has("homepage_convenienceServices")){
                this.updateCityField(cityId, config.getString("homepage_convenienceServices"), "homepage_convenienceServices");
            }

            if (config.has("recruitmentbanner")){
                this.updateCityField(cityId, config.getString("recruitmentbanner"), "recrutBanner");
            }
            if (config.has("activityBanner_new")) {
                this.updateCityField(cityId, config.getString("activityBanner_new"), "activityBanner");
            }
            if (config.has("dynamic_nearby")){
                this.updateCityField(cityId, config.getString("dynamic_nearby"), "home_nearby");

            }
            if (config.has("nearinfo")){
                this.updateCityField(cityId, config.getString("nearinfo"), "home_nearinfo");
            }
            if (config.has("enableFestival")) {
                this.updateCityField(cityId, config.getString("enableFestival"), "enableFestival");
            }
            if (config.has("address_config")) {
                this.updateCityField(cityId, config.getString("address_config"), "address_config");
            }
            if (config.has("jingangFestivalSetting")) {
                this.updateCityField(cityId, config.getString("jingangFestivalSetting"), "jingangFestivalSetting");
            }
            if (config.has("tabbarFestivalSetting")) {
                this.updateCityField(cityId, config.getString("tabbarFestivalSetting"), "tabbarFestivalSetting");
            }
            if (config.has("userTipFestival")) {
                this.updateCityField(cityId, config.getString("userTipFestival"), "userTipFestival");
            }
            if (config.has("nearby_h5_config")) {
                this.updateCityField(cityId, config.getString("nearby_h5_config"), "nearby_h5_config");
            }

            if (config.has("busineBannerFestival")) {
                this.updateCityField(cityId, config.getString("busineBannerFestival"), "busineBannerFestival");
            }
            if (config.has("useroperation")) {
                this.updateCityField(cityId, config.getString("useroperation"), "useroperation");
            }
            if (config.has("andriodJump")) {
                this.updateCityField(cityId, config.getString("andriodJump"), "andriodJump");
            }
            if (config.has("homepage_hotChannel")) {
                this.updateCityField(cityId, config.getString("homepage_hotChannel"), "home_hot");
            }
            if (config.has("dynamic_url")){
                this.updateCityField(cityId, config.getString("dynamic_url"), "dynamic_url");
            }
            if (config.has("all_category")){

                this.updateCityField(cityId, config.getString("all_category"), "all_category");
            }
            if (config.has("hotcate")){

                this.updateCityField(cityId, config.getString("hotcate"), "hotcate");
            }
            if (config.has("topcate")){
                this.updateCityField(cityId, config.getString("topcate"), "topcate");
            }

            if (config.has("default_share")) {
                this.updateCityField(cityId, config.getString("default_share"), "default_share");
            }

            if (config.has("login_cookie_domain")) {
                // This key is not stored in the table; its domainlist array goes to CookieUtil,
                // and a value that is not a JSON object makes getJSONObject throw and rolls back
                // the whole update.
                JSONObject mNativeJsObject = config.getJSONObject("login_cookie_domain");
                if (mNativeJsObject != null && mNativeJsObject.has("domainlist")) {
                    JSONArray domainJsonArray = mNativeJsObject.getJSONArray("domainlist");
                    CookieUtil.getInstance().addDomainsFromArray(domainJsonArray);
                }
            }
            if (config.has("H5VRCacheSince")){
                this.updateCityField(cityId, config.getString("H5VRCacheSince"), "H5VRCacheSince");
            }
            //开关配置
            if (config.has("switch_config")){
                this.updateCityField(cityId, config.getString("switch_config"), "switch_config");
            }
            if (config.has("calendar_ad")){
                this.updateCityField(cityId, config.getString("calendar_ad"), "calendar_ad");
            }
            if (config.has("calendar_operation")){
                this.updateCityField(cityId, config.getString("calendar_operation"), "calendar_operation");
            }
            if (config.has("my_menu_list")){
                this.updateCityField(cityId, config.getString("my_menu_list"), "my_menu_list");
            }

            if (config.has("dynamic_tips")){
                this.updateCityField(cityId, config.getString("dynamic_tips"), "dynamic_tips");
            }

            if (config.has("search_config")){
                this.updateCityField(cityId, config.getString("search_config"), "search_config");
            }
            if (config.has("hot_search")){
                this.updateCityField(cityId, config.getString("hot_search"), "hot_search");
            }
            if (config.has("search_config_102")){
                this.updateCityField(cityId, config.getString("search_config_102"), "search_config_102");
            }
            if (config.has("hot_search_102")){
                this.updateCityField(cityId, config.getString("hot_search_102"), "hot_search_102");
            }
            if (config.has("myorder")){
                this.updateCityField(cityId, config.getString("myorder"), "myorder");
            }
            if (config.has("myother")){
                this.updateCityField(cityId, config.getString("myother"), "myother");
            }
            if (config.has("groupentry")){
                this.updateCityField(cityId, config.getString("groupentry"), "groupentry");
            }
            if (config.has("imservant")) {
                this.updateCityField(cityId, config.getString("imservant"), "imservant");
            }
            if (config.has("cacheconfig")) {
                this.updateCityField(cityId, config.getString("cacheconfig"), "cacheconfig");
            }
            if (config.has("headlineconfig")) {
                this.updateCityField(cityId, config.getString("headlineconfig"), "headlineconfig");
            }
            if (config.has("attract_investment_config")){
                this.updateCityField(cityId, config.getString("attract_investment_config"), "attract_investment_config");
            }
            if (config.has("orderstatus")) {
                this.updateCityField(cityId, config.getString("orderstatus"), "orderstatus");
            }

            if (config.has("person_center")) {
                this.updateCityField(cityId, config.getString("person_center"), "person_center");
            }

            if (config.has("affiliate_config")) {
                this.updateCityField(cityId, config.getString("affiliate_config"), "affiliate_config");
            }

            if (config.has("other_coupon_config")) {
                this.updateCityField(cityId, config.getString("other_coupon_config"), "other_coupon_config");
            }

            if (config.has("reportreason")) {
                this.updateCityField(cityId, config.getString("reportreason"), "reportreason");
            }

            // Both keys are required: a missing one throws, so the stored version and user_group
            // change only together with the rest of the reply.
            this.updateCityField(cityId, respObject.getString("currentVersion"), "version");
            this.updateCityField(cityId, respObject.getString("userGroup"), "user_group");


            // Without this mark endTransaction rolls back all writes made since beginTransaction.
            this.database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("DatabaseUtil", "更新数据失败");
        } finally {
            Log.i("DatabaseUtil", "更新数据完成");
            // endTransaction always runs, and the UserUtils cache is cleared on failure as well as
            // on success.
            this.database.endTransaction();
            UserUtils.getInstance().clearCache();
        }
    }

    /**
     * Reads the list from the NearFragmentData preference that cacheNearbyH5Config fills, not from
     * the database, so it reflects the city last passed to that method. Empty text or text Gson
     * can't parse gives the empty list.
     */
    public static List<NearbyH5ConfigBean> getNearbyH5Configs(Context context, String cityId){
        String cached;
        Type type = new TypeToken<List<NearbyH5ConfigBean>>() {
        }.getType();
        List<NearbyH5ConfigBean> list = new ArrayList<NearbyH5ConfigBean>();
        cached = PreferenceUtil.getString2(context, "NearFragmentData");
        if(!TextUtils.isEmpty(cached)) {
            try {
                list = new Gson().fromJson(cached, type);
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Copies the city's nearby_h5_config text into the NearFragmentData preference, or "" when no
     * row matches or the query fails, so getNearbyH5Configs sees the config of the city handled
     * last.
     */
    public void cacheNearbyH5Config(String cityId){
        try {
            Cursor cursor = this.database.rawQuery("select nearby_h5_config from city_category where city_id = ?", new String[]{cityId});
            cursor.moveToFirst();
            if(cursor.getCount()>0) {
                String h5Configs = cursor.getString(0);
                PreferenceUtil.putString(context, "NearFragmentData", h5Configs);
            } else {
                PreferenceUtil.putString(context, "NearFragmentData", "");
            }
            cursor.close();
        } catch (Exception e) {
            PreferenceUtil.putString(context, "NearFragmentData", "");
        }
    }

    /**
     * Builds the home-page sections in display order, each a map with a "type" and a "content":
     * activity banner, category grid, operation block (groupentry merged with home_operation) and
     * recommendation. A section is left out when its data is missing or too short. It first
     * refreshes the NearFragmentData preference for this city.
     */
    public List<HashMap<String,Object>> getHomeData(String cityId) {

        cacheNearbyH5Config(cityId);
        List<HashMap<String,Object>> hashMap = new ArrayList<HashMap<String,Object>>();
        /********************************* activityBanner ****************************************/
        HashMap<String,Object> hashMapActivity = new HashMap<String, Object>();
        hashMapActivity.put("type","activityBanner_new");
        HomeMainbanner homeMainbanner = this.getActivityBanner(cityId);
        hashMapActivity.put("content", homeMainbanner);
        // Added only when activityBanner parsed to an object; a missing row, NULL cell or empty
        // text gives null.
        if(null!=homeMainbanner){
            hashMap.add(hashMapActivity);
        }
        /********************************* home_category_new ****************************************/
        HashMap<String,Object> hashMap1 = new HashMap<String, Object>();
        hashMap1.put("type","homepage_category_new");
        List<CategoryBean> categoryBeen = this.getCityList(cityId,"home_category",2);
        hashMap1.put("content",categoryBeen);

        // Added only for a non-empty list; getCityList may return null here.
        if(null!=categoryBeen && !categoryBeen.isEmpty()){
            hashMap.add(hashMap1);
        }
        HashMap<String, Object> hashMapOp = new HashMap<String, Object>();
        hashMapOp.put("type", "homepage_operation");

        /******************************** groupentry ***************************************/
        List<OperationBean> farList = this.getCityList(cityId, "groupentry", 3);
        // At most two group entries are kept and reshaped for display: the title cut to four
        // characters ("ABCDEF" becomes "ABCD"), url copied from jumpUrl and both prices prefixed
        // with ¥ ("30" becomes "¥30"). Type is 1 for a lone entry and 2 when there are two.
        if (null != farList && farList.size() > 0) {
            if (farList.size() > 2) {
                farList = farList.subList(0, 2);
            }
            for (OperationBean farBean : farList) {
                farBean.setTitle(farBean.getTitle().length() > 4 ? farBean.getTitle().substring(0, 4) : farBean.getTitle());
                farBean.setUrl(farBean.getJumpUrl());
                farBean.setOriginalPrice("¥" + farBean.getOriginalPrice());
                farBean.setPrice("¥" + farBean.getPrice());
                if (farList.size() == 1) {
                    farBean.setType(1);
                } else {
                    farBean.setType(2);
                }
            }
        }


        /********************************* homepage_operation ****************************************/
        HashMap<String,Object> hashMapOp2 = new HashMap<String, Object>();
        hashMapOp2.put("type","homepage_operation");
        List<OperationBean> homeOperationBeens = this.getCityList(cityId,"home_operation",3);
        // home_operation entries are appended only when there are at least two of them; the merged
        // list must then hold at least two items and is cut to ten. For example one group entry
        // plus one operation gives no section, while two group entries plus nine operations give
        // eleven, trimmed to the first ten.
        if (homeOperationBeens != null && homeOperationBeens.size() >= 2) {
            if (farList == null) {
                farList = new ArrayList<>();
            }
            farList.addAll(homeOperationBeens);
        }

        if (farList != null && farList.size() >= 2) {
            if (farList.size() > 10) {
                farList = farList.subList(0, 10);
            }
            hashMapOp2.put("content", farList);
            hashMap.add(hashMapOp2);
        }

        /********************************* 首页推荐 ****************************************/
        HashMap<String, Object> recommend = getHomeRecommend(cityId);
        if (recommend != null) {
            hashMap.add(recommend);
        }

        return hashMap;
    }

    /**
     * Parses the homepageRecommend column, expected as an object with title, icon and a data array
     * of RecommendBean, into a section map of type homepage_recommend. Returns null when the
     * column is absent (getCityColumn gives "" and the JSONObject constructor throws), when any
     * key is missing, when parsing fails or when data is empty.
     */
    private HashMap<String, Object> getHomeRecommend(String cityId) {
        HashMap<String, Object> homeRecommend = null;
        try {
            String str = getCityColumn(cityId, "homepageRecommend");
            JSONObject json = new JSONObject(str);
            homeRecommend = new HashMap<>();
            homeRecommend.put("type", "homepage_recommend");
            homeRecommend.put("title", json.getString("title"));
            homeRecommend.put("icon", json.getString("icon"));
            Type type = new TypeToken<List<RecommendBean>>() {
            }.getType();
            // getString hands the data array back as JSON text for Gson.
            List<RecommendBean> beans = new Gson().fromJson(json.getString("data"), type);
            if (beans != null && !beans.isEmpty()) {
                homeRecommend.put("content", beans);
            } else {
                homeRecommend = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            homeRecommend = null;
        }

        return homeRecommend;
    }

    /**
     * Returns the parsed activityBanner of the city, or null on no row, a NULL or empty cell, or a
     * parse error. The pretty-printing and serializeNulls options only affect writing JSON, so
     * parsing is the same as with a plain Gson; the getters below reuse this pattern.
     */
    private HomeMainbanner getActivityBanner(String cityId){
        HomeMainbanner homeMainbanner = null;
        try {
            Cursor cursor = this.database.rawQuery("select activityBanner from city_category where city_id = ?", new String[]{cityId});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if(json != null){
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                homeMainbanner = gson.fromJson(json, HomeMainbanner.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return homeMainbanner;
    }

    /**
     * Same pattern for enableFestival: null when nothing is stored or parsing fails.
     */
    public EnableFestivalBean getEnableFestival(String cityid){
        EnableFestivalBean enableFestivalBean = null;
        try {
            Cursor cursor = this.database.rawQuery("select enableFestival from city_category where city_id = ?", new String[]{cityid});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if(json != null){
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                enableFestivalBean = gson.fromJson(json, EnableFestivalBean.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return enableFestivalBean;
    }

    /**
     * Same read-and-parse pattern for the jingangFestivalSetting column, null when absent or
     * unparsable.
     */
    public JingangFestivalSettingBean getJingangFestivalSetting(String cityid) {
        JingangFestivalSettingBean jingangFestivalSettingBean = null;
        try {
            Cursor cursor = this.database.rawQuery("select jingangFestivalSetting from city_category where city_id = ?", new String[]{cityid});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if (json != null) {
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                jingangFestivalSettingBean = gson.fromJson(json, JingangFestivalSettingBean.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return jingangFestivalSettingBean;
    }

    /**
     * Same read-and-parse pattern for the tabbarFestivalSetting column, null when absent or
     * unparsable.
     */
    public TabbarFestivalSettingBean getTabbarFestivalSetting(String cityid) {
        TabbarFestivalSettingBean tabbarFestivalSettingBean = null;
        try {
            Cursor cursor = this.database.rawQuery("select tabbarFestivalSetting from city_category where city_id = ?", new String[]{cityid});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if (json != null) {
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                tabbarFestivalSettingBean = gson.fromJson(json, TabbarFestivalSettingBean.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return tabbarFestivalSettingBean;
    }

    // 查询列名是否存在
    private boolean hasColumn(String columname) {
        boolean exists = false;
        Cursor c = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // this checks the schema without reading data; any failure counts as absent.
            String sqlstr = "SELECT * FROM city_category LIMIT 0";
            c = database.rawQuery(sqlstr, null);
            if (c.getColumnIndex(columname) != -1) {
                exists = true;
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return exists;
    }

    /**
     * Parses the city's myorder column into a MyOrderModel. When no row matches or the cell is
     * NULL it falls back to the built-in JSON below, but an empty stored text makes Gson return
     * null instead. Query and parse errors are not caught and reach the caller.
     */
    public MyOrderModel getMyOrder(String cityid){
        MyOrderModel myOrderModel = null;
        Cursor cursor = this.database.rawQuery("select myorder from city_category where city_id = ?", new String[]{cityid});
        cursor.moveToFirst();
        String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
        cursor.close();
        if(json!=null){
            Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
            myOrderModel = gson.fromJson(json, MyOrderModel.class);
        }else{
            myOrderModel = new GsonBuilder().setPrettyPrinting().serializeNulls().create().fromJson("{\"data\":[{\"preLogin\":\"1\",\"icon\":\"https:\\/\\/images.vendor.example\\/operations\\/app\\/icon\\/2017\\/01\\/wode\\/my_icon_Hangintheair.png\",\"textcolor\":\"\",\"tag\":\"myorder_1\",\"title\":\"未完成\",\"type\":\"\",\"value\":\"\",\"url\":\"homeapp:\\/\\/DJOrderList\\/jumpPage?type=1\",\"bordercolor\":\"\"},{\"preLogin\":\"1\",\"icon\":\"https:\\/\\/images.vendor.example\\/operations\\/app\\/icon\\/2017\\/01\\/wode\\/my_icon_Hasbeencompleted.png\",\"textcolor\":\"\",\"tag\":\"myorder_0\",\"title\":\"已完成\",\"type\":\"\",\"value\":\"\",\"url\":\"homeapp:\\/\\/DJOrderList\\/jumpPage?type=0\",\"bordercolor\":\"\"},{\"preLogin\":\"1\",\"icon\":\"https:\\/\\/images.vendor.example\\/operations\\/app\\/icon\\/2017\\/01\\/wode\\/my_icon_Tobeevaluated.png\",\"textcolor\":\"\",\"tag\":\"myorder_2\",\"title\":\"待评价\",\"type\":\"\",\"value\":\"\",\"url\":\"homeapp:\\/\\/DJOrderList\\/jumpPage?type=2\",\"bordercolor\":\"\"},{\"preLogin\":\"1\",\"icon\":\"https:\\/\\/images.vendor.example\\/operations\\/app\\/icon\\/2017\\/01\\/wode\\/my_icon_Allorders.png\",\"textcolor\":\"\",\"tag\":\"myorder_-1\",\"title\":\"全部订单\",\"type\":\"\",\"value\":\"\",\"url\":\"homeapp:\\/\\/DJOrderList\\/jumpPage?type=-1\",\"bordercolor\":\"\"}],\"desc\":\"我的订单\"}", MyOrderModel.class);
        }
        return myOrderModel;
    }

    /**
     * Parses cacheconfig into a WebCacheControlBean; null when there is no row, a NULL or empty
     * cell, or any error.
     */
    public WebCacheControlBean getCacheConfig(String cityId) {
        WebCacheControlBean bean = null;
        try {
            Cursor cursor = database.rawQuery("select cacheconfig from city_category where city_id = ?", new String[]{cityId});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if (json != null) {
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                bean = gson.fromJson(json, WebCacheControlBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Parses headlineconfig as a JSON array of HeadlineConfignBean; null when nothing is stored or
     * parsing fails.
     */
    public List<HeadlineConfignBean> getHeadlineConfig(String cityid) {
        List<HeadlineConfignBean> headlineConfignBeen = null;
        try {
            Cursor cursor = this.database.rawQuery("select headlineconfig from city_category where city_id = ?", new String[]{cityid});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if (json != null) {
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                Type typeHeadlineConfigList = new TypeToken<List<HeadlineConfignBean>>() {}.getType();
                headlineConfignBeen = gson.fromJson(json, typeHeadlineConfigList);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return headlineConfignBeen;
    }

    /**
     * Parses person_center as a list of FeatureModel, or null when there is no row or a NULL cell;
     * unlike the guarded getters, errors here propagate to the caller.
     */
    public List<FeatureModel> getPersonCenter(String cityid){
        List<FeatureModel> featureModels = null;
        Cursor cursor = this.database.rawQuery("select person_center from city_category where city_id = ?", new String[]{cityid});
        cursor.moveToFirst();
        String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
        cursor.close();
        if(json != null){
            Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
            Type type = new TypeToken<List<FeatureModel>>() {
            }.getType();
            featureModels = gson.fromJson(json, type);
        }
        return featureModels;
    }

    /**
     * Returns the raw other_coupon_config text, or null when no row matches or the cell is NULL;
     * query errors propagate.
     */
    public String getOtherCouponConfig(String cityid) {
        Cursor cursor = this.database.rawQuery("select other_coupon_config from city_category where city_id = ?", new String[]{cityid});
        cursor.moveToFirst();
        String config = null;
        if (cursor.getCount() > 0) {
            config = cursor.getString(0);
        }
        cursor.close();
        return config;
    }

    /**
     * Raw orderstatus text, with the same null and error behaviour as getOtherCouponConfig.
     */
    public String getOrderStatus(String cityid){
        String orderstatus = null;
        Cursor cursor = this.database.rawQuery("select orderstatus from city_category where city_id = ?", new String[]{cityid});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            orderstatus = cursor.getString(0);
        }
        cursor.close();
        return orderstatus;
    }

    /**
     * Parses affiliate_config into AffiliateModel items; null when nothing is stored, and errors
     * propagate because nothing here catches them.
     */
    public List<AffiliateModel> getAffiliateConfig(String cityid) {
        List<AffiliateModel> affiliateModels = null;
        Cursor cursor = this.database.rawQuery("select affiliate_config from city_category where city_id = ?", new String[]{cityid});
        cursor.moveToFirst();
        String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
        cursor.close();
        if (json != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
            Type type = new TypeToken<List<AffiliateModel>>() {
            }.getType();
            affiliateModels = gson.fromJson(json, type);
        }
        return affiliateModels;
    }

    /**
     * Parses reportreason into report-reason entries; null when there is no row, a NULL or empty
     * cell, or any error.
     */
    public List<ReasonBean.ReportreasonEntity> getReportReasons(String cityid) {
        List<ReasonBean.ReportreasonEntity> entityList = null;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select reportreason from city_category where city_id = ?", new String[]{cityid});
            cursor.moveToFirst();
            String json = cursor.getCount() > 0 ? cursor.getString(0) : null;
            cursor.close();
            if (json != null) {
                Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                Type type = new TypeToken<List<ReasonBean.ReportreasonEntity>>() {
                }.getType();
                entityList = gson.fromJson(json, type);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return entityList;
    }

    /**
     * The query runs when subscribed, not when this method is called. It emits a single list, which
     * is empty when there is no row, or an error signal when an error occurs.
     */
    public Observable<List<AttractBean>> getAttractInvestmentConfig(final String cityid) {
        return Observable.create(new ObservableOnSubscribe<List<AttractBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AttractBean>> emitter) throws Exception {
                Cursor cursor = null;
                try {
                    Type type = new TypeToken<List<AttractBean>>() {
                    }.getType();
                    cursor = database.rawQuery("select attract_investment_config from city_category where city_id = ?", new String[]{cityid});

                    cursor.moveToFirst();
                    List<AttractBean> attractBeen = null;
                    // An empty stored text also makes Gson return null, so both it and a missing
                    // row end in the empty list emitted below.
                    if (cursor.getCount() > 0) {
                        attractBeen = new GsonBuilder().setPrettyPrinting().serializeNulls().create().
                                fromJson(cursor.getString(0), type);
                    }
                    cursor.close();
                    // Only onNext is called, never onComplete, so operators that wait for
                    // completion, such as toList, never emit.
                    emitter.onNext(attractBeen != null ? attractBeen : new ArrayList<AttractBean>());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                    emitter.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks up the table_version row for tableName when subscribed, on the io scheduler. It emits
     * a two-item list taken by position from select *, zero-based column 2 first and column 1
     * second, so its meaning depends on the table's column order; no row gives an empty list. A
     * failure emits null, which RxJava 2 turns into an error signal, and onComplete is never
     * called.
     */
    public Observable<List<String>> getTableVersion(final String tableName) {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {

            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                try {
                    List<String> configList = new ArrayList<>();

                    String sql = "select * from table_version  where  table_name = ?";

                    Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});

                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        configList.add(cursor.getString(2));
                        configList.add(cursor.getString(1));
                    }
                    cursor.close();
                    emitter.onNext(configList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (DatabaseUtil.this.cursor != null) {
                        DatabaseUtil.this.cursor.close();
                    }
                    emitter.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Changes only an existing row and never inserts one. Returns false when the update matched no
     * table_name or failed.
     */
    public boolean updateTableVersion(String name, String md5, String json) {
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("md5", md5);
            // name is matched against table_name, the key that saveCache writes and
            // getTableVersion looks up.
            count = this.database.update("table_version", values, "table_name = ?", new String[]{name});
        } catch (Exception exception) {
        }

        return count != 0;
    }

    /**
     * Keeps a page's cached reply (json) with its cachesum under the key in table_version, adding
     * the row or replacing it; getTableVersion reads it back. Returns false when it can't write.
     */
    public boolean saveCache(String key, String cachesum, String json) {
        try {
            ContentValues values = new ContentValues();
            values.put("table_name", key);
            values.put("md5", cachesum);
            values.put("json", json);
            return this.database.replace("table_version", null, values) != -1;
        } catch (Exception exception) {
            return false;
        }
    }

    /** The other-coupon config of the city (JSON text), or null. */
    public String getOtherCardsJson(String cityid) {
        return getOtherCouponConfig(cityid);
    }
}
