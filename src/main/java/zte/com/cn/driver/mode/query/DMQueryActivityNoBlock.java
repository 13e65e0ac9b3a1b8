/*
 * Builds the nearby-search screen. It picks the day or night layout, tints entry icons and
 * backgrounds, and binds each entry to a small listener class that calls back into queryNearby,
 * openWeatherQuery or openViolationQuery. None of these open a screen directly: each sends a Jump
 * broadcast with a UI number, and a search first checks the network and whether the city is known.
 * typeNames maps category codes to display names, used only when map navigation is not active. A
 * FinishActivity broadcast or the back bar closes the screen.
 */
package zte.com.cn.driver.mode.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

//@formatter:off
public class DMQueryActivityNoBlock extends WakeUpReceiverActivity {

    /**
     * Set in onCreate from app. The tint helpers and mapQueryType read it, so they must not run
     * before onCreate has set it.
     */
    protected Context appContext;

    /**
     * Non-null from registerFinishReceiver until onDestroy, which nulls it after unregistering.
     */
    private BroadcastReceiver finishReceiver;
    /**
     * Category code to localized name, filled by initTypeNames and read only by mapQueryType; a
     * code missing here is sent to the search as given.
     */
    private final Map<String, String> typeNames = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDaytime() is read once here for the layout and again by each tint call, and every view
        // bound below must exist in both layouts.
        setContentView(DMApplication.isDaytime() ? R.layout.query_layout_2 : R.layout.query_layout_n_2);
        // 避免进入休眠模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // app must be set before appContext is derived from it and before any click reaches
        // queryNearby, which passes it to NaviHelper and Toast.
        app = (DMApplication) getApplication();
        appContext = app.getApplicationContext();
        // Each init step looks up views in the layout set above, so setContentView must come
        // first; the tint calls also need appContext.
        initTypeNames();
        initTransportClicks();
        initLifeClicks();
        initEntertainmentClicks();
        initHotelClicks();

