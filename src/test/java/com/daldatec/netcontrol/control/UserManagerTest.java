/*
 * Exercises user-side network calls against the test server. It checks how a refused login's code
 * is mapped, that the maker-channel and bound-device requests each hit their own path, that
 * NetWorkAsyncTask hands a parsed list to its listener, and that HttpCache returns a stored entry.
 * The asynchronous tests set fields from callbacks, poll with waitFor until those fields change,
 * and then assert.
 */
package com.daldatec.netcontrol.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldatec.ContentServerTestBase;
import com.daldatec.netcontrol.control.action.LoginAction;
import com.daldatec.netcontrol.http.HttpCache;
import com.daldatec.netcontrol.model.DaldatecDeviceList;
import com.daldatec.netcontrol.model.LoginUserDetail;
import com.daldatec.netcontrol.model.MakerChannelList;
import com.daldatec.netcontrol.model.POIList;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.netcontrol.net.UserDataManager;

import org.junit.Test;

public class UserManagerTest extends ContentServerTestBase {
	/**
	 * Boxed and null until a callback runs, so waitFor can tell no answer apart from code 0. A
	 * wrong success stores 0 and fails the assertion instead of hanging.
	 */
	private Integer failureCode;
	private boolean makersAnswered;
	private boolean devicesAnswered;
	private POIList placesAnswered;

	@Test
	public void refusedLoginMapsServerCodeToAuthorizationFailure() throws Exception {
		// a device login without a device id: the server refuses it
		LoginAction.LoginInformation info = LoginAction.createLoginInformation();
		info.usertype = 8;
		info.username = "";
		ControlManagerEngine.getInstance(app).getUserManager().login(new LoginAction(info) {
			@Override
			public void success(Object token, LoginUserDetail object) {
				failureCode = 0;
			}

			@Override
			public void failure(Object token, int code, String message) {
				failureCode = code;
			}
		});
		waitFor(() -> failureCode != null);

		// retcode 10200 (>= 10200) becomes -905
		assertEquals(Integer.valueOf(-905), failureCode);
	}

	@Test
	public void makerChannelsAndDevicesAskTheirOwnRequests() throws Exception {
		UserDataManager users = DataManagerEngine.getInstance(app).getUserDataManager();
		users.getMakerChannelListAsync(1, new UserDataManager.MakerListListener() {
			@Override
			public void onGetMakerChannelList(MakerChannelList makerChannelList) {
				makersAnswered = true;
			}
		});
		users.getUserBindedDeviceAsync(1, new UserDataManager.UserDeviceListener() {
			@Override
			public void onGetUserBinedDevices(DaldatecDeviceList daldatecDeviceList) {
				devicesAnswered = true;
			}
		});
		// Both flags are required because the two requests complete independently.
		waitFor(() -> makersAnswered && devicesAnswered);

		assertTrue(makersAnswered && devicesAnswered);
		// The request log is matched as text, so the path only has to appear somewhere in it.
		assertTrue(server.getRequestLog().toString().contains("/Square/makers"));
		assertTrue(server.getRequestLog().toString().contains("/User/deviceInfo"));
	}

	@Test
	public void collectedPlacesReachTheListener() {
		// the list as parsed from the collected-places request, handed back on the main thread
		POIList places = new POIList();
		// The anonymous subclass exposes onPostExecute through finish, so the result reaches the
		// listener without any background work.
		var task = new NetWorkAsyncTask<UserDataManager.UserCollectPOIListener, POIList>(app,
				new UserDataManager.UserCollectPOIListener() {
					@Override
					public void onGetUserCollectPOIListener(POIList channel) {
						placesAnswered = channel;
					}
				}, NetWorkAsyncTask.DATA_TYPE_USER_COLLECT_POI, null) {
			void finish(POIList result) {
				onPostExecute(result);
			}
		};
		task.finish(places);

		// assertSame checks that the listener received this very instance.
		assertSame(places, placesAnswered);
	}

	@Test
	public void httpCacheMadeByItsPublicConstructorKeepsAnEntry() {
		HttpCache<POIList> cache = new HttpCache<POIList>();
		POIList places = new POIList();
		// The key is the whole URL, including its query string.
		cache.put("http://127.0.0.1/Api/Poi/getPoi?uid=1", places);

		assertSame(places, cache.get("http://127.0.0.1/Api/Poi/getPoi?uid=1"));
	}
}
