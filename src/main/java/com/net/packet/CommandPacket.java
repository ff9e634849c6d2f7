/*
 * Writes a Header and then a ControlPacket, both built by the constructor, so this call order
 * alone fixes the wire layout of the command.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class CommandPacket extends PacketWriter {
    public Header header;
    public ControlPacket control;

    public CommandPacket() {
        this.header = new Header();
        this.control = new ControlPacket();
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        this.control.writeTo(data);
    }
}
