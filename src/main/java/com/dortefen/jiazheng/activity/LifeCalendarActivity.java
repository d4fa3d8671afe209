/*
 * Shows the date, the lunar date or holiday, current and two-day weather, driving-restriction
 * numbers, living tips and two city banners. Weather is drawn from a JSON string cached in
 * preferences. initContentView first shows any cached copy through initWeather and then calls
 * getWeather, whose listener refreshes the cache and calls initWeather again. initWeatherView
 * fills the views that initView looked up and picks the background: either a WebView page, kept
 * hidden until NewWebViewClient reports it loaded and fades it in, or an image loaded into
 * lifeCalendarBackground. Banners come from per-city database columns, and each one is parsed and
 * shown or hidden on its own.
 */
package com.dortefen.jiazheng.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.Banner1;
import com.dortefen.jiazheng.bean.Banner2;
import com.dortefen.jiazheng.bean.Weather;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AppSharePreference;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 生活日历界面
 */

public class LifeCalendarActivity extends BaseActivity  {

	private ImageView today_weather_img, tomorrow_weather_img, acquired_weather_img;
	private JZTextView time_text, week_text, lunar_calendar, festival, today_temperature, today_weather_txt, today_wind,tomorrow_weather_txt,
	tomorrow_temperature_txt, acquired_weather_txt, acquired_temperature_txt,
	limit_num1, limit_num2, tomorrow_limit_num1, tomorrow_limit_num2, limit_txt, tomorrow_limit_txt, calendar_text,dressing_text,
			cold_text, makeup_text, sport_text, uvrays_text, banner1_txt;
	private JZButton banner1_button,violate_regulations_button;
	private ImageView banner2, banner1_img;

	private WebView lifeCalendarWebView;

	private ImageView lifeCalendarBackground;
	private NetworkUtils networkUtils;
	/**
	 * Package-visible so the request listener can switch it to success or error. It is created in
	 * initView, so initWeather must not run before initView.
	 */
	RequestLoadingWeb requestLoading;
	private RelativeLayout  banner1;
	private View ink_bottom;

	@Override
	protected void initContentView() {
		// The layout must be set before initView's lookups, and initView must run before initData,
		// because initWeather uses requestLoading and the text fields that initView assigns.
		setContentView(R.layout.activity_lifecalendar);
		initView();
		initData();
		// Runs after the cached weather is shown, so a successful response redraws the screen with
		// fresh data.
		getWeather();
	}
	
	private void initData(){
		initBanner();
		initWeather();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies a slide-out-to-bottom exit animation to the transition started by
		// super.onBackPressed.
		overridePendingTransition(R.anim.activity_hold , R.anim.slide_out_bottom) ;
	}

