/*
 * Backs the settings ListView with a fixed sequence of row types and binds each recycled row to
 * the control it shows. getView inflates a day or night layout once per row and caches its child
 * views in a ViewHolder. bindItem then resets the holder and dispatches on the row type, passing
 * through bindExtraItem and bindMiscItem. Switch rows read their current value from PrefsStore,
 * DMApplication, DisturbModeManager or the Bluetooth radio, and attach this package's listener
 * classes, which call back into the adapter's package-visible fields and methods. The constructor
 * registers a Bluetooth receiver that the owner must release with unregisterStateReceiver.
 */
package zte.com.cn.driver.mode.setting.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.DisturbModeManager;
import zte.com.cn.driver.mode.device.platform.PlatformException;
import zte.com.cn.driver.mode.poi.PoiFileScanner;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.ListenMicroMsgService;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.setting.SelectAutoMsgTypePopActivity;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class SettingsListAdapter extends BaseAdapter {
	// list item types
	private static final int SETTING_DATA_DOWNLOAD = 0;
	private static final int SETTING_NAVI = 1;
	private static final int SETTING_ADDRESS = 2;
	private static final int SETTING_DISTURB = 3;
	private static final int SETTING_BLUETOOTH = 4;
	private static final int SETTING_AUTO_LAUNCH = 5;
	private static final int SETTING_FEEDBACK = 6;
	private static final int SETTING_UPDATE = 7;
	private static final int SETTING_NAVI_MICROMSG = 8;
	private static final int SETTING_NAVI_TITLE = 9;
	private static final int SETTING_USUALTITLE = 10;
	private static final int SETTING_NET = 11;
	private static final int SETTING_AUTOMSG_MAP_WEATHER = 12;
	private static final int SETTING_ABOUT_ME = 13;
	private static final int SETTING_WAKEUP = 14;
	private static final int SETTING_FLOATVIEW = 15;

	/**
	 * Row types in display order. A row's position is its index here, so getCount, isEnabled and
	 * every bind method look up types by position.
	 */
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	final Context context;
	final Activity activity;
	final PrefsStore settings;

	final BluetoothAdapter bluetoothAdapter;
	private BroadcastReceiver stateReceiver;
	/**
	 * Tap count for the hidden menu, advanced and reset by HideMenuClickListener. It persists
	 * across rebinds for the adapter's lifetime.
	 */
	int hideMenuClickCount;
	final DisturbModeManager modeController;
	/**
	 * Switch of the most recently bound message listening row, kept so MicroMsgCheckListener can
	 * uncheck it.
	 */
	CheckBox micromsgSwitch;
	/**
	 * A single listener instance shared by every bind of the message listening row.
	 */
	private final OnCheckedChangeListener micromsgListener = new MicroMsgCheckListener(this);

	/**
	 * Registers the Bluetooth receiver on context, so callers must later call
	 * unregisterStateReceiver to release it.
	 */
	public SettingsListAdapter(Activity act, Context context) {
		this.activity = act;
		this.context = context;
		this.settings = new PrefsStore(context);
		// Null on a device without Bluetooth; isBluetoothOn and BluetoothClickListener check for
		// that case.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.modeController = DisturbModeManager.getInstance(context);
		initItemTypes();
		registerStateReceiver();
	}

	/**
	 * Fifteen rows. Positions 0 to 3 form the navigation group, position 4 starts the usual group,
	 * and position 12 is the About title. Inserting or moving an entry shifts every later
	 * position.
	 */
	private void initItemTypes() {
		itemTypes.add(SETTING_NAVI_TITLE);
		itemTypes.add(SETTING_DATA_DOWNLOAD);
		itemTypes.add(SETTING_NAVI);
		itemTypes.add(SETTING_ADDRESS);
		itemTypes.add(SETTING_USUALTITLE);
		itemTypes.add(SETTING_DISTURB);
		itemTypes.add(SETTING_NAVI_MICROMSG);
		itemTypes.add(SETTING_BLUETOOTH);
		itemTypes.add(SETTING_AUTO_LAUNCH);
		itemTypes.add(SETTING_NET);
		itemTypes.add(SETTING_FLOATVIEW);
		itemTypes.add(SETTING_AUTOMSG_MAP_WEATHER);
		itemTypes.add(SETTING_ABOUT_ME);
		itemTypes.add(SETTING_FEEDBACK);
		itemTypes.add(SETTING_UPDATE);
	}

	/**
	 * Lets callers map a clicked position to its row type, since getItem has no item to return.
	 * Throws IndexOutOfBoundsException outside the range 0 to 14.
	 */
	public Integer getItemType(int position) {
		return itemTypes.get(position);
	}

	@Override
	public int getCount() {
		return itemTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids because the row list is only filled once, in the constructor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is chosen by isDaytime only when a row is inflated; a recycled row keeps
		// whichever layout it was created with.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(DMApplication.isDaytime() ? R.layout.settings_item : R.layout.settings_item_n, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(position, holder);
		return convertView;
	}

	private void bindItem(int position, ViewHolder holder) {
		// Clears the visibility, colours, drawables and switch listeners left by the row's
		// previous type before the new type is bound.
		resetItemViews(holder);
		int type = itemTypes.get(position).intValue();
		DMLog.logDebug("getView---position=" + position + ", type:" + type + "total Item num = " + itemTypes.size());
		// Navigation title, data download, navigation and address rows are bound here. Every other
		// type falls through to bindExtraItem and then to bindMiscItem.
		switch (type) {
			case SETTING_NAVI_TITLE:
				bindTitleItem(holder, context.getResources().getString(R.string.navigation));
				break;
			case SETTING_DATA_DOWNLOAD:
				bindDataDownloadItem(holder);
				break;
			case SETTING_NAVI:
				bindNavigationItem(holder);
				break;
			case SETTING_ADDRESS:
				bindCommonAddressItem(holder);
				break;
			default:
				bindExtraItem(position, holder);
				break;
		}
	}

	private void bindExtraItem(int position, ViewHolder holder) {
		int type = itemTypes.get(position);
		switch (type) {
			case SETTING_USUALTITLE:
				bindTitleItem(holder, context.getResources().getString(R.string.setting_list_item_usual));
				break;
			case SETTING_AUTO_LAUNCH:
				bindAutoLaunchItem(holder);
				break;
			case SETTING_AUTOMSG_MAP_WEATHER:
				bindAutoWeatherItem(holder);
				break;
			case SETTING_BLUETOOTH:
				bindBluetoothItem(holder);
				break;
			case SETTING_DISTURB:
				bindDisturbItem(holder);
				break;
			case SETTING_NET:

				bindNetItem(holder);
				break;
			case SETTING_NAVI_MICROMSG:
				bindMicroMsgItem(holder);
				break;
			case SETTING_WAKEUP:
				bindWakeupItem(holder);
				break;
			case SETTING_FLOATVIEW:
				bindFloatViewItem(holder);
				break;
			// The About, update and feedback rows end up here.
			default:
				bindMiscItem(position, holder);
				break;
		}
	}

	private void bindWakeupItem(ViewHolder holder) {
		String blankText = DMApplication.getBlankText();
		// Falls back to the resource title when the blank text is null or empty.
		if (TextUtils.isEmpty(blankText)) {
			holder.tipsText.setText(context.getString(R.string.wakeup_setting_title));
		} else {
			holder.tipsText.setText(blankText);
		}
		holder.itemText.setText(context.getString(R.string.wakeup_setting_tips));
		holder.naviArrow.setVisibility(View.VISIBLE);
		holder.switchBox.setVisibility(View.GONE);
	}

	private void bindFloatViewItem(ViewHolder holder) {
		holder.itemText.setText(context.getString(R.string.music_floatview_switcher));
		holder.tipsText.setVisibility(View.GONE);
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.GONE);
		holder.itemDivider.setVisibility(View.VISIBLE);
		// The default of true must agree with FloatViewClickListener's default, so the switch and
		// the toggle read the same value.
		boolean showFloatView = settings.getBoolean("FLOAT_VIEW_SHOW", true);
		holder.switchBox.setChecked(showFloatView);
		DMLog.logDebug("get floatview setting = " + showFloatView);
		// Attached as a click listener rather than a checked-change listener, so the setChecked
		// call above never triggers it.
		holder.switchBox.setOnClickListener(new FloatViewClickListener(this));

	}

	private void bindMiscItem(int position, ViewHolder holder) {
		resetItemViews(holder);
		int type = itemTypes.get(position).intValue();
		DMLog.logDebug("getView---position=" + position + ", type:" + type + "total Item num = " + itemTypes.size());
		switch (type) {
			case SETTING_ABOUT_ME:
				bindTitleItem(holder, context.getResources().getString(R.string.setting_list_item_about));
				setHideMenuClick(holder.titleText);
				break;
			case SETTING_UPDATE:
				bindUpdateItem(holder);
				break;
			case SETTING_FEEDBACK:
				bindFeedbackItem(holder);
			default:
				break;
		}
	}

	private void setHideMenuClick(View titleText) {
		titleText.setOnClickListener(new HideMenuClickListener(this));
	}

	private void resetItemViews(ViewHolder holder) {
		holder.titleLayout.setVisibility(View.GONE);
		holder.titleText.setCompoundDrawables(null, null, null, null);
		// The title colour is reset here because bindTitleItem overrides it with a fixed colour
		// that would otherwise carry over to the next row type.
		holder.titleText.setTextColor(context.getResources().getColor(DMApplication.isDaytime() ? R.color.title_color_light : R.color.content_text_night));
		holder.horizontalDivider.setVisibility(View.GONE);
		holder.itemLayout.setVisibility(View.VISIBLE);
		holder.naviArrow.setVisibility(View.VISIBLE);
		holder.tipsText.setVisibility(View.VISIBLE);
		// Listeners are removed before any bind calls setChecked. This stops a recycled switch
		// from firing the listener of the row it showed before when its stored value is restored.
		holder.switchBox.setOnCheckedChangeListener(null);
		holder.switchBox.setOnClickListener(null);
		holder.switchBox.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.newDot.setVisibility(View.GONE);
		holder.itemDivider.setVisibility(View.GONE);
		holder.titleDivider.setVisibility(View.GONE);
	}

	private void bindAutoWeatherItem(ViewHolder holder) {
		holder.itemText.setText(R.string.setting_automsg_weather);
		holder.tipsText.setVisibility(View.VISIBLE);
		holder.tipsText.setText("主动播报天气情况");
		DMApplication.setAutoMsgSetting(1);
		holder.divider.setVisibility(View.GONE);
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		// The switch is checked before its listener is attached, so binding does not re-run
		// AutoSendWeatherListener.
		holder.switchBox.setChecked(DMApplication.isAutoMsgSend());
		holder.itemDivider.setVisibility(View.VISIBLE);
		holder.switchBox.setOnCheckedChangeListener(new AutoSendWeatherListener(this, holder));
	}

	/**
	 * Opens the type selector only while the stored auto message setting is 0; any other value
	 * leaves the selector closed.
	 */
	final void openAutoMsgTypeSelector() {
		if (DMApplication.getAutoMsgSetting() == 0) {
			Intent intent = new Intent(activity, SelectAutoMsgTypePopActivity.class);
			activity.startActivity(intent);

		}
	}

	private void bindNetItem(ViewHolder holder) {
		holder.itemText.setText(R.string.setting_list_item_net);
		holder.tipsText.setVisibility(View.GONE);
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		// The switch shows on only when mobile data is enabled and checkSimAndAirplaneState
		// returns false.
		boolean isNetworkOn = NetworkUtil.isDataNetworkEnabled(context)&& !NetworkUtil.checkSimAndAirplaneState(SimInfoManagerFactory.getInstance(), context);
		holder.switchBox.setChecked(isNetworkOn);
		holder.switchBox.setOnCheckedChangeListener(new NetCheckListener(this,holder));
		holder.itemDivider.setVisibility(View.VISIBLE);

	}

	/**
	 * Called by NetCheckListener. On a PlatformException it logs the error and opens the system
	 * network settings, so the user can change the setting by hand.
	 */
	void setNetworkEnabled(boolean isChecked) {
		try {
			if (isChecked) {
				NetworkUtil.turnOnNetwork(context);
			} else {
				NetworkUtil.setNetworkEnabled(context);
			}
		} catch (PlatformException e) {
			DMLog.logDebug(e.getLocalizedMessage());
			NetworkUtil.openNetworkSettings(context);
		}
	}

	private void bindFeedbackItem(ViewHolder holder) {
		holder.itemText.setText(R.string.settings_list_item_feedback);
		holder.tipsText.setVisibility(View.GONE);
		holder.itemDivider.setVisibility(View.VISIBLE);
	}

	private void bindCommonAddressItem(ViewHolder holder) {
		holder.itemLayout.setVisibility(View.GONE);
		holder.titleLayout.setVisibility(View.VISIBLE);
		holder.titleText.setText(R.string.setting_list_item_common_address);
		setIconDrawable(holder.titleText, R.drawable.map_characteristic);
	}

	private void bindNavigationItem(ViewHolder holder) {
		holder.itemLayout.setVisibility(View.GONE);
		holder.titleLayout.setVisibility(View.VISIBLE);
		holder.titleText.setText(R.string.settings_list_item_navisetting);
		holder.titleDivider.setVisibility(View.VISIBLE);
		setIconDrawable(holder.titleText, R.drawable.map_navigation);
	}

	private void bindTitleItem(ViewHolder holder, String text) {
		holder.itemLayout.setVisibility(View.GONE);
		holder.titleLayout.setVisibility(View.VISIBLE);
		holder.horizontalDivider.setVisibility(View.VISIBLE);
		holder.titleText.setText(text);
		holder.titleText.setTextColor(Color.parseColor("#7AB259"));
		holder.naviArrow.setVisibility(View.GONE);
	}

	private void setIconDrawable(TextView titleText, int id) {
		// mutate keeps the tint off the drawable shared through the resource cache, and wrap lets
		// DrawableCompat apply the tint on older API levels.
		Drawable d = DrawableCompat.wrap(context.getResources().getDrawable(id).mutate());
		DrawableCompat.setTintList(d, ColorStateList.valueOf(DMApplication.isDaytime()?Color.parseColor("#8a000000"):Color.parseColor("#b2ffffff")));
		// setCompoundDrawables draws using the drawable's own bounds, which start at zero size, so
		// the bounds must be set first or the icon does not show.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		titleText.setCompoundDrawables(d, null, null, null);
	}

	private void bindDataDownloadItem(ViewHolder holder) {
		holder.itemLayout.setVisibility(View.GONE);
		holder.titleLayout.setVisibility(View.VISIBLE);
		holder.titleText.setText(R.string.settings_list_item_datadownload);
		setIconDrawable(holder.titleText, R.drawable.av_downloaded);
		holder.titleDivider.setVisibility(View.VISIBLE);
		// The new dot shows only when shouldPromptWifi returns false. A fresh PoiFileScanner is
		// built on every bind of this row.
		if ((new PoiFileScanner(context)).shouldPromptWifi()) {
			holder.newDot.setVisibility(View.GONE);
		} else {
			holder.newDot.setVisibility(View.VISIBLE);
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.itemText = (TextView) view.findViewById(R.id.settingitemtext);
		holder.tipsText = (TextView) view.findViewById(R.id.tips);
		holder.switchBox = (CheckBox) view.findViewById(R.id.switchWidget);
		holder.divider = view.findViewById(R.id.divilImag);
		holder.naviArrow = (ImageView) view.findViewById(R.id.iv_NaviArrow);
		holder.newDot = (ImageView) view.findViewById(R.id.newDot);
		holder.itemLayout = view.findViewById(R.id.settings_item_layout);
		holder.horizontalDivider = (ImageView) view.findViewById(R.id.setting_item_horizontal_divider);
		holder.titleText = (TextView) view.findViewById(R.id.setting_item_title);
		holder.titleLayout = view.findViewById(R.id.setting_item_titleLayout);
		holder.titleDivider = (ImageView) view.findViewById(R.id.titledivider);
		holder.itemDivider = (ImageView) view.findViewById(R.id.itemdivider);
		return holder;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById. Of these fields, only
	 * switchBox is reachable from the listener classes.
	 */
	static class ViewHolder {
		private TextView itemText;
		private TextView tipsText;
		CheckBox switchBox;
		private View divider;
		private ImageView naviArrow;
		private ImageView newDot;
		private View itemLayout;
		private ImageView horizontalDivider;
		private TextView titleText;
		private View titleLayout;
		private ImageView titleDivider;
		private ImageView itemDivider;

		private ViewHolder() {
		}
	}

	private void bindMicroMsgItem(ViewHolder holder) {
		// Updated on every bind so MicroMsgCheckListener unchecks whichever switch currently shows
		// this row.
		micromsgSwitch = holder.switchBox;
		holder.tipsText.setText(context.getText(R.string.listenMicroMsg_Intro));
		// The saved preference is shown only while the service is listening; otherwise the switch
		// reads off, whatever value was saved.
		if (ListenMicroMsgService.isListening()) {
			boolean checked = settings.getBoolean("enablemicromsg", false);
			micromsgSwitch.setChecked(checked);
		} else {
			micromsgSwitch.setChecked(false);
		}
		holder.itemText.setText(context.getText(R.string.listenMicroMsg_title));
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		holder.switchBox.setOnCheckedChangeListener(micromsgListener);
		holder.itemDivider.setVisibility(View.VISIBLE);
	}

	private void bindAutoLaunchItem(ViewHolder holder) {
		holder.itemText.setText(R.string.bluetooth_ui_auto_open);
		holder.tipsText.setVisibility(View.GONE);
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);
		holder.itemDivider.setVisibility(View.VISIBLE);
		// Reads APP_AUTO_LAUNCH with a default of false, the same default AutoLaunchClickListener
		// uses.
		holder.switchBox.setChecked(settings.getBoolean("APP_AUTO_LAUNCH", false));
		DMLog.logDebug("get auto launch = " + settings.getBoolean("APP_AUTO_LAUNCH", false));

		holder.switchBox.setOnClickListener(new AutoLaunchClickListener(this));
	}

	private void bindBluetoothItem(ViewHolder holder) {

		holder.itemText.setText(R.string.blue_setting_1);
		holder.tipsText.setVisibility(View.GONE);
		holder.naviArrow.setVisibility(View.GONE);
		holder.switchBox.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);
		holder.itemDivider.setVisibility(View.VISIBLE);
		// Reflects the radio rather than a preference. BluetoothStateReceiver rebinds the list on
		// each state change, which keeps this value current.
		holder.switchBox.setChecked(isBluetoothOn());

		holder.switchBox.setOnClickListener(new BluetoothClickListener(this));
	}

	private void bindUpdateItem(ViewHolder holder) {
		StringBuilder text = new StringBuilder();
		// Example: when the data is ready, the tip reads the resource text followed by
		// 4.7.02_12248; otherwise it ends at 4.7.02.
		text.append(context.getString(R.string.settings_list_item_update_tips)).append("4.7.02");
		if (DMApplication.getInstance().isDataReady()) {
			text.append('_').append("12248");
		}
		holder.itemText.setText(R.string.settings_list_item_update);
		holder.tipsText.setText(text);
	}

	private void bindDisturbItem(ViewHolder holder) {
		holder.itemText.setText(R.string.settings_list_item_distrubeSetting);
		holder.tipsText.setText(R.string.disturb_setting_detail);
		holder.naviArrow.setVisibility(View.GONE);
		holder.divider.setVisibility(View.VISIBLE);
		holder.switchBox.setVisibility(View.VISIBLE);
		boolean isOn = modeController.isDisturbStateOn();
		holder.switchBox.setChecked(isOn);
		// Uses the shared disturbListener field. That field is initialised along with the other
		// field initialisers before the constructor body runs, despite its position at the end of
		// the file.
		holder.switchBox.setOnCheckedChangeListener(disturbListener);
		holder.itemDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts STATE_TURNING_ON as on, so the switch stays checked while the radio starts. A null
	 * adapter reads as off.
	 */
	final boolean isBluetoothOn() {
		boolean retValue = false;
		if (bluetoothAdapter != null) {
			if ((bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) || (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
				DMLog.logDebug("bluetooth state = " + bluetoothAdapter.getState());
				retValue = true;
			}
		}
		return retValue;
	}

	private void registerStateReceiver() {
		stateReceiver = new BluetoothStateReceiver(this);
		this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	/**
	 * Clears the field after unregistering, so a second call does nothing instead of throwing
	 * IllegalArgumentException.
	 */
	public void unregisterStateReceiver() {
		if (stateReceiver != null) {
			this.context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	private final OnCheckedChangeListener disturbListener = new DisturbCheckListener(this);

	@Override
	public boolean isEnabled(int position) {
		// The navigation, usual and About title rows are not clickable; with the current list
		// these are positions 0, 4 and 12. Each indexOf result is compared with position, and the
		// Integer is unboxed for the comparison.
		Integer des = itemTypes.indexOf(SETTING_NAVI_TITLE);
		if ((position == des) || (position == itemTypes.indexOf(SETTING_ABOUT_ME)) || (position == itemTypes.indexOf(SETTING_USUALTITLE))) {
			return false;
		}
		// All other rows defer to BaseAdapter, which returns true.
		return super.isEnabled(position);
	}

}
