package com.net.packet;

/**
 * The account as the auth server describes it, filled key by key from its reply.
 */
public final class AccountInfo {
    public int authId;
    public int session;
    public int userId;
    public int group;
    public String groupName;
    public int online;
    public int maxOnline;
    public String description;
    public int org;
    public String orgName;
    public int product;
    public int subProduct;
    public String productName;
    public String version;
    public String tradeTime;
    public String upgradeAddress;
    public String minVersion;
    public String tradeType;
    public String tradeToken;
    public String validDays;
    public String phone;
    public String serverVersion;
    public String channel;
    public String channelName;
}