	/**
	 * Called from initData and from the request listener after it writes the cache. With no cached
	 * weather it shows the loading view; otherwise it parses the cache into Weather with Gson and
	 * fills the screen. Any exception, including one thrown by initWeatherView, is only printed,
	 * so views set before the failure keep their values.
	 */
	final void initWeather() {
		try {

			final Gson gson = new GsonBuilder().setPrettyPrinting()
					.serializeNulls().create();
			if (StringUtils.isEmptyNull(PreferenceUtil.getString2(LifeCalendarActivity.this, AppSharePreference.getWeatherKey()))) {
				requestLoading.showLoading();
			}else{
				initWeatherView(gson.fromJson(PreferenceUtil.getString2(LifeCalendarActivity.this, AppSharePreference.getWeatherKey()), Weather.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null Weather. Fields are read in order, so a null section (for example no
	 * limit data) throws, leaves every later view unchanged, and is caught by initWeather.
	 */
	private void initWeatherView(Weather weather) throws Exception{
		if(weather != null){

            // The WebView and background are looked up here rather than in initView, so they are
            // assigned only once weather has been drawn; startAlphaAnimation relies on
            // lifeCalendarWebView being set by this point.
            lifeCalendarBackground  = (ImageView) findViewById(R.id.lifeCalendarBackground);
    		lifeCalendarWebView = (WebView) findViewById(R.id.lifeCalendarWebView);
    		networkUtils = new NetworkUtils() ;
            mTitleTextView = (TextView) findViewById(R.id.life_calendar_title);
            mTitleTextView.setText(weather.getArea());

            JZTextView updata_text = ((JZTextView) findViewById(R.id.updata_text));
            updata_text.setText(weather.getUpdateTime());

    		time_text.setText(weather.getDate());
    		week_text.setText(weather.getWeekday());
    		// A holiday replaces the lunar date, so exactly one of lunar_calendar and festival is
    		// visible.
    		if (StringUtils.isEmptyNull(weather.getHoliday())) {
    			lunar_calendar.setVisibility(View.VISIBLE) ;
                lunar_calendar.setText(weather.getLunar());
                festival.setVisibility(View.GONE) ;
            } else {
            	lunar_calendar.setVisibility(View.GONE) ;
            	festival.setVisibility(View.VISIBLE) ;
            	festival.setText(weather.getHoliday());
            }
    		lifeCalendarWebView.getSettings().setJavaScriptEnabled(true);
    		// Stays hidden until NewWebViewClient.onPageFinished shows it and fades it in, so a
    		// page that never finishes loading stays invisible.
    		lifeCalendarWebView.setVisibility(View.GONE);
    		// 0 means no network connection
    		if (NetworkUtils.getConnectionType(LifeCalendarActivity.this) != 0) {
    		    DisplayImageOptions options = new DisplayImageOptions.Builder()
    		    .cacheInMemory(true)
    		    .cacheOnDisk(true)
    		    .build();
    			try {
					// The background is set only when the connection type is nonzero and
					// backgroundImg passes the isEmptyNull check. The current icon must parse as
					// an integer; a non-numeric icon throws, is caught below, and skips only the
					// background.
					if (!StringUtils.isEmptyNull(weather.getBackgroundImg())) {
						switch (Integer.parseInt(weather.getCurrentWeather()
								.getIcon())) {
						// For each listed icon group, a backgroundImg ending in "html" is loaded
						// as the page itself; otherwise the group's bundled asset page loads. For
						// example, icon 2 with a URL ending in ".jpg" loads cloudy.html, while
						// icon 2 with a URL ending in "html" loads that URL.
						case 0:
						case 1:
						case 18:
						case 20:
						case 29:
						case 30:
						case 31:
						case 32:
						case 35:
						case 36:
						case 45:
						case 46:
							if (weather.getBackgroundImg().endsWith("html")) {
								lifeCalendarWebView.loadUrl(weather.getBackgroundImg());
								break;
							}
							lifeCalendarWebView.loadUrl("file:///android_asset/weather/sunny.html");
							break;
						case 2:
							if (weather.getBackgroundImg().endsWith("html")) {
								lifeCalendarWebView.loadUrl(weather.getBackgroundImg());
								break;
							}
							lifeCalendarWebView.loadUrl("file:///android_asset/weather/cloudy.html");
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 19:
						case 33:
							if (weather.getBackgroundImg().endsWith("html")) {
								lifeCalendarWebView.loadUrl(weather.getBackgroundImg());
								break;
							}
							lifeCalendarWebView.loadUrl("file:///android_asset/weather/rain.html");
							break;
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 34:
							if (weather.getBackgroundImg().endsWith("html")) {
								lifeCalendarWebView.loadUrl(weather.getBackgroundImg());
								break;
							}
							lifeCalendarWebView.loadUrl("file:///android_asset/weather/snow.html");
							break;
						// Any icon outside the listed groups shows backgroundImg as a still image,
						// cached in memory and on disk, and leaves the WebView hidden.
						default:
							ImageLoader.getInstance().displayImage(weather.getBackgroundImg(), lifeCalendarBackground, options);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		
    		// Its onPageFinished makes the WebView visible and starts the fade-in.
    		lifeCalendarWebView.setWebViewClient(new NewWebViewClient());

    		today_temperature.setText(weather.getCurrentWeather().getTemp());
    		today_weather_txt.setText(weather.getCurrentWeather()
    				.getDescription());
            today_wind.setText(weather.getCurrentWeather().getWind());
    		// Expects at least two future entries: index 0 fills the tomorrow views and index 1
    		// fills the day-after views.
    		tomorrow_weather_txt.setText(weather.getFutureWeather().get(0).getText());
            tomorrow_temperature_txt.setText(weather.getFutureWeather().get(0).getTempRange());
    		acquired_weather_txt.setText(weather.getFutureWeather().get(1).getText());
            acquired_temperature_txt.setText(weather.getFutureWeather().get(1).getTempRange());
            // Restriction type 1 shows today's and tomorrow's texts, each with up to two number
            // characters; any other type shows only today's text and hides the rest.
            if(1 == weather.getLimit().getType()){
                limit_txt.setText(weather.getLimit().getText());
                tomorrow_limit_txt.setText(weather.getLimit().getNextText());
                //1限行 0不限行
                limit_txt.setVisibility(View.VISIBLE);
                tomorrow_limit_txt.setVisibility(View.VISIBLE);
                // A one-character number fills only limit_num1; longer numbers show their first
                // two characters, so "49" gives 4 and 9, and "123" gives 1 and 2.
                if(StringUtils.isEmptyNull(weather.getLimit().getNumber())){
                    limit_num1.setVisibility(View.GONE);
                    limit_num2.setVisibility(View.GONE);
                }else if(weather.getLimit().getNumber().length() < 2){
                    limit_num1.setVisibility(View.VISIBLE);
                    limit_num1.setText(String.valueOf(weather.getLimit().getNumber().charAt(0)));
                    limit_num2.setVisibility(View.GONE);
                }else{
                    limit_num1.setVisibility(View.VISIBLE);
                    limit_num2.setVisibility(View.VISIBLE);
                    limit_num1.setText(String.valueOf(weather.getLimit().getNumber().charAt(0)));
                    limit_num2.setText(String.valueOf(weather.getLimit().getNumber().charAt(1)));
                }
                // Tomorrow's restriction number is split into characters the same way.
                if(StringUtils.isEmptyNull(weather.getLimit().getNextNumber())){
                    tomorrow_limit_num1.setVisibility(View.GONE);
                    tomorrow_limit_num2.setVisibility(View.GONE);
                }else if(weather.getLimit().getNextNumber().length() < 2){
                    tomorrow_limit_num1.setVisibility(View.VISIBLE);
                    tomorrow_limit_num1.setText(String.valueOf(weather.getLimit().getNextNumber().charAt(0)));
                    tomorrow_limit_num2.setVisibility(View.GONE);
                }else{
                    tomorrow_limit_num1.setVisibility(View.VISIBLE);
                    tomorrow_limit_num2.setVisibility(View.VISIBLE);
                    tomorrow_limit_num1.setText(String.valueOf(weather.getLimit().getNextNumber().charAt(0)));
                    tomorrow_limit_num2.setText(String.valueOf(weather.getLimit().getNextNumber().charAt(1)));
                }
            }else{
                limit_txt.setText(weather.getLimit().getText());
                tomorrow_limit_txt.setVisibility(View.GONE);
                limit_num1.setVisibility(View.GONE);
                limit_num2.setVisibility(View.GONE);
                tomorrow_limit_num1.setVisibility(View.GONE);
                tomorrow_limit_num2.setVisibility(View.GONE);
            }
    		calendar_text.setText(weather.getLiveInfo().getLunar());
    		dressing_text.setText(weather.getLiveInfo().getClothes());
    		cold_text.setText(weather.getLiveInfo().getCold());
    		makeup_text.setText(weather.getLiveInfo().getMakeup());
    		sport_text.setText(weather.getLiveInfo().getSport());
    		uvrays_text.setText(weather.getLiveInfo().getSunshine());

            try {
                // Icon codes select drawables by name through getid; for example, future icon 7
                // looks up lifecalendar_weathersmall_w7. A missing drawable gives 0, and that
                // image is left unchanged.
                int iconid1 = getid("lifecalendar_weathersmall_w"+weather.getFutureWeather().get(0).getIcon());
                int iconid2 = getid("lifecalendar_weathersmall_w"+weather.getFutureWeather().get(1).getIcon());
                int iconid3 = getid("lifecalendar_weatherbig_w"+weather.getCurrentWeather().getIcon());
                if (iconid1 != 0) {
                    tomorrow_weather_img.setImageResource(iconid1);
                }

                if (iconid3 !=0){
                    today_weather_img.setImageResource(iconid3);
                }

                if (iconid2 != 0){
                    acquired_weather_img.setImageResource(iconid2);
                }
            } catch (Exception e) {
            }
        }
	}
	//初始化广告
	private void initBanner(){
		try {
			// Hidden first, so it stays hidden when the first banner's data cannot be read.
			violate_regulations_button.setVisibility(View.GONE);
			DatabaseUtil databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
			final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
			try {
				// Reads this city's calendar_operation column. Wrapping it in JSONObject makes any
				// value that is not a JSON object throw, which hides the first banner in the catch
				// below and leaves the violation button hidden.
				final Banner1 banner1Info = gson.fromJson(new JSONObject(databaseUtil.getCityColumn(UserUtils.getInstance().getAddressCityId(), "calendar_operation")).toString(), Banner1.class);
				if (banner1Info != null) {
					// When limit text is present, the violation button shows it, and a click opens
					// getLimitUrl and logs the action.
					if(!StringUtils.isEmptyNull(banner1Info.getLimitText())){
						violate_regulations_button.setVisibility(View.VISIBLE);
						violate_regulations_button.setText(banner1Info.getLimitText());
						violate_regulations_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyHelp.openUrl(LifeCalendarActivity.this, banner1Info.getLimitUrl());
								RalsarioLog.logAction(LifeCalendarActivity.this, "LifeCalendarActivity", "lifeCalendarViolation",0);
							}
						});
					}else{
						violate_regulations_button.setVisibility(View.GONE);
					}
					// Only the first data item is used; an empty or absent list hides the whole
					// first banner.
					if (banner1Info.getData() != null && banner1Info.getData().size() >= 1) {
						final Banner1.Data banner1Item = banner1Info.getData().get(0);
						if (banner1Item == null) {
							// Throwing here hides the first banner through the catch below; the
							// second banner is still set up.
							throw new IllegalStateException("banner1 item is null");
						}
						// The button is shown only when the item has button text, and its text is
						// set only in that case.
						if (StringUtils.isEmptyNull(banner1Item.getButtonText())) {
							banner1_button.setVisibility(View.GONE);
						} else {
							banner1_button.setVisibility(View.VISIBLE);
						}

						if (banner1_button.getVisibility() == View.VISIBLE) {
							banner1_button.setText(banner1Item.getButtonText());
						}
						banner1_txt.setText(banner1Item.getText());
						org.dortefen.photolib.util.ImageLoader.getInstance().displayUrl(banner1Item.getImage(), banner1_img);

						// Button colours "1" and "3" pick their own shapes; any other value, null
						// included, gets banner_shape1.
						if("1".equals(banner1Item.getButtonColor())){
							banner1_button.setBackgroundResource(R.drawable.banner_shape2);
						}else if("3".equals(banner1Item.getButtonColor())){
							banner1_button.setBackgroundResource(R.drawable.banner_shape3);
						}else{
							banner1_button.setBackgroundResource(R.drawable.banner_shape1);
						}
					
						banner1_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RalsarioLog.logAction(LifeCalendarActivity.this, "LifeCalendarActivity", "lifeCalendarOperation", 0);
								MyHelp.openUrl(LifeCalendarActivity.this, banner1Item.getUrl());
							}
						});

					}else{
						banner1.setVisibility(View.GONE);
					}
				} else {
					banner1.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				banner1.setVisibility(View.GONE);
			}
			
			try {
				// The second banner is read on its own from the calendar_ad column, so a failure
				// here does not affect the first banner; only the first item's image is shown.
				final Banner2 banner2Info = gson.fromJson(new JSONObject(databaseUtil.getCityColumn(UserUtils.getInstance().getAddressCityId(), "calendar_ad")).toString(), Banner2.class);
				if (banner2Info != null) {
					if (banner2Info.getData() != null && banner2Info.getData().size() > 0) {
						banner2.setVisibility(View.VISIBLE);
						org.dortefen.photolib.util.ImageLoader.getInstance().displayUrl(banner2Info.getData().get(0).getImage(), banner2);
						banner2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The URL is read from banner2Info when the banner is clicked, not
								// when the listener is set.
								MyHelp.openUrl(LifeCalendarActivity.this, banner2Info.getData().get(0).getUrl());
							}
						});
					} else {
						banner2.setVisibility(View.GONE);
					}
				} else {
					banner2.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				banner2.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Catches failures outside the two inner blocks, such as getting the database helper.
			e.printStackTrace();
		}
	}

	private void initView() {
		requestLoading = new RequestLoadingWeb(getWindow());
		// Reload clicks call getWeather again, but only in the failed status checked below; any
		// other status ignores them.
		requestLoading.setReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status 2: loading failed
				if (requestLoading.getStatus() == 2) {
					getWeather();
				}
			}
		});
		time_text = (JZTextView) findViewById(R.id.time_text);
		week_text = (JZTextView) findViewById(R.id.week_text);
		lunar_calendar = (JZTextView) findViewById(R.id.lunar_calendar);
		festival = (JZTextView) findViewById(R.id.festival);
		today_temperature = (JZTextView) findViewById(R.id.today_temperature);
		today_weather_txt = (JZTextView) findViewById(R.id.today_weather_txt);
        today_wind = (JZTextView) findViewById(R.id.today_wind);
		tomorrow_weather_txt = (JZTextView) findViewById(R.id.tomorrow_weather_txt);
		tomorrow_temperature_txt = (JZTextView) findViewById(R.id.tomorrow_temperature_txt);
		acquired_weather_txt = (JZTextView) findViewById(R.id.acquired_weather_txt);
		acquired_temperature_txt = (JZTextView) findViewById(R.id.acquired_temperature_txt);
		  
		banner1_txt = (JZTextView) findViewById(R.id.banner1_txt);
		
		limit_num1 = (JZTextView) findViewById(R.id.limit_num1);
		limit_num2 = (JZTextView) findViewById(R.id.limit_num2);
		tomorrow_limit_num1 = (JZTextView) findViewById(R.id.tomorrow_limit_num1);
		tomorrow_limit_num2 = (JZTextView) findViewById(R.id.tomorrow_limit_num2);
		limit_txt = (JZTextView) findViewById(R.id.limit_txt);
        tomorrow_limit_txt = (JZTextView) findViewById(R.id.tomorrow_limit_txt);

		calendar_text = (JZTextView) findViewById(R.id.calendar_text);
        dressing_text = (JZTextView) findViewById(R.id.dressing_text);
		uvrays_text = (JZTextView) findViewById(R.id.uvrays_text);
		makeup_text = (JZTextView) findViewById(R.id.makeup_text);
		cold_text = (JZTextView) findViewById(R.id.cold_text);
		sport_text = (JZTextView) findViewById(R.id.sport_text);

		today_weather_img = (ImageView) findViewById(R.id.today_weather_img);
		tomorrow_weather_img = (ImageView) findViewById(R.id.tomorrow_weather_img);
		acquired_weather_img = (ImageView) findViewById(R.id.acquired_weather_img);

		banner1_img = (ImageView) findViewById(R.id.banner1_img);
		
		banner2 = (ImageView) findViewById(R.id.banner2);
		 
		banner1 = (RelativeLayout) findViewById(R.id.banner1);

		banner1_button = (JZButton) findViewById(R.id.banner1_button);
		violate_regulations_button = (JZButton) findViewById(R.id.violate_regulations_button);

        ink_bottom = findViewById(R.id.ink_bottom);
	}
    @Override
    protected void initTitle() {
        // Makes the update-time text visible; initWeatherView fills it with the weather's update
        // time.
        findViewById(R.id.updata_text).setVisibility(View.VISIBLE);
    }

