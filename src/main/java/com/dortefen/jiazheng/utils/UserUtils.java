package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;


import com.dortefen.jiazheng.application.JiaZhengApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The signed-in user and the chosen city and address, kept in the "userinfo" preferences. The
 * city's config version and user group are read from the city table once and cached until
 * clearCache.
 */
public class UserUtils {

    private static final String PREFS = "userinfo";

    private static final String USER_ID = "userid";
    private static final String USER_PHONE = "userphone";
    private static final String TOKEN = "token";
    private static final String UID_MI = "uidmi";
    private static final String NICKNAME = "nickname";
    private static final String AVATAR = "avatar";
    private static final String VERSION = "version";
    private static final String IS_MEMBER = "ismember";
    private static final String MEMBER_MONEY = "membermoney";
    private static final String HAS_MEMBER_CARD = "hasmembercard";
    private static final String DAILY_SIGN = "dailysign";
    private static final String COMMON_ADDRESS = "commonaddress";
    private static final String TOTAL_LEVEL_NAME = "totallevelname";
    private static final String NEW_BALANCE = "newpersonalbalance";
    private static final String OLD_BALANCE = "oldpersonalbalance";
    private static final String SEQ_ID = "seq_id";
    private static final String ADD_SEQ_ID = "add_seq_id";
    private static final String RANDOM = "random";
    private static final String COOKIE_ID = "cookieid";

    private static final String ADDRESS_CITY_ID = "address_cityid";
    private static final String ADDRESS_CITY_NAME = "address_cityname";
    private static final String ADDRESS_LOCATION = "address_location";
    private static final String ADDRESS_LOCATION_DETAIL = "address_location_detail";
    private static final String ADDRESS_ADDR_ID = "address_addr_id";
    private static final String CITY_ID = "cityid";
    private static final String CITY_NAME = "cityname";
    private static final String CITY_CODE = "citycode";
    private static final String CURRENT_CITY = "current_city";
    private static final String CURRENT_CITY_ID = "current_cityid";
    private static final String CURRENT_CITY_CODE = "current_citycode";
    private static final String LOC_CITY_ID = "loc_cityid";
    private static final String LOC_CITY_NAME = "loc_cityname";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String GD_LAT = "gd_lat";
    private static final String GD_LON = "gd_lon";
    private static final String CURRENT_LOCATION_DETAIL = "dj_current_location_detail";

    /** Keys that belong to the signed-in user and go at logout. */
    private static final String[] USER_KEYS = {USER_ID, USER_PHONE, TOKEN, UID_MI, NICKNAME, AVATAR,
            IS_MEMBER, MEMBER_MONEY, HAS_MEMBER_CARD, DAILY_SIGN, COMMON_ADDRESS, TOTAL_LEVEL_NAME,
            NEW_BALANCE, OLD_BALANCE, SEQ_ID, ADD_SEQ_ID, RANDOM};

    private static UserUtils instance;

    private Context context;
    private String cachedUserValue;
    private String cachedUserGroup;
    private final String logSessionId = UUID.randomUUID().toString();

    private UserUtils() {
    }

