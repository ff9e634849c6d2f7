package com.net.packet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The quote server's answer to the login (command 2). This class defines its layout: int
 * clientId, int serverId, byte n, n MapInfo records, byte m, m LabelData tabs.
 */
public final class LoginReply {
    public int clientId;
    public int serverId;
    public MapInfo[] marketData;
    public LabelData[] tabs;

    public final boolean read(DataInputStream stream) {
        try {
            this.clientId = stream.readInt();
            this.serverId = stream.readInt();
            int count = stream.readByte() & 0xFF;
            this.marketData = new MapInfo[count];
            for (int i = 0; i < count; i++) {
                this.marketData[i] = new MapInfo();
                this.marketData[i].read(stream);
            }
            count = stream.readByte() & 0xFF;
            this.tabs = new LabelData[count];
            for (int i = 0; i < count; i++) {
                this.tabs[i] = new LabelData();
                this.tabs[i].read(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
