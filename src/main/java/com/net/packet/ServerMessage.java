package com.net.packet;

/**
 * A message from the message centre or a push, as the message store keeps it. type is 1 for an
 * alert notice and 2 for any other message.
 */
public final class ServerMessage {
    public int type;
    public int infoId;
    public String titles;
    public String content;
    public String createTime;
    public String infoType;

    public ServerMessage(int type, int infoId, String titles, String content, String createTime, String infoType) {
        this.type = type;
        this.infoId = infoId;
        this.titles = titles;
        this.content = content;
        this.createTime = createTime;
        this.infoType = infoType;
    }
}
