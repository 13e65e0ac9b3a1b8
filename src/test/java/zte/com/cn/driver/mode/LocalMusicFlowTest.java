package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * The phone's own songs: a song that isn't there; a singer's songs played, the next and previous
 * song, pause and resume, each said over the music; a song named in other letter case.
 */
public class LocalMusicFlowTest extends StartedProgram {

    @Override
    String[] onThePhone() {
        // Songs given as the phone's own; the singer search below finds both of them.
        return new String[] {"#song Yellow|Coldplay|Parachutes", "#song Clocks|Coldplay|A Rush of Blood"};
    }

    @Test
    public void singersSongsOnThePhoneArePlayedAndStepped() throws Exception {
        host.feed("{\"domain\":\"music\",\"action\":\"play\",\"confidence\":5000,\"object\":{\"song\":\"Nothing Here\"}}");
        await("TTS: No music found on this phone.");
        // The wake phrase comes before each new request once a reply has been spoken.
        host.feed(phrase("hello driver"));
        host.feed("{\"domain\":\"music\",\"action\":\"play\",\"confidence\":5000,\"object\":{\"singer\":\"Coldplay\"}}");
        // The player starts with Clocks, so next goes to Yellow and previous goes back to Clocks.
        await("SCREEN: MusicActivity", "PLAYER: Clocks.wav");
        host.feed(phrase("next song"));
        await("PLAYER: Clocks.wav", "PLAYER: Yellow.wav");
        host.feed(phrase("previous song"));
        await("PLAYER: Yellow.wav", "PLAYER: Clocks.wav");
        host.feed(phrase("pause"));
        // Each await repeats the lines before it, so the order of player events is checked, not
        // only their presence.
        await("PLAYER: Yellow.wav", "PLAYER: paused");
        host.feed(phrase("start playing"));
        await("PLAYER: Yellow.wav", "PLAYER: paused", "PLAYER: Clocks.wav");
        // a song named in other letter case than its title is found and played
        host.feed(phrase("hello driver"));
        host.feed("{\"domain\":\"music\",\"action\":\"play\",\"confidence\":5000,\"object\":{\"song\":\"yellow\"}}");
        await("PLAYER: paused", "PLAYER: Clocks.wav", "PLAYER: Yellow.wav");
    }
}
