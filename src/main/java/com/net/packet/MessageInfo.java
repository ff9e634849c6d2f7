package com.net.packet;

import java.util.LinkedList;

public final class MessageInfo
{
    public int total;
    public String typeId;
    public String name;
    public LinkedList messages;
    
    /**
     * name and messages start empty; typeId stays null until assigned.
     */
    public MessageInfo() {
        this.name = "";
        this.messages = new LinkedList();
    }
}
