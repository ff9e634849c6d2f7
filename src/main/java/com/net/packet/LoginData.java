package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the quote login (command 2). This class defines its layout, 62 fixed bytes and the
 * lists: byte[20] user, byte[20] password, int product, int subProduct, int session, int userId,
 * int authId (the last five from the auth reply), byte marketCount, marketCount shorts, byte
 * groupCount, groupCount GroupEntry records.
 */
public final class LoginData extends PacketWriter {
    public byte[] user;
    public byte[] password;
    public int product;
    public int subProduct;
    public int session;
    public int userId;
    public int authId;
    public byte marketCount;
    public short[] markets;
    public byte groupCount;
    public GroupEntry[] groups;

    public LoginData() {
        this.user = new byte[20];
        this.password = new byte[20];
    }

    @Override
    public final void writeTo(DataOutputStream stream) {
        try {
            stream.write(this.user);
            stream.write(this.password);
            stream.writeInt(this.product);
            stream.writeInt(this.subProduct);
            stream.writeInt(this.session);
            stream.writeInt(this.userId);
            stream.writeInt(this.authId);
            stream.writeByte(this.marketCount);
            for (int i = 0; i < this.marketCount; i++) {
                stream.writeShort(this.markets[i]);
            }
            stream.writeByte(this.groupCount);
            for (int i = 0; i < this.groupCount; i++) {
                this.groups[i].writeTo(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
