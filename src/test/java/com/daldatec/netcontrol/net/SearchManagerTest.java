package com.daldatec.netcontrol.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldatec.ContentServerTestBase;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SearchBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SearchManagerTest extends ContentServerTestBase {

	@Test
	public void songSearchIsParsedIntoMusic() throws Exception {
		final SearchBase[] result = new SearchBase[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "lin yue");
		params.put("stype", "1");
		params.put("last_data_id", "0");
		params.put("count", "2");
		DataManagerEngine.getInstance(app).getSearchManager().getSearchListAsync(
				new SearchManager.SearchListListener() {
					@Override
					public void onGetSearchList(SearchBase search) {
						result[0] = search;
					}
				}, params, 0);
		waitFor(() -> result[0] != null);

		assertNotNull(result[0]);
		assertEquals(0, result[0].getErrorCode());
		// three songs match, a page of two comes back
		assertEquals(2, result[0].getDatas().size());
		Music first = (Music) result[0].getDatas().get(0);
		assertEquals(1001, first.mId);
		assertEquals("Morning Road", first.mName);
		assertEquals("Lin Yue", first.mSinger);
		assertEquals(192000, first.mDuration);
		assertTrue(first.mUrl.startsWith(server.url()));
	}
}