    public static synchronized UserUtils getInstance() {
        if (instance == null) {
            instance = new UserUtils();
        }
        return instance;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    private Context context() {
        if (context == null) {
            setContext(JiaZhengApplication.getAppContext());
        }
        return context;
    }

    private SharedPreferences prefs() {
        Context c = context();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString(key, "");
    }

    private void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value == null ? "" : value).commit();
        }
    }

    private boolean getBoolean(String key) {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).commit();
        }
    }

    private int getInt(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).commit();
        }
    }

    // The user

    public String getUserId() {
        return get(USER_ID);
    }

    public String getUserid() {
        return getUserId();
    }

    public String getUid() {
        return getUserId();
    }

    public String getLogAccountId() {
        return getUserId();
    }

    public void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public void SetUerid(String userId) {
        setUserId(userId);
    }

    public String getUserPhone() {
        return get(USER_PHONE);
    }

    public String getPhone() {
        return getUserPhone();
    }

    public void setUserPhone(String phone) {
        put(USER_PHONE, phone);
    }

    public void SetUerPhone(String phone) {
        setUserPhone(phone);
    }

    public String getToken() {
        return get(TOKEN);
    }

    public String getUserToken() {
        return getToken();
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }

    public String getUidMi() {
        return get(UID_MI);
    }

    public String getUidmi() {
        return getUidMi();
    }

    public void setUidMi(String uidMi) {
        put(UID_MI, uidMi);
    }

    public String getUserNickname() {
        return get(NICKNAME);
    }

    public void setUserNickname(String nickname) {
        put(NICKNAME, nickname);
    }

    public String getUserAvatar() {
        return get(AVATAR);
    }

    public void setUserAvatar(String avatar) {
        put(AVATAR, avatar);
    }

    public void setTotalLevelName(String name) {
        put(TOTAL_LEVEL_NAME, name);
    }

    public void setNewPersonalBalance(String balance) {
        put(NEW_BALANCE, balance);
    }

    public void setUserOldPersonalBalance(String balance) {
        put(OLD_BALANCE, balance);
    }

    /** Signed in: a user id is stored. */
    public boolean isLoggedIn() {
        return !isBlank(getUserId());
    }

    public boolean checkLogin() {
        return isLoggedIn();
    }

    public boolean getIsMember() {
        return getBoolean(IS_MEMBER);
    }

    public boolean isMember() {
        return getIsMember();
    }

    public boolean isVip() {
        return getIsMember();
    }

    public void setIsMember(boolean member) {
        putBoolean(IS_MEMBER, member);
    }

    public void setMember(boolean member) {
        setIsMember(member);
    }

    public Double getMemberMoney() {
        SharedPreferences p = prefs();
        return p == null ? 0d : Double.longBitsToDouble(p.getLong(MEMBER_MONEY, 0L));
    }

    public void setMemberMoney(double money) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(MEMBER_MONEY, Double.doubleToLongBits(money)).commit();
        }
    }

    public boolean hasMemberCard() {
        return getBoolean(HAS_MEMBER_CARD);
    }

    public void setHasMemberCard(boolean has) {
        putBoolean(HAS_MEMBER_CARD, has);
    }

    public void setDailySign(int sign) {
        putInt(DAILY_SIGN, sign);
    }

    /** Number of saved addresses. */
    public int hasCommonAddress() {
        return getInt(COMMON_ADDRESS);
    }

    public void setCommonAddress(int count) {
        putInt(COMMON_ADDRESS, count);
    }

    public String getRandom() {
        return get(RANDOM);
    }

    public void setRandom(String random) {
        put(RANDOM, random);
    }

    public String getCookieId() {
        return get(COOKIE_ID);
    }

    public void setCookieId(String cookieId) {
        put(COOKIE_ID, cookieId);
    }

    /** Stores the login's sequence ids (longs) from the bundle. */
    public void updateUserInfo(Bundle bundle) {
        SharedPreferences p = prefs();
        if (p == null || bundle == null) {
            return;
        }
        SharedPreferences.Editor editor = p.edit();
        for (String key : new String[]{SEQ_ID, ADD_SEQ_ID}) {
            if (bundle.containsKey(key)) {
                editor.putLong(key, bundle.getLong(key));
            }
        }
        editor.commit();
    }

    /** The stored login's sequence ids, or null while nobody is signed in or none was stored. */
    public Bundle getLoginInfo() {
        SharedPreferences p = prefs();
        if (p == null || !isLoggedIn() || !p.contains(SEQ_ID)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(SEQ_ID, p.getLong(SEQ_ID, 0L));
        bundle.putLong(ADD_SEQ_ID, p.getLong(ADD_SEQ_ID, 0L));
        return bundle;
    }

    /** Every stored text value by key. */
    public Map<String, String> getUserInfo() {
        Map<String, String> info = new HashMap<String, String>();
        SharedPreferences p = prefs();
        if (p != null) {
            for (Map.Entry<String, ?> entry : p.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    info.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return info;
    }

    /** Forgets the signed-in user; the city, address and location stay. */
    public void logout() {
        SharedPreferences p = prefs();
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            for (String key : USER_KEYS) {
                editor.remove(key);
            }
            editor.commit();
        }
        clearCache();
    }

    public String getLogSessionId() {
        return logSessionId;
    }

    /** The stored app version, else the installed package's version name. */
    public String getAppVersion() {
        String version = get(VERSION);
        if (TextUtils.isEmpty(version) && context() != null) {
            try {
                PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                version = "";
            }
        }
        return version;
    }

    public String getAppVerson() {
        return getAppVersion();
    }

    public void setVersion(String version) {
        put(VERSION, version);
    }

    // The address's city, which the home screen and requests use

    public String getAddressCityId() {
        return get(ADDRESS_CITY_ID);
    }

    public String getSelectedCityId() {
        return getAddressCityId();
    }

    public void setAddressCityId(String cityId) {
        if (!TextUtils.equals(cityId, getAddressCityId())) {
            clearCache();
        }
        put(ADDRESS_CITY_ID, cityId);
    }

    public String getAddressCityName() {
        return get(ADDRESS_CITY_NAME);
    }

    public void setAddressCityName(String cityName) {
        put(ADDRESS_CITY_NAME, cityName);
    }

    public String getAddressLocation() {
        return get(ADDRESS_LOCATION);
    }

    public void setAddressLocation(String location) {
        put(ADDRESS_LOCATION, location);
    }

    public String getAddressLocationDetail() {
        return get(ADDRESS_LOCATION_DETAIL);
    }

    public void setAddressLocationDetail(String detail) {
        put(ADDRESS_LOCATION_DETAIL, detail);
    }

    public String getAddressAddrId() {
        return get(ADDRESS_ADDR_ID);
    }

    public void setAddressAddrId(String addrId) {
        put(ADDRESS_ADDR_ID, addrId);
    }

    /** The address city is one of the stored (served) cities. */
    public boolean isAddressCityOpen() {
        return isOpenCity(getAddressCityName());
    }

    // The city picked on the older screens; until one is, the city chosen in the city list

    public String getCurrentCity() {
        return get(CURRENT_CITY).isEmpty() ? getAddressCityName() : get(CURRENT_CITY);
    }

    public void setCurrentCity(String city) {
        put(CURRENT_CITY, city);
    }

    public String getCurrentCityID() {
        return get(CURRENT_CITY_ID).isEmpty() ? getAddressCityId() : get(CURRENT_CITY_ID);
    }

    public void setCurrentCityID(String cityId) {
        put(CURRENT_CITY_ID, cityId);
    }

    public String getCurrentCityCode() {
        return get(CURRENT_CITY_CODE);
    }

    public void setCurrentCityCode(String cityCode) {
        put(CURRENT_CITY_CODE, cityCode);
    }

    public boolean getCityIsOpened() {
        return isOpenCity(getCurrentCity());
    }

    // The city that pages report through cookies

    public String getCityId() {
        return get(CITY_ID);
    }

    public void setCityId(String cityId) {
        put(CITY_ID, cityId);
    }

    public String getCityName() {
        return get(CITY_NAME);
    }

    public void setCityName(String cityName) {
        put(CITY_NAME, cityName);
    }

    public String getCityCode() {
        return get(CITY_CODE);
    }

    public void setCityCode(String cityCode) {
        put(CITY_CODE, cityCode);
    }

    // Where the device is

    public String getLocCityId() {
        return get(LOC_CITY_ID);
    }

    public String getLocationCityId() {
        return getLocCityId();
    }

    public void setLocCityId(String cityId) {
        put(LOC_CITY_ID, cityId);
    }

    public void setLocCityName(String cityName) {
        put(LOC_CITY_NAME, cityName);
    }

    public String getLat() {
        return get(LAT);
    }

    public void setLat(String lat) {
        put(LAT, lat);
    }

    public String getLon() {
        return get(LON);
    }

    public void setLon(String lon) {
        put(LON, lon);
    }

    public String getGdLat() {
        return get(GD_LAT);
    }

    public void setGdLat(String lat) {
        put(GD_LAT, lat);
    }

    public String getGdLon() {
        return get(GD_LON);
    }

    public void setGdLon(String lon) {
        put(GD_LON, lon);
    }

    public String getDjCurrentLocationDetail() {
        return get(CURRENT_LOCATION_DETAIL);
    }

    public void setDjCurrentLocationDetail(String detail) {
        put(CURRENT_LOCATION_DETAIL, detail);
    }

    // The address city's config, cached from the city table

    /** The address city's config version (sent as configVersion). */
    public String getCachedUserValue() {
        if (cachedUserValue == null) {
            cachedUserValue = cityValue("version", "city_id", getAddressCityId());
        }
        return cachedUserValue;
    }

    public void setCachedUserValue(String value) {
        cachedUserValue = value;
    }

    /** The address city's user group. */
    public String getUserGroup() {
        if (cachedUserGroup == null) {
            cachedUserGroup = cityValue("user_group", "city_id", getAddressCityId());
        }
        return cachedUserGroup;
    }

    /** Drops the cached city config, so it is read again from the city table. */
    public void clearCache() {
        cachedUserValue = null;
        cachedUserGroup = null;
    }

    /** A city is open when the city table holds it with an id. */
    private boolean isOpenCity(String cityName) {
        return !isBlank(cityName) && !isBlank(cityValue("city_id", "city_name", cityName));
    }

    /** One column of the first city_category row whose key column equals value; "" when none. */
    private String cityValue(String column, String keyColumn, String value) {
        Context c = context();
        if (c == null || isBlank(value)) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(c).getReadableDatabase().query("city_category",
                    new String[]{column}, keyColumn + " = ?", new String[]{value}, null, null, null, "1");
            String result = cursor.moveToFirst() ? cursor.getString(0) : null;
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }
}
