/*
 * Read-only layout data of a card's summary row.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import java.util.List;

/**
 * A card's summary row: its items, where they sit ("left", "right", else centred) and the gap
 * between two items in percent of the width left over.
 */
public class Summary {
    private List<Items> items;
    private String layout;
    /**
     * A whole percent; the default 0 leaves no gap between items.
     */
    private int interval;

    public List<Items> getItems() {
        return items;
    }

    public String getLayout() {
        return layout;
    }

    public int getInterval() {
        return interval;
    }
}
