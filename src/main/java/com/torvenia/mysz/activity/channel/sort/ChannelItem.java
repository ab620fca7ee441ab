package com.torvenia.mysz.activity.channel.sort;

/**
 * One channel tab: its id, name, place in the list (orderId), whether the user has it among his
 * channels (selected 1) or among the others (0), its node type and url.
 */
public class ChannelItem {
    public int id;
    public String name;
    public int orderId;
    public int selected;
    public String Url;
    public int NodeType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getNodeType() {
        return NodeType;
    }

    public String getUrl() {
        return Url;
    }
}
