/*
 * Checks with Robolectric that the channel store's two write calls each replace the contents of
 * their own table. Each call writes the chosen channels (selected 1) and the other channels
 * (selected 0), numbering each group from orderId 0 in the order given. It also checks that the
 * second-level table stays apart from the first. setUp gives every test a fresh store on the test
 * application, and rows are read back as string maps through listCache and listSecondCache, using
 * a where clause and its arguments.
 */
package com.torvenia.mysz.activity.channel.sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {
    private ChannelDao dao;

    @Before
    public void setUp() {
        dao = new ChannelDao(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds channels whose id is the hash code of the name, so equal names always get equal ids.
     */
    private static List<ChannelItem> items(String... names) {
        List<ChannelItem> out = new ArrayList<>();
        for (String n : names) {
            ChannelItem item = new ChannelItem();
            item.id = n.hashCode();
            item.name = n;
            out.add(item);
        }
        return out;
    }

    /**
     * Flattens each row to "orderId:name", such as 0:本地, so one assertion checks both the order
     * number and the name, in row order.
     */
    private static List<String> names(List<Map<String, String>> rows) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> row : rows) out.add(row.get("orderId") + ":" + row.get("name"));
        return out;
    }

    @Test
    public void feedTableKeepsTheChosenAndTheOtherChannelsEachInTheirOwnOrder() {
        // This row must not survive the rewrite: the total of 5 checked below counts only the two
        // chosen channels and the three others.
        dao.addCache(items("old"));
        dao.clearFeedTable(items("本地", "要闻"), items("体育", "财经", "科技"));
        assertEquals(Arrays.asList("0:本地", "1:要闻"), names(dao.listCache("selected = ?", new String[]{"1"})));
        assertEquals(Arrays.asList("0:体育", "1:财经", "2:科技"), names(dao.listCache("selected = ?", new String[]{"0"})));
        assertEquals(5, dao.listCache(null, null).size());
    }

    @Test
    public void secondLevelChannelsGoToTheirOwnTable() {
        dao.addCache(items("本地"));
        List<ChannelItem> chosen = items("美食", "旅游"), others = items("汽车");
        dao.clearSecondFeedTable(chosen, others);
        // Writing the same lists twice still leaves one row per channel, which shows the call
        // replaces the table instead of adding to it.
        dao.clearSecondFeedTable(chosen, others);
        assertEquals(Arrays.asList("0:美食", "1:旅游"), names(dao.listSecondCache("selected = ?", new String[]{"1"})));
        assertEquals(Arrays.asList("0:汽车"), names(dao.listSecondCache("selected = ?", new String[]{"0"})));
        // the first-level table is left as it was
        assertEquals(Arrays.asList("0:本地"), names(dao.listCache(null, null)));
    }
}
