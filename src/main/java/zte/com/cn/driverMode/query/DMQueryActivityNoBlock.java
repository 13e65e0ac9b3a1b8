/*
 * Shows a grid of buttons for nearby-place and other queries and turns taps into broadcasts to the
 * driver-mode service. onCreate picks a day or night layout, keeps the screen on, fills the
 * typeNames table, attaches a click listener to each button, tints icons and block backgrounds,
 * and registers a receiver for "talletia.com.cn.driverMode.FinishActivity" that onDestroy
 * unregisters. The open methods each send a "talletia.com.cn.driverMode.Jump" broadcast whose "UI"
 * extra is 18, 36 or 38; openQuery also adds a "QueryType" and first checks that the service and
 * query feature are ready, showing a toast otherwise.
 */
package zte.com.cn.driverMode.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.stats.EventTracker;
import zte.com.cn.driverMode.stats.StatsEvent;
import zte.com.cn.driverMode.ui.DMBaseActivity;

public class DMQueryActivityNoBlock extends DMBaseActivity {

    /**
     * Holds the application context, set in onCreate before any tinting call reads it for colours.
     */
    protected Context context;
    private BroadcastReceiver finishReceiver;

    /**
     * Maps type code strings to localized display names; filled in onCreate and read by
     * mapQueryType.
     */
    private final Map<String, String> typeNames = new HashMap<String, String>();

    /**
     * Overriding onCreate and initialize necessary resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Day or night is read once here and again for each icon tint; a running instance does not
        // swap layouts.
        setContentView(DMApplication.isDaytime() ? R.layout.query_layout_2 : R.layout.query_layout_n_2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // application and context must be set before the row initializers, since tintCompoundIcon
        // resolves colours through context.
        application = (DMApplication) getApplication();
        context = application.getApplicationContext();

        initTypeNames();

        initFirstRowListeners();
        initSecondRowListeners();
        initThirdRowListeners();
        initOtherListeners();

        setBlockBackgrounds();
        
        initBackBar();
        registerFinishReceiver();
    }

    /**
     * Tints the left compound drawable (index 0) with the day or night focus colour. mutate()
     * gives this view its own drawable state so other views using the same resource stay untinted,
     * and bounds are reset to the minimum size because setCompoundDrawables draws with whatever
     * bounds are set. Each button passed needs a left drawable.
     */
    private void tintCompoundIcon(TextView tv, boolean isDay) {
        TextView tint = tv;
        int color = isDay ? android.support.v4.content.ContextCompat.getColor(context, R.color.main_tips_focus) :
                android.support.v4.content.ContextCompat.getColor(context, R.color.main_tips_focus_n);
        Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(tint.getCompoundDrawables()[0].mutate());
        android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
        tint.setCompoundDrawables(drawable, null, null, null);
    }
    /**
     * These six block backgrounds get fixed colours that do not depend on day or night mode.
     */
    private void setBlockBackgrounds() {
       tintBackground(findViewById(R.id.hotelbg), Color.parseColor("#00aeff"));
       tintBackground(findViewById(R.id.restaurant1bg), Color.parseColor("#2bc2ae"));
       tintBackground(findViewById(R.id.illegalcarbg), Color.parseColor("#f7931e"));
       tintBackground(findViewById(R.id.weatherbg), Color.parseColor("#39b54a"));
       tintBackground(findViewById(R.id.trafficbg), Color.parseColor("#2cafff"));
       tintBackground(findViewById(R.id.distancebg), Color.parseColor("#ed1c24"));
    }

    /**
     * mutate() keeps the tint from reaching other views that share this background; the view must
     * already have a background.
     */
    private void tintBackground(View view, int color) {
        Drawable bd1 = android.support.v4.graphics.drawable.DrawableCompat.wrap(view.getBackground().mutate());
        android.support.v4.graphics.drawable.DrawableCompat.setTintList(bd1, ColorStateList.valueOf(color));
        view.setBackground(bd1);
    }
    private void initTypeNames() {
        typeNames.put("150900", getString(R.string.type_nearby_park));
        typeNames.put("0101", getString(R.string.type_nearby_gas_station));
        typeNames.put("050000", getString(R.string.type_nearby_restaurant_1));
        typeNames.put("150700", getString(R.string.type_nearby_bus_station));
        typeNames.put("150500", getString(R.string.type_nearby_subway_station));
        typeNames.put("060100", getString(R.string.type_nearby_shopping));
        typeNames.put("200300", getString(R.string.type_nearby_wc));
        typeNames.put("160100", getString(R.string.type_nearby_bank));
        typeNames.put("110200", getString(R.string.type_nearby_tourist_attractions));
        typeNames.put("090100", getString(R.string.type_nearby_hospital));
    }

    /**
     * Held in a field so onDestroy can unregister the same instance.
     */
    private void registerFinishReceiver() {
        finishReceiver = new FinishActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter("talletia.com.cn.driverMode.FinishActivity");
        registerReceiver(finishReceiver, intentFilter);
    }

