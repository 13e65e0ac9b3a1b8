/*
 * Wraps device-related server calls behind a lazily created singleton that keeps the first Context
 * it is given and a ServiceClient built from it. Methods come in two styles. Getters call a
 * ServiceClient fetch method or a GetRequest and return the parsed model on the calling thread.
 * The fetch…Async methods put request parameters into a HashMap, wrap them with a typed callback
 * and a numeric request code in a NetWorkAsyncTask, submit it through TaskExecutor and return the
 * task. Each abstract callback class fixes the first type argument of the task that uses it.
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import com.daldatec.netcontrol.model.Activities;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.DeviceCloseList;
import com.daldatec.netcontrol.model.DeviceTagList;
import com.daldatec.netcontrol.model.LocalDeviceList;
import com.daldatec.netcontrol.model.LoveAlertList;
import com.daldatec.netcontrol.model.MessageList;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.ParentTagList;
import com.daldatec.netcontrol.model.DaldatecDevice;
import com.daldatec.netcontrol.model.SimpleAlertList;
import com.daldatec.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.netcontrol.parser.ActivitiesParser;
import com.daldatec.netcontrol.parser.DeviceCloseListParser;
import com.daldatec.netcontrol.parser.MessageListParser;
import com.daldatec.netcontrol.utils.UrlConfig;
import com.daldatec.util.StringHelper;
import com.daldatec.util.TaskExecutor;

import java.util.HashMap;
import java.util.List;

public final class DeviceApi {
	private static DeviceApi instance;
	private Context context;
	private ServiceClient apiClient;

	private DeviceApi() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still yield one instance; the context
	 * passed on later calls is ignored because the one captured first stays in use.
	 */
	protected static synchronized DeviceApi getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceApi(context);
		}
		return instance;
	}

	private DeviceApi(Context context) {
		apiClient = new ServiceClient(context);
		this.context = context;
	}

	/**
	 * Runs the lookup on the calling thread and returns whatever fetchDeviceByMac yields, without
	 * checking the address or the result.
	 */
	private DaldatecDevice getDaldatecDevice(String macAddr) {
		DaldatecDevice daldatecDevice = apiClient.fetchDeviceByMac(macAddr);
		return daldatecDevice;
	}

	private NetWorkAsyncTask<DeviceCallback, DaldatecDevice> fetchDeviceAsync(
			String deviceMac, DeviceCallback deviceCallback) {
		final HashMap<String, String> params = new HashMap<String, String>();
		// The address goes under "macaddr", the same name RequestKeys holds; the task receives
		// this map together with the callback and its request code.
		params.put("macaddr", deviceMac);
		NetWorkAsyncTask<DeviceCallback, DaldatecDevice> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.DeviceCallback, DaldatecDevice>(
				context, deviceCallback, 61,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;

	}

	/**
	 * Joins the addresses into one string with StringHelper.join and sends it in a single call, so
	 * one request covers every device in the list.
	 */
	private SimpleDaldatecDeviceList getSimpleDevices(List<String> devices) {
		String devicesStr = StringHelper.join(devices);
		SimpleDaldatecDeviceList daldatecDeviceList = apiClient
				.fetchMacBindMessages(devicesStr);
		return daldatecDeviceList;
	}

	private NetWorkAsyncTask<SimpleDeviceCallback, SimpleDaldatecDeviceList> fetchSimpleDevicesAsync(
			List<String> devices, SimpleDeviceCallback deviceCallback) {
		String devicesStr = StringHelper.join(devices);
		HashMap<String, String> params = new HashMap<String, String>();
		// The joined addresses travel as one value under the plural key "macaddrs" rather than as
		// one entry per device.
		params.put("macaddrs", devicesStr);
		NetWorkAsyncTask<SimpleDeviceCallback, SimpleDaldatecDeviceList> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.SimpleDeviceCallback, SimpleDaldatecDeviceList>(
				context, deviceCallback, 67,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class SimpleDeviceCallback {
		public abstract void onResult();
	}

	private DeviceTagList getDeviceTags() {
		DeviceTagList tagList = apiClient.fetchDeviceTags();
		return tagList;
	}

	/**
	 * The gateway string goes straight to fetchDeviceList; the async counterpart below sends the
	 * same value under "router_macaddr".
	 */
	private LocalDeviceList getLocalDevices(String gateway) {
		LocalDeviceList deviceList = apiClient.fetchDeviceList(gateway);
		return deviceList;
	}

	private NetWorkAsyncTask<LocalDeviceCallback, LocalDeviceList> fetchLocalDevicesAsync(
			String gateway, LocalDeviceCallback localDeviceCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("router_macaddr", gateway);
		NetWorkAsyncTask<LocalDeviceCallback, LocalDeviceList> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.LocalDeviceCallback, LocalDeviceList>(
				context, localDeviceCallback, 93,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class LocalDeviceCallback {
		public abstract void onResult();
	}

	/**
	 * Passes null instead of a parameter map, so this method adds no request parameters; the
	 * result is typed DeviceTagList while the callback type is DeviceCallback.
	 */
	private NetWorkAsyncTask<DeviceCallback, DeviceTagList> fetchDeviceTagsAsync(
			DeviceCallback deviceCallback) {
		NetWorkAsyncTask<DeviceCallback, DeviceTagList> netWorkAsyncTask = new NetWorkAsyncTask<DeviceCallback, DeviceTagList>(
				context, deviceCallback,
				62, null);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	/**
	 * Like the tag request, this sends no parameter map and differs by request code and result
	 * type.
	 */
	private NetWorkAsyncTask<ParentTagCallback, ParentTagList> fetchParentTagsAsync(
			ParentTagCallback deviceCallback) {
		NetWorkAsyncTask<ParentTagCallback, ParentTagList> netWorkAsyncTask = new NetWorkAsyncTask<ParentTagCallback, ParentTagList>(
				context, deviceCallback,
				57, null);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class ParentTagCallback {
		public abstract void onResult();
	}

	private NetWorkAsyncTask<InfoCallback, BaseObject> fetchDeviceInfoAsync(
			String macAddr, InfoCallback infoCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		NetWorkAsyncTask<InfoCallback, BaseObject> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.InfoCallback, BaseObject>(
				context, infoCallback, 64,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class InfoCallback {
		public abstract void onResult();
	}

	/**
	 * Sends the device address and the key index; String.valueOf turns an index of 2 into "2".
	 */
	private NetWorkAsyncTask<ChannelCallback, ChannelList> fetchChannelsAsync(
			String macAddr, int index, ChannelCallback channelCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		params.put("keyindex", String.valueOf(index));
		NetWorkAsyncTask<ChannelCallback, ChannelList> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.ChannelCallback, ChannelList>(
				context, channelCallback, 
				68, params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	/**
	 * Synchronous form taking the same address and index, delegated to fetchRecommendLists.
	 */
	private ChannelList getChannelList(String macAddr, int index) {
		ChannelList channelList = apiClient.fetchRecommendLists(macAddr, index);
		return channelList;
	}

	/**
	 * Takes only a callback and sends no parameter map.
	 */
	private NetWorkAsyncTask<StatusCallback, BaseObject> fetchDeviceStatusAsync(
			StatusCallback statusCallback) {
		NetWorkAsyncTask<StatusCallback, BaseObject> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.StatusCallback, BaseObject>(
				context, statusCallback, 63, null);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;

	}

	public static abstract class ChannelCallback {
		public abstract void onResult();
	}

	public static abstract class StatusCallback {
		public abstract void onResult();
	}

	/**
	 * Builds the same two parameters as fetchChannelsAsync, "macaddr" and "keyindex", but under
	 * its own request code and with a BaseObject result.
	 */
	private NetWorkAsyncTask<KeyStatusCallback, BaseObject> fetchKeyStatusAsync(
			String macAddr, int index, KeyStatusCallback keyStatusCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		params.put("keyindex", String.valueOf(index));
		NetWorkAsyncTask<KeyStatusCallback, BaseObject> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.KeyStatusCallback, BaseObject>(
				context, keyStatusCallback, 69,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class KeyStatusCallback {
		public abstract void onResult();
	}

	public static abstract class ItemCallback {
		public abstract void onResult();
	}

	private static void reset() {

	}

	private NetWorkAsyncTask<MusicCallback, Music> fetchMusicAsync(
			List<String> devices, MusicCallback musicCallback) {
		// All addresses are joined into one "macaddrs" value, as in fetchSimpleDevicesAsync.
		String devicesStr = StringHelper.join(devices);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddrs", devicesStr);
		NetWorkAsyncTask<MusicCallback, Music> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.MusicCallback, Music>(
				context, musicCallback, 92, params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class MusicCallback {
		public abstract void onResult();
	}

	/**
	 * Delegates to fetchAlarms on the calling thread and returns its list unchanged.
	 */
	private LoveAlertList getLoveAlerts(String macAddr) {
		LoveAlertList alertList = apiClient.fetchAlarms(macAddr);
		return alertList;
	}

	private LoveAlertList getLoveAlertList(String macAddr) {
		LoveAlertList alertList = apiClient.fetchAlarms(macAddr);
		return alertList;
	}

	/**
	 * Reads the device's alert list through fetchRecipeLists and returns it as a SimpleAlertList.
	 */
	private SimpleAlertList getSimpleAlerts(String device) {
		SimpleAlertList alertList = apiClient.fetchRecipeLists(device);
		return alertList;
	}

	/**
	 * Unlike the getters above, builds its own URL and calls GetRequest directly with
	 * DeviceCloseListParser.
	 */
	private DeviceCloseList getAutoCloseDevices(String macAddr) {
		DeviceCloseList closeList = new DeviceCloseList();
		// The endpoint is base URL, then API path, then the fixed route; String.valueOf turns a
		// null base URL into the text "null" instead of throwing.
		String url = new StringBuilder(String.valueOf(UrlConfig.getBaseUrl()))
				.append(UrlConfig.getApiPath()).append("/Device/getAutocloses").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		// A new, empty DeviceCloseList goes to execute along with the parser and parameters; the
		// result is cast back, and the cast throws ClassCastException if execute returns any other
		// type.
		return (DeviceCloseList) apiClient.new GetRequest<>().execute(url,
				new DeviceCloseListParser(), params, closeList);
	}

	/**
	 * Same pattern against the activity-by-type route, sending the integer type as text under
	 * "type".
	 */
	private Activities getActivities(int vtype) {
		Activities activities = new Activities();
		String url = new StringBuilder(String.valueOf(UrlConfig.getBaseUrl()))
				.append(UrlConfig.getApiPath()).append("/Activity/getActivitybyType").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(vtype));
		return (Activities) apiClient.new GetRequest<>().execute(url,
				new ActivitiesParser(), params, activities);
	}

	/**
	 * Fetches one page of messages for a device and user; for uid 42 and page 3 the parameters are
	 * the macaddr, uid "42" and page "3".
	 */
	private MessageList getMessages(String macAddr, long uid, int page) {
		MessageList messageList = new MessageList();
		String url = new StringBuilder(String.valueOf(UrlConfig.getBaseUrl()))
				.append(UrlConfig.getApiPath()).append("/News/newsLists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		params.put("uid", String.valueOf(uid));
		params.put("page", String.valueOf(page));
		// MessageListParser reads the "data" array of the response into the list's messages.
		return (MessageList) apiClient.new GetRequest<>().execute(url,
				new MessageListParser(), params, messageList);
	}

	private NetWorkAsyncTask<RemindCallback, BaseObject> fetchRemindAsync(
			String macAddr, int remindId, int remindCat,
			RemindCallback deviceCallback) {
		// Sends the address plus the remind id and category, each converted to text with
		// String.valueOf.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macAddr);
		params.put("remindId", String.valueOf(remindId));
		params.put("remindCat", String.valueOf(remindCat));
		NetWorkAsyncTask<RemindCallback, BaseObject> netWorkAsyncTask = new NetWorkAsyncTask<DeviceApi.RemindCallback, BaseObject>(
				context, deviceCallback, 66,
				params);
		TaskExecutor.execute(netWorkAsyncTask);
		return netWorkAsyncTask;
	}

	public static abstract class RemindCallback {
		public abstract void onResult();
	}

	/**
	 * Shared by fetchDeviceAsync and fetchDeviceTagsAsync; it is the only callback in this class
	 * that also declares onError, so subclasses must implement both methods.
	 */
	public static abstract class DeviceCallback {
		public abstract void onResult();

		public abstract void onError();
	}

	public static abstract class AlertCallback {
		public abstract void onResult();
	}

	public static abstract class MessageCallback {
		public abstract void onResult();
	}
}
