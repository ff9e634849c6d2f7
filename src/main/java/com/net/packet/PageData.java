package com.net.packet;

import java.util.Vector;

/**
 * One page of the information list: its column (infoIndex, -1 until loaded), the position of its
 * first row, the server's row total and the ItemInfo rows.
 */
public final class PageData {
    public int infoIndex;
    public int beginPos;
    public int totalCount;
    public Vector items;

    public PageData() {
        this.infoIndex = -1;
        this.items = new Vector();
    }
}
