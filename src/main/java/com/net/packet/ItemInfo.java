/*
 * Holds a name, a description and four edge ints; the strings start empty rather than null.
 */
package com.net.packet;

public final class ItemInfo
{
    public String name;
    public String description;
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public ItemInfo() {
        this.name = "";
        this.description = "";
    }
}
