package com.net.packet;

/**
 * One server from the auth reply's list: name for the user, address, ports, kind ("QT" quote,
 * "TD" trade, ...), area and load figures as the server sent them.
 */
public final class StockItem {
    public String name;
    public String ip;
    public String port;
    public String backupPort;
    public String kind;
    public String area;
    public String load;
    public String capacity;
}