	/**
	 * Sends the user's city id and coordinates to the life-calendar URL. The response goes to
	 * LifeCalendarActivity$5, which caches it and redraws through initWeather. The reload button
	 * also calls this method.
	 */
	public void getWeather() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityid", UserUtils.getInstance().getAddressCityId());
		params.put("lat", UserUtils.getInstance().getGdLat());
		params.put("lon", UserUtils.getInstance().getLon());
		
		NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getLifeCalendarUrl(), null, new LifeCalendarActivity$5(this));
	}

	/**
	 * Looks up an R.drawable constant by field name through reflection and returns its resource
	 * id. It returns 0 when no such field exists or reading it fails, and callers treat 0 as no
	 * icon.
	 */
	public int getid(String variableName) {
		int i = 0;
		try {
			Field field = R.drawable.class.getField(variableName);
			// The fields are static, so getInt ignores the instance passed to it.
			i = field.getInt(new R.drawable());
		} catch (Exception e) {
			Log.e("icon", e.toString());
		}
		return i;
	}

  /**
   * Reveals the WebView only after its page has finished loading, so a partly loaded background is
   * never shown.
   */
  class NewWebViewClient extends WebViewClient {

	    public NewWebViewClient() {
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        view.setVisibility(View.VISIBLE);
	        startAlphaAnimation();
	    }
	}
	
	/**
	 * Fades the WebView in from transparent to opaque over 2000 ms.
	 */
	private void startAlphaAnimation(){
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2000) ;
        lifeCalendarWebView.startAnimation(alphaAnimation);   
	}

}
