/*
 * Names the city cache table and its columns; implementing BaseColumns supplies the _ID key that
 * CityBaseHelper declares as an autoincrementing primary key.
 */
package com.dortefen.jiazheng.modules.nearby.database;

import android.provider.BaseColumns;

public class CityEntry implements BaseColumns {

    public static final String TABLE_NAME = "city";

    public static final String COLUMN_NAME_CITYID = "cityId";

    public static final String COLUMN_NAME_CITY_NAME = "cityName";

    public static final String COLUMN_NAME_FIRST_LETTER = "firstLetter";

    public static final String COLUMN_NAME_ALIAS = "alias";

    public static final String COLUMN_NAME_IS_LETTER = "isLetter";

    public static final String COLUMN_NAME_CATEGORY_MD5 = "categoryMd5";

}
