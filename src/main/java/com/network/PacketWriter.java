package com.network;

import java.io.DataOutputStream;

public abstract class PacketWriter {

    /**
     * must override this method to create packet.
     * 
     * @param dos
     *            the output packet stream
     */
    public abstract void writeTo(DataOutputStream dos);

}
