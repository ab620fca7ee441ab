/*
 * Reads and replaces the second-level channel lists through a single ChannelDao, built from the
 * helper's context on first use. The instance is process-wide, so the helper given to later
 * getManage calls is ignored. Rows arrive as string maps, are converted to ChannelItem, and are
 * then ordered by orderId.
 */
package com.torvenia.mysz.activity.channel.sort;

import com.torvenia.mysz.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The user's second-level channels as stored by ChannelDao in table channel_second: the chosen
 * ones (selected 1) and the others (selected 0), each in their stored order.
 */
public class ChannelManage {
    private static ChannelManage channelManage;
    private ChannelDao channelDao;

    private ChannelManage(OpenHelper helper) {
        channelDao = new ChannelDao(helper.getContext());
    }

    /**
     * synchronized, so two concurrent first calls cannot build two instances.
     */
    public static synchronized ChannelManage getManage(OpenHelper helper) {
        if (channelManage == null) {
            channelManage = new ChannelManage(helper);
        }
        return channelManage;
    }

    /** The chosen second-level channels. */
    public List<ChannelItem> getUserSecondChannel() {
        return readSecond("1");
    }

    /** The second-level channels not chosen. */
    public List<ChannelItem> getOtherSecondChannel() {
        return readSecond("0");
    }

    /**
     * Replaces the stored second-level channels by these two lists, in their order.
     */
    public void deleteAllSecondChannel(List<ChannelItem> userList, List<ChannelItem> otherList) {
        channelDao.clearSecondFeedTable(userList, otherList);
    }

    private ArrayList<ChannelItem> readSecond(String selected) {
        // The selected value is bound as a query argument, "1" for chosen and "0" for the others.
        List<Map<String, String>> rows = channelDao.listSecondCache("selected = ?", new String[]{selected});
        ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
        for (Map<String, String> row : rows) {
            ChannelItem item = new ChannelItem();
            // Keys read are id, name, orderId, selected, nodetype and url. Missing or non-numeric
            // numbers become 0 through toInt.
            item.id = toInt(row.get("id"));
            item.name = row.get("name");
            item.orderId = toInt(row.get("orderId"));
            item.selected = toInt(row.get("selected"));
            item.NodeType = toInt(row.get("nodetype"));
            item.Url = row.get("url");
            list.add(item);
        }
        // Collections.sort is stable, so rows with equal orderId keep the order the DAO returned.
        // For example, orderIds 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(list, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem a, ChannelItem b) {
                // Compares explicitly rather than subtracting, which could overflow for values far
                // apart.
                return a.orderId < b.orderId ? -1 : (a.orderId == b.orderId ? 0 : 1);
            }
        });
        return list;
    }

    /**
     * A null value also makes parseInt throw, so null becomes 0 as well.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
