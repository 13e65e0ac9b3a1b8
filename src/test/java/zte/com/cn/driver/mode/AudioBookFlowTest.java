package zte.com.cn.driver.mode;

import org.junit.Test;

/**
 * Audio books with no listening history: the catalog, a category's books, a book's chapters, a chapter
 * played and the next one by voice; then a book found by search, and paused by voice.
 */
public class AudioBookFlowTest extends StartedProgram {

    @Test
    public void chapterOfACategoryBookPlays() throws Exception {
        // The command opens the catalog, and the mobile data warning is spoken first.
        host.feed("{\"domain\":\"cmd\",\"action\":\"cmd\",\"actionId\":\"129\",\"command\":\"audio book\",\"confidence\":5000}");
        await("TTS: Audio books use mobile data.", "SCREEN: AudioBookCatalogActivity");
        // the fourth category (novels) lists its books; the first, Three Kingdoms, lists its chapters
        host.feed("#item gridView 3");
        await("SCREEN: AudioBookRandomAlbumsActivity");
        // This gives the book list time to load before its first row is tapped.
        host.run(2000);
        host.feed("#item ximalaya_list 0");
        await("SCREEN: AudioBookRandomTrackListActivity");
        host.run(2000);
        // The chapter in the second row plays as 1101.wav.
        host.feed("#item ximalaya_track_list 1");
        await("PLAYER: /audio/1101.wav");
        host.feed(phrase("next chapter"));
        // await lists every PLAYER line so far, so 1101 must come before 1102.
        await("PLAYER: /audio/1101.wav", "PLAYER: /audio/1102.wav");
        // Two backs return to the catalog, where the search button is.
        host.feed("#back");
        host.run(1000);
        host.feed("#back");
        host.run(1000);
        host.feed("#tap searchImg");
        await("SCREEN: AudioBookSearchActivity");
        host.feed("#text et_search journey");
        // This gives the search results time to arrive before the first one is tapped.
        host.run(3000);
        host.feed("#item search_list 0");
        await("SCREEN: AudioBookSearchTrackListActivity", "PLAYER: /audio/1201.wav");
        // "pause" pauses the chapter that plays
        host.feed(phrase("pause"));
        await("PLAYER: /audio/1201.wav", "PLAYER: paused");
    }
}
