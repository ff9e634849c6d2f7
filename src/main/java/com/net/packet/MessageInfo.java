package com.net.packet;

import java.util.LinkedList;

public final class MessageInfo
{
    public int id;
    public String text;
    public String name;
    public LinkedList items;
    
    /**
     * name and items start empty; text stays null until assigned.
     */
    public MessageInfo() {
        this.name = "";
        this.items = new LinkedList();
    }
}
