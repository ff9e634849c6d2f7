/*
 * Writes a Header and then a ModelData body, both created by the constructor, so neither is null
 * and this order fixes the layout.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class ModelPacket extends PacketWriter {
    public Header header;
    public ModelData body;

    public ModelPacket() {
        this.header = new Header();
        this.body = new ModelData();
    }

    @Override
    public final void writeTo(DataOutputStream data) {
        this.header.writeTo(data);
        this.body.writeTo(data);
    }
}
