package zte.com.cn.driver.mode;

import static org.junit.Assert.assertTrue;

import com.daldatec.player.PlaylistPlayer;
import com.daldatec.player.download.DownloadInfo;
import com.daldatec.player.model.MediaKey;
import com.daldatec.util.StringHelper;

import zte.com.cn.driver.mode.controller.audio.MusicPlayerManager;

import org.junit.Test;

import java.io.File;

/**
 * Online music: a song not found; a singer's songs found on the content server, each downloaded into
 * the app's cache (its range request) and played, the next one, the previous one again from the
 * cache, pause, resume and stop by voice.
 */
public class MusicFlowTest extends StartedProgram {

    @Test
    public void singersSongsArePlayedAndStepped() throws Exception {
        host.feed("{\"domain\":\"music\",\"action\":\"play_online\",\"confidence\":5000,\"object\":{\"song\":\"No Such Tune\"}}");
        await("TTS: No songs found online.");
        host.feed(phrase("hello driver"));
        host.feed("{\"domain\":\"music\",\"action\":\"play_online\",\"confidence\":5000,\"object\":{\"singer\":\"Lin Yue\"}}");
        await("TTS: Online music uses mobile data.");
        host.feed(YES);
        await("SCREEN: MusicActivity", "SERVER: GET /audio/1001.wav bytes=0-");
        // the cache file of song 1001 (source 1): the track change cancels its download, so wait until
        // its download record shows it whole, as the player checks before it plays the cache
        String file = StringHelper.md5(new MediaKey(1001, 1).getKey());
        DownloadInfo record = new DownloadInfo(new File(PlaylistPlayer.getCachePath(), file).getPath());
        long deadline = System.currentTimeMillis() + 40000;
        // A total of zero means the record has nothing yet; the loop waits for a total and a
        // current size that reaches it.
        while (record.getTotalSize() == 0 || record.getCurrentSize() < record.getTotalSize()) {
            // The deadline is wall-clock time, at most 40 s, because the download runs in real
            // time.
            assertTrue("not cached: song 1001", System.currentTimeMillis() < deadline);
            host.run(200);
            record.load();
        }
        host.feed(phrase("next song"));
        await("SERVER: GET /audio/1002.wav bytes=0-");
        host.feed(phrase("previous song"));
        // Played from the cache, the player prints the cache file's name instead of the server
        // path.
        String cached = "PLAYER: " + file;
        await(cached);
        // the song's position is told apart from its length (the player screen shows both)
        host.run(2000);
        MusicPlayerManager music = MusicPlayerManager.getInstance();
        // Fails if the position reported is the song's length.
        assertTrue("position " + music.getCurrentPosition() + " of " + music.getDuration(),
                music.getCurrentPosition() < music.getDuration());
        host.feed(phrase("pause"));
        await(cached, "PLAYER: paused");
        host.feed(phrase("start playing"));
        await("PLAYER: paused", cached);
        host.feed(phrase("stop music"));
        await("PLAYER: paused", "PLAYER: stopped");
    }
}
