package com.daldatec.netcontrol.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.daldatec.ContentServerTestBase;
import com.daldatec.netcontrol.control.action.CollectMusicListAction;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.UserDataManager;

import org.junit.Test;

/** A radio channel collected through CollectManager comes back in the user's favourites. */
public class CollectManagerTest extends ContentServerTestBase {
	private Integer collectCode;
	private ChannelList favourites;

	@Test
	public void collectedChannelIsListedInFavourites() throws Exception {
		CollectMusicListAction.CollectMusicListInformation info =
				CollectMusicListAction.createCollectMusicListAddInfor();
		info.userId = 20;
		info.listid = 5301;
		info.listsrc = 2;
		ControlManagerEngine.getInstance(app).getCollectManager().collectMusicList(
				new CollectMusicListAction(info) {
					@Override
					public void success(Object token, BaseObject object) {
						collectCode = object.getErrorCode();
					}

					@Override
					public void failure(Object token, int code, String message) {
						collectCode = code;
					}
				});
		waitFor(() -> collectCode != null);
		assertEquals(Integer.valueOf(0), collectCode);

		DataManagerEngine.getInstance(app).getUserDataManager().getUserCollectBroadcastAsync(20,
				new UserDataManager.UserCollectBroadcastListener() {
					@Override
					public void onGetUserCollectBroadcast(ChannelList channelList) {
						favourites = channelList;
					}
				});
		waitFor(() -> favourites != null);

		assertNotNull(favourites);
		assertEquals(1, favourites.getChannelList().size());
		assertEquals(5301, favourites.getChannelList().get(0).mListId);
		assertEquals("Beijing Traffic", favourites.getChannelList().get(0).mListName);
	}
}
