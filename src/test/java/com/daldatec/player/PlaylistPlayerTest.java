package com.daldatec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldatec.ContentServerTestBase;
import com.daldatec.player.model.MediaKey;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.PlayMode;
import com.daldatec.player.model.Song;
import com.daldatec.util.StringHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistPlayerTest extends ContentServerTestBase {

	@Test
	public void songIsResolvedDownloadedIntoTheCacheAndPlayed() throws Exception {
		// the simulated platform player accepts any source, 8 s long, prepared at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		final List<ShadowMediaPlayer> engines = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> engines.add(shadow));
		final List<Integer> states = new ArrayList<Integer>();

		PlaylistPlayer player = new PlaylistPlayer(app);
		player.addListener(new PlaylistPlayer.PlayerListener() {
			public void onPrepared() {
			}

			public void onProgress(int phase, int value) {
				if (phase == 2) {
					states.add(value);
				}
			}

			public void onError(PlayerError error, String errorName) {
				states.add(-1);
			}
		});
		Song song = new Song();
		song.id = 1008;
		song.src = 1;
		song.name = "Short Jingle";
		PlayList list = new PlayList("test");
		list.addSong(song);
		player.setPlaylistAndRepeat(list, 0, PlayMode.REPEAT_ALL);
		waitFor(() -> states.contains(PlayerState.PLAYING.ordinal()) || states.contains(-1));

		assertTrue(states.toString(), states.contains(PlayerState.PLAYING.ordinal()));
		// the URL came from /Music/getMusicUrl, the bytes from a range request into the cache
		List<String> log = server.getRequestLog();
		assertTrue(log.toString(), log.contains("GET /app/Api/Music/getMusicUrl"));
		assertTrue(log.toString(), log.contains("GET /audio/1008.wav bytes=0-"));
		File cached = new File(PlaylistPlayer.getCachePath(),
				StringHelper.md5(new MediaKey(1008, 1).getKey()));
		assertEquals(44 + 8 * 8000, cached.length());
		assertNotNull(engines.isEmpty() ? null : engines.get(engines.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, engines.get(engines.size() - 1).getState());
		player.release();
	}
}
