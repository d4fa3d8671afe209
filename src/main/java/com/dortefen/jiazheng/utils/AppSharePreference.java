package com.dortefen.jiazheng.utils;

/**
 * Keys of what the app keeps in its preferences (PreferenceUtil). The life calendar's weather is
 * kept per city, the city of the user's address, with the time it was fetched.
 */
public class AppSharePreference {

	/** The weather JSON of the address city. */
	public static String getWeatherKey() {
		return "life_calendar_weather_" + UserUtils.getInstance().getAddressCityId();
	}

	/** When the address city's weather was fetched, in milliseconds. */
	public static String getWeatherTimeKey() {
		return "life_calendar_weather_time_" + UserUtils.getInstance().getAddressCityId();
	}
}
