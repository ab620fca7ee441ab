/*
 * Tests HistoryManager's search history, which is kept per history type in LitePal's database.
 * Each test initializes LitePal against the Robolectric application, then saves words through
 * saveHistory and reads them back newest first with getHistory.
 */
package com.torvenia.mysz.utils.sql;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    private final HistoryManager history = HistoryManager.getInstance();

    @Before
    public void setUp() {
        // LitePal needs a context before HistoryManager touches its tables.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keepsTheEightNewestWordsOfATypeAndMovesARepeatedWordToTheTop() throws Exception {
        // Nine words are saved, w1 to w9; the 2 ms sleeps keep consecutive saves out of the same
        // millisecond.
        for (int i = 1; i <= 9; i++) {
            history.saveHistory(HistoryManager.HOME_HISTORY, "w" + i);
            Thread.sleep(2);
        }
        // Saving w2 again moves it to the top. Only eight words are kept, so w1 drops out: w2, w9
        // … w3.
        history.saveHistory(HistoryManager.HOME_HISTORY, "w2");
        history.saveHistory(HistoryManager.SMALL_HISTORY, "video");
        assertEquals(Arrays.asList("w2", "w9", "w8", "w7", "w6", "w5", "w4", "w3"), history.getHistory(HistoryManager.HOME_HISTORY));
        // The SMALL_HISTORY type is kept apart from the home words.
        assertEquals(Arrays.asList("video"), history.getHistory(HistoryManager.SMALL_HISTORY));
    }

    @Test
    public void clearingATypeLeavesTheOthers() {
        history.saveHistory(HistoryManager.HOME_HISTORY, "news");
        history.saveHistory(HistoryManager.ORIGINALITY_HISTORY, "cup");
        // Deleting the home type empties only that type.
        history.deleteHistory(HistoryManager.HOME_HISTORY);
        assertTrue(history.getHistory(HistoryManager.HOME_HISTORY).isEmpty());
        assertEquals(Arrays.asList("cup"), history.getHistory(HistoryManager.ORIGINALITY_HISTORY));
    }
}