        tintEntryBackgrounds();
        initBackButton();
        // Registered last and removed in onDestroy.
        registerFinishReceiver();
    }

    /**
     * Tints the left compound drawable of tv, index 0 of getCompoundDrawables(). tv must have one,
     * because a null there throws on mutate(). mutate() gives this view its own drawable state, so
     * the tint does not reach other users of the same resource. Bounds are set to the minimum size
     * because setCompoundDrawables uses bounds as given. The top, right and bottom slots are
     * cleared.
     */
    private void tintCompoundDrawable(TextView tv, boolean day) {
        int tintColor = day ? ContextCompat.getColor(appContext, R.color.main_tips_focus) : ContextCompat.getColor(appContext,
                R.color.main_tips_focus_n);
        Drawable drawable = DrawableCompat.wrap(tv.getCompoundDrawables()[0].mutate());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Each entry background gets a fixed color, the same in day and night layouts.
     */
    private void tintEntryBackgrounds() {

        // 为各入口背景着色

        View vHotel = findViewById(R.id.hotelbg);
        tintBackground(vHotel, Color.parseColor("#00aeff"));

        View vRestaurant = findViewById(R.id.restaurant1bg);
        tintBackground(vRestaurant, Color.parseColor("#2bc2ae"));

        View vIllegalCar = findViewById(R.id.illegalcarbg);
        tintBackground(vIllegalCar, Color.parseColor("#f7931e"));

        View vWeather = findViewById(R.id.weatherbg);
        tintBackground(vWeather, Color.parseColor("#39b54a"));

        View vTraffic = findViewById(R.id.trafficbg);
        tintBackground(vTraffic, Color.parseColor("#2cafff"));

        View vDistance = findViewById(R.id.distancebg);
        tintBackground(vDistance, Color.parseColor("#ed1c24"));
    }

    private void tintBackground(View v, int tintColor) {
        // v must have a background. mutate() keeps the tint from spreading to shared drawables,
        // and a single-color list applies the same tint in every state, pressed included.
        Drawable d = DrawableCompat.wrap(v.getBackground().mutate());
        DrawableCompat.setTintList(d, ColorStateList.valueOf(tintColor));
        v.setBackground(d);
    }

    /**
     * Keys are numeric category codes only; the hotel and movie entries pass string resources
     * instead of a code from this list.
     */
    private void initTypeNames() {
        typeNames.put("150900", getString(R.string.type_nearby_park)); // 停车场
        typeNames.put("0101", getString(R.string.type_nearby_gas_station)); // 加油站
        typeNames.put("050000", getString(R.string.type_nearby_restaurant_1)); // 美食
        typeNames.put("150700", getString(R.string.type_nearby_bus_station)); // 公交站
        typeNames.put("150500", getString(R.string.type_nearby_subway_station)); // 地铁站
        typeNames.put("060100", getString(R.string.type_nearby_shopping)); // 购物
        typeNames.put("200300", getString(R.string.type_nearby_wc)); // 卫生间
        typeNames.put("160100", getString(R.string.type_nearby_bank)); // 银行
        typeNames.put("110200", getString(R.string.type_nearby_tourist_attractions)); // 旅游景点
        typeNames.put("090100", getString(R.string.type_nearby_hospital)); // 医院
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishActivityReceiver(this);
        // The filter admits only the FinishActivity action; the receiver checks it again.
        IntentFilter filter = new IntentFilter("talletia.com.cn.driverMode.FinishActivity");
        registerReceiver(finishReceiver, filter);
    }

    /**
     * Each TextView gets its listener and then its left icon tinted; the casts require these ids
     * to be TextViews in both layouts.
     */
    private void initLifeClicks() {
        TextView shoppingView = (TextView) findViewById(R.id.shopping); // 购物
        shoppingView.setOnClickListener(new MarketClickListener(this));
        TextView wcView = (TextView) findViewById(R.id.wc); // 卫生间
        wcView.setOnClickListener(new WcClickListener(this));
        TextView bankView = (TextView) findViewById(R.id.bank); // 银行
        bankView.setOnClickListener(new BankClickListener(this));
        TextView attractionView = (TextView) findViewById(R.id.touristAttractions); // 旅游景点
        attractionView.setOnClickListener(new TouristAttractionClickListener(this));
        TextView hospitalView = (TextView) findViewById(R.id.hospital); // 医院
        hospitalView.setOnClickListener(new HospitalClickListener(this));
        tintCompoundDrawable(shoppingView, DMApplication.isDaytime());
        tintCompoundDrawable(wcView, DMApplication.isDaytime());
        tintCompoundDrawable(bankView, DMApplication.isDaytime());
        tintCompoundDrawable(attractionView, DMApplication.isDaytime());
        tintCompoundDrawable(hospitalView, DMApplication.isDaytime());
    }

    /**
     * The restaurant entry here uses DMQueryClickListener, while restaurant1 uses
     * RestaurantClickListener, bound in initHotelClicks.
     */
    private void initTransportClicks() {
        TextView parkView = (TextView) findViewById(R.id.park); // 停车场
        parkView.setOnClickListener(new CarParkClickListener(this));
        TextView gasView = (TextView) findViewById(R.id.gasStation); // 加油站
        gasView.setOnClickListener(new GasStationClickListener(this));
        TextView restaurantView = (TextView) findViewById(R.id.restaurant); // 美食
        restaurantView.setOnClickListener(new DMQueryClickListener(this));
        TextView busView = (TextView) findViewById(R.id.busStataion); // 公交站
        busView.setOnClickListener(new BusStationClickListener(this));
        TextView subwayView = (TextView) findViewById(R.id.subwayStation); // 地铁站
        subwayView.setOnClickListener(new MetroStationClickListener(this));
        tintCompoundDrawable(parkView, DMApplication.isDaytime());
        tintCompoundDrawable(gasView, DMApplication.isDaytime());
        tintCompoundDrawable(restaurantView, DMApplication.isDaytime());
        tintCompoundDrawable(busView, DMApplication.isDaytime());
        tintCompoundDrawable(subwayView, DMApplication.isDaytime());
    }

    /**
     * weather and illegalcar are bound without a cast or tint, so they need not be TextViews.
     */
    private void initEntertainmentClicks() {
        TextView hotelView1 = (TextView) findViewById(R.id.hotel1); // 酒店住宿-2
        hotelView1.setOnClickListener(new HotelClickListener(this));
        TextView movieView = (TextView) findViewById(R.id.movie); // 电影
        movieView.setOnClickListener(new MovieClickListener(this));
        findViewById(R.id.weather).setOnClickListener(new WeatherClickListener(this));
        findViewById(R.id.illegalcar).setOnClickListener(new ViolationClickListener(this)); // 违章查询
        tintCompoundDrawable(hotelView1, DMApplication.isDaytime());
        tintCompoundDrawable(movieView, DMApplication.isDaytime());
    }

    /**
     * Sends the Jump broadcast with UI 36 and records the touch event; unlike queryNearby it
     * checks neither the network nor the city.
     */
    final void openViolationQuery() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 36);
        sendBroadcast(intent);
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Violation);
    }

    /**
     * Only click listeners are set for these two entries; no icon tint is applied.
     */
    private void initHotelClicks() {
        findViewById(R.id.hotel).setOnClickListener(new HotelButtonClickListener(this)); // 酒店住宿-1
        findViewById(R.id.restaurant1).setOnClickListener(new RestaurantClickListener(this)); // 美食
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep onDestroy from unregistering a receiver that is not
        // registered, which would throw IllegalArgumentException.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Sends UI 38 with QUERY_WEATHER_BY_CLICK true, the same key name WeatherQueryProcessor reads
     * from its message bundle to decide whether to speak and show the dialog.
     */
    final void openWeatherQuery() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 38);
        intent.putExtra("QUERY_WEATHER_BY_CLICK", true);
        sendBroadcast(intent);
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Weather);
    }

    /**
     * There are three outcomes. No network shows the first prompt. A network with a city
     * NaviHelper does not accept shows the second. Otherwise the Jump broadcast goes out with UI
     * 18 and the mapped type. Callers record their touch event in all three cases.
     */
    final void queryNearby(String type) {
        if (NetworkUtil.isNetworkConnected()) {
            if (NaviHelper.isCityKnownOrMunicipality(app)) {
                Intent intent = new Intent();
                intent.setAction("talletia.com.cn.driverMode.Jump");
                intent.putExtra("UI", 18);
                intent.putExtra("QueryType", mapQueryType(type));
                sendBroadcast(intent);
            } else {
                Toast.makeText(app, getString(R.string.query_prompt2), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(app, getString(R.string.query_prompt1), Toast.LENGTH_SHORT).show();
        }
    }

    private String mapQueryType(String type) {
        // Returns type unchanged while map navigation is active or when typeNames has no entry,
        // and the localized name otherwise. For example, 150900 gives the park name when not
        // navigating but stays 150900 during map navigation.
        return NaviModule.getInstance(appContext).isMapNaviActive() || typeNames.get(type) == null ? type : typeNames.get(type);
    }


    private void initBackButton() {
        BackTitleBar vBackTitle = (BackTitleBar) findViewById(R.id.backbar);
        vBackTitle.setOnClickListener(new BackClickListener(this));
    }

}
