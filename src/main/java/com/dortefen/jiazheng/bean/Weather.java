/*
 * Holds one weather snapshot: date text, area, update time, background image, current conditions,
 * a forecast list, life tips and a Limit record. The nested classes are inner, non-static classes,
 * so each instance needs an enclosing Weather and serializes it along with itself. All values are
 * kept as the strings or ints they were set with, with no parsing or checks.
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.List;

public class Weather implements Serializable {

	private String weekday;
	private Limit limit;
	/**
	 * A separate field from LiveInfo.lunar; the two are never synchronized, so they can differ.
	 */
	private String lunar;
	private String area;
	private String backgroundImg;
	private String updateTime;
	private String holiday;
	/**
	 * Null until set. The list is stored by reference and kept in the order it was given.
	 */
	private List<FutureWeather> futureWeather;
	private LiveInfo liveInfo;
	private CurrentWeather currentWeather;
	private String date;

	public void setLimit(Limit limit) {
		this.limit = limit;
	}

	public Limit getLimit() {
		return limit;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public String getLunar() {
		return lunar;
	}

	public void setCurrentWeather(CurrentWeather currentWeather) {
		this.currentWeather = currentWeather;
	}

	public CurrentWeather getCurrentWeather() {
		return currentWeather;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setFutureWeather(List<FutureWeather> futureWeather) {
		this.futureWeather = futureWeather;
	}

	public List<FutureWeather> getFutureWeather() {
		return futureWeather;
	}

	/**
	 * One forecast entry. tempRange is a single String and is never split into low and high values
	 * here.
	 */
	public class FutureWeather implements Serializable {

		private String icon;
		private String text;
		private String tempRange;

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIcon() {
			return icon;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTempRange(String tempRange) {
			this.tempRange = tempRange;
		}

		public String getTempRange() {
			return tempRange;
		}

	}

	/**
	 * temp and wind are Strings, so a caller must parse them before comparing or doing math on
	 * them.
	 */
	public class CurrentWeather implements Serializable {

		private String wind;
		private String icon;
		private String description;
		private String temp;

		public void setWind(String wind) {
			this.wind = wind;
		}

		public String getWind() {
			return wind;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIcon() {
			return icon;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public String getTemp() {
			return temp;
		}

	}

	/**
	 * Seven separate tip strings, each null until set.
	 */
	public class LiveInfo implements Serializable {

		private String cold;
		private String clothes;
		private String makeup;
		private String lunar;
		private String sport;
		private String sunshine;
		private String air;

		public void setCold(String cold) {
			this.cold = cold;
		}

		public String getCold() {
			return cold;
		}

		public void setClothes(String clothes) {
			this.clothes = clothes;
		}

		public String getClothes() {
			return clothes;
		}

		public void setMakeup(String makeup) {
			this.makeup = makeup;
		}

		public String getMakeup() {
			return makeup;
		}

		public void setLunar(String lunar) {
			this.lunar = lunar;
		}

		public String getLunar() {
			return lunar;
		}

		public void setSport(String sport) {
			this.sport = sport;
		}

		public String getSport() {
			return sport;
		}

		public void setSunshine(String sunshine) {
			this.sunshine = sunshine;
		}

		public String getSunshine() {
			return sunshine;
		}

		public void setAir(String air) {
			this.air = air;
		}

		public String getAir() {
			return air;
		}

	}

	/**
	 * Pairs current values (text, number) with next values (nextText, nextNumber); nothing here
	 * keeps the pairs consistent.
	 */
	public class Limit implements Serializable {

		/**
		 * A primitive int that reads 0 when unset, so 0 cannot be told apart from a type that was
		 * never given.
		 */
		private int type;
		private String text;
		private String nextText;
		private String number;
		private String nextNumber;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setNextText(String nextText) {
			this.nextText = nextText;
		}

		public String getNextText() {
			return nextText;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getNumber() {
			return number;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setNextNumber(String nextNumber) {
			this.nextNumber = nextNumber;
		}

		public String getNextNumber() {
			return nextNumber;
		}

	}
}
