/*
 * Writes the header, then the KlineRequest body; both fields must be assigned before writeTo.
 */
package com.net.packet;

import com.network.PacketWriter;
import java.io.DataOutputStream;

public final class HistoryRequest extends PacketWriter {
    public Header header;
    public KlineRequest request;

    @Override
    public final void writeTo(DataOutputStream data) {
        header.writeTo(data);
        request.writeTo(data);
    }
}
