/*
 * Neither header nor data is created here; both must be assigned before writeTo, or it throws
 * NullPointerException.
 */
package com.net.packet;

import com.network.PacketWriter;

import java.io.DataOutputStream;

/**
 * The quote login request: header, then LoginData.
 */
public final class LoginPacket extends PacketWriter {
    public Header header;
    public LoginData data;

    @Override
    public final void writeTo(DataOutputStream stream) {
        this.header.writeTo(stream);
        this.data.writeTo(stream);
    }
}
