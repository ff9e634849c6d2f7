/*
 * Holds one label entry; copyFrom fills it from a LabelData, turning its raw text into a String
 * with decodeUtf16 and leaving order and subMarket unchanged.
 */
package com.net.packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LabelEntry {
    public short market;
    public short order;
    public short kind;
    public String name;
    public short subMarket;

    public LabelEntry() {
        this.name = "";
        this.subMarket = 0;
    }

    /**
     * Null input gives an empty string and an odd byte count throws IllegalArgumentException; a
     * failed read prints the trace and returns null.
     */
    private static String decodeUtf16(byte[] data){
        if(data != null){
            int length = data.length;
            if(length % 2 != 0)
                throw new IllegalArgumentException();
            else{
                ByteArrayInputStream byteArrayInputStream = null;
                DataInputStream stream = null;
                try{
                    byteArrayInputStream = new ByteArrayInputStream(data);
                    stream = new DataInputStream(byteArrayInputStream);
                    // Each pair of bytes yields one char, so length/2 is the most the result can
                    // hold.
                    char[] ret = new char[length/2];
                    int i;
                    for(i =0; i<ret.length; i++){
                        // readChar reads big-endian, so the swap below makes each pair
                        // little-endian: bytes 0x41 0x00 read as 0x4100 and become 'A'.
                        char b = stream.readChar();
                        // A zero char ends the string early, so only the chars before it are kept.
                        if(b == 0)
                            break;
                        else
                            ret[i]= (char)(((char)(b >>> 8)) | ((char)(b << 8)));
                    }
                    String str = new String(ret, 0, i);
                    try{
                        byteArrayInputStream.close();
                        stream.close();
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                    return str;
                } catch (Exception e){
                    e.printStackTrace();
                    return null;
                } finally {
                    try{
                       if(byteArrayInputStream != null)
                           byteArrayInputStream.close();
                        if(stream != null)
                            stream.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Sets kind to 0, whereas TabList.loadSegments sets 1.
     */
    public final void copyFrom(LabelData labelData) {
        // market takes labelId; name may be null when decoding fails.
        this.market = labelData.labelId;
        this.name = decodeUtf16(labelData.rawText);
        this.kind = 0;
    }
}