    private void initSecondRowListeners() {

        final TextView shopping_btn = (TextView) findViewById(R.id.shopping);
        shopping_btn.setOnClickListener(new ShoppingClickListener(this));

        final TextView wc_btn = (TextView) findViewById(R.id.wc);
        wc_btn.setOnClickListener(new WcClickListener(this));

        final TextView bank_btn = (TextView) findViewById(R.id.bank);
        bank_btn.setOnClickListener(new BankClickListener(this));

        final TextView tourist_btn = (TextView) findViewById(R.id.touristAttractions);
        tourist_btn.setOnClickListener(new TouristAttractionsClickListener(this));

        final TextView hospital_btn = (TextView) findViewById(R.id.hospital);
        hospital_btn.setOnClickListener(new HospitalClickListener(this));
        
        tintCompoundIcon(shopping_btn, DMApplication.isDaytime());
        tintCompoundIcon(wc_btn, DMApplication.isDaytime());
        tintCompoundIcon(bank_btn, DMApplication.isDaytime());
        tintCompoundIcon(tourist_btn, DMApplication.isDaytime());
        tintCompoundIcon(hospital_btn, DMApplication.isDaytime());
    }

    private void initFirstRowListeners() {
        final TextView park_btn = (TextView) findViewById(R.id.park);
        park_btn.setOnClickListener(new ParkClickListener(this));
        
        final TextView gasStation_btn = (TextView) findViewById(R.id.gasStation);
        gasStation_btn.setOnClickListener(new GasStationClickListener(this));

        final TextView restaurant_btn = (TextView) findViewById(R.id.restaurant);
        restaurant_btn.setOnClickListener(new RestaurantClickListener(this));

        final TextView bus_btn = (TextView) findViewById(R.id.busStataion);
        bus_btn.setOnClickListener(new BusStationClickListener(this));

        final TextView subway_btn = (TextView) findViewById(R.id.subwayStation);
        subway_btn.setOnClickListener(new SubwayStationClickListener(this));

        tintCompoundIcon(park_btn, DMApplication.isDaytime());
        tintCompoundIcon(gasStation_btn, DMApplication.isDaytime());
        tintCompoundIcon(restaurant_btn, DMApplication.isDaytime());
        tintCompoundIcon(bus_btn, DMApplication.isDaytime());
        tintCompoundIcon(subway_btn, DMApplication.isDaytime());
    }
    
    private void initThirdRowListeners() {
        final TextView hotel_btn = (TextView) findViewById(R.id.hotel1);
        hotel_btn.setOnClickListener(new HotelClickListener(this));

        final TextView movie_btn = (TextView) findViewById(R.id.movie);
        movie_btn.setOnClickListener(new MovieClickListener(this));

        // Weather, traffic and illegal-car get listeners but no icon tint; only hotel and movie
        // are tinted in this row.
        findViewById(R.id.weather)
                .setOnClickListener(new WeatherClickListener(this));
        findViewById(R.id.traffic).setOnClickListener(new TrafficClickListener(this));
        findViewById(R.id.illegalcar)
                .setOnClickListener(new IllegalCarClickListener(this));

        tintCompoundIcon(hotel_btn, DMApplication.isDaytime());
        tintCompoundIcon(movie_btn, DMApplication.isDaytime());
    }

    //按钮事件方法
    final void openViolationQuery() {
        // Unlike openQuery this sends without checking service or query readiness, then records
        // the violation-touch stats event.
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 36);
        sendBroadcast(intent);
        EventTracker.getInstance().track(StatsEvent.E_Query_Touch_Violation);
    }

    private void initOtherListeners(){
        findViewById(R.id.hotel).setOnClickListener(new HotelShortcutClickListener(this));
        findViewById(R.id.restaurant1).setOnClickListener(new Restaurant1ClickListener(this));
        findViewById(R.id.distance).setOnClickListener(new DistanceClickListener(this));

       
    }
    /**
     * The null check and reset keep a second onDestroy pass from unregistering an already removed
     * receiver.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Sends the Jump broadcast with UI 38 without readiness checks and records the weather-touch
     * stats event.
     */
    final void openWeatherQuery() {
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 38);
        sendBroadcast(intent);
        EventTracker.getInstance().track(StatsEvent.E_Query_Touch_Weather);
    }


    /**
     * Service readiness is checked first and query availability second, each failure showing its
     * own toast (query_prompt1, then query_prompt2) and sending nothing.
     */
    final void openQuery(String mode) {
        if (ServiceHelper.isServiceReady()) {
            if (ServiceHelper.isQueryAvailable(application)) {
                Intent intent = new Intent();
                intent.setAction("talletia.com.cn.driverMode.Jump");
                intent.putExtra("UI", 18);
                // Uses the mapped value when non-null, else the raw code. Example: "0101" stays
                // "0101" when the engine takes codes, becomes the gas-station name otherwise, and
                // a code absent from typeNames is sent unchanged.
                intent.putExtra("QueryType",
                        mapQueryType(mode) != null ? mapQueryType(mode)
                                : mode);
                sendBroadcast(intent);
            } else {
                Toast.makeText(application, getString(R.string.query_prompt2),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(application, getString(R.string.query_prompt1),
                    Toast.LENGTH_SHORT).show();
        }
    }
    // Keeps the type code as is when the navigation engine takes codes, else maps it to its display name.
    private String mapQueryType(String mode){
        // typeNames.get yields null for a code with no entry, which openQuery treats as a signal
        // to send the code itself.
        return NaviManager.getInstance(context).usesTypeCodes() ? mode : typeNames.get(mode);
    }
    /**
     * The back bar's listener receives this activity.
     */
    private void initBackBar() {
        ((BackTitleBar) findViewById(R.id.backbar)).setOnClickListener(new BackBarClickListener(this));
    }
}
