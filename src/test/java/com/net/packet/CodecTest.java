package com.net.packet;

import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;

/** The encode/decode rules the login rests on: frame headers, auth text, packed prices and dates. */
public class CodecTest {
    private static byte[] bytes(com.network.PacketWriter w) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        w.writeTo(new DataOutputStream(out));
        return out.toByteArray();
    }

    private static DataInputStream in(byte[] b) {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    @Test
    public void quoteHeaderIs22BytesFlagsBeforeVersion() {
        Header h = new Header();
        h.flags = 0x11;
        h.length = 19;
        h.rawLength = 40;
        h.command.code = 2;
        h.command.serverId = 7;
        h.command.packageId = 126;
        h.command.channel = 3;
        byte[] b = bytes(h);
        ByteBuffer buf = ByteBuffer.wrap(b);
        assertEquals(22, b.length);
        assertEquals(94, b[0]);
        assertEquals(0x11, b[1]);
        assertEquals(1, b[2]);
        assertEquals(19, buf.getInt(3));
        assertEquals(40, buf.getInt(7));
        assertEquals(2, buf.getShort(11));
        assertEquals(7, buf.getInt(13));
        assertEquals(126, buf.getInt(17));
        assertEquals(3, b[21]);
        Header r = new Header();
        assertTrue(r.read(in(b)));
        assertEquals(0x11, r.flags);
        assertEquals(19, r.length);
        assertEquals(40, r.rawLength);
        assertEquals(2, r.command.code);
        assertEquals(7, r.command.serverId);
        assertEquals(126, r.command.packageId);
        assertEquals(3, r.command.channel);
        assertFalse(new Header().read(in(new byte[10])));
    }

    @Test
    public void authHeaderCarriesLengthsResultAndCompression() {
        HeaderPacket h = new HeaderPacket();
        h.originalLength = 300;
        h.length = 120;
        h.result = 50;
        h.compress = 1;
        byte[] b = bytes(h);
        ByteBuffer buf = ByteBuffer.wrap(b);
        assertEquals(22, b.length);
        assertEquals(35, b[0]);
        assertEquals(3, b[1]);
        assertEquals(300, buf.getInt(2));
        assertEquals(120, buf.getInt(6));
        assertEquals(50, buf.getShort(10));
        assertEquals(1, b[16]);
        HeaderPacket r = new HeaderPacket();
        r.readHeader(in(b));
        assertEquals(300, r.originalLength);
        assertEquals(120, r.length);
        assertEquals(50, r.result);
        assertEquals(1, r.compress);
    }

    @Test
    public void authTextRoundTripsServersDataSetAndError() {
        RequestBuilder request = new RequestBuilder(1);
        request.put("Na", "张三");
        request.put("Ser", "行情\u0002127.0.0.1\u000218001\u000218001\u0002QT\u00020\u000210\u0002100");
        request.put("Mkt", "1\u0002上海\u0002\u000260\u0002420\u00025");
        request.put("Grp", "1\u0002主力");
        request.put("Itm", "1\u0002cu2506\u0002");
        request.put("Fn", "010");
        request.put("Err", "a=b");
        byte[] text = request.toBytes();
        assertEquals(1, text[text.length - 1]);
        assertArrayEquals(new byte[] {(byte) 0xd5, (byte) 0xc5}, java.util.Arrays.copyOfRange(text, 3, 5));
        RequestBuilder reply = new RequestBuilder(1);
        reply.parse(text);
        assertEquals("Na", reply.settings[0].key);
        assertEquals("张三", reply.settings[0].value);
        assertEquals(1, reply.servers.length);
        assertEquals("行情", reply.servers[0].name);
        assertEquals("18001", reply.servers[0].port);
        assertEquals("QT", reply.servers[0].kind);
        assertEquals("100", reply.servers[0].capacity);
        assertEquals("上海", reply.dataSet.rules[0].name);
        assertEquals("5", reply.dataSet.rules[0].mode);
        assertEquals("cu2506", reply.dataSet.categories[0].items[0].name);
        assertEquals("010", reply.dataSet.functions[0].code);
        assertEquals("a=b", reply.getError());
    }

    private static float roundTrip(float v) {
        FixedFloat f = new FixedFloat();
        f.decode(FixedFloat.encodeFloat(v));
        return f.toFloat();
    }

    @Test
    public void packedPricesKeepValueSignAndScale() {
        assertEquals(1500000L, FixedFloat.encodeFloat(1.5f));
        assertEquals(0x8000000L | 2250000L, FixedFloat.encodeFloat(-2.25f));
        assertEquals(7L << 28 | 20000000L, FixedFloat.encodeFloat(2.0e8f));
        assertEquals(1.5f, roundTrip(1.5f), 0f);
        assertEquals(-2.25f, roundTrip(-2.25f), 0f);
        assertEquals(3125.5f, roundTrip(3125.5f), 0f);
        assertEquals(0.05f, roundTrip(0.05f), 0f);
        assertEquals(2.0e8f, roundTrip(2.0e8f), 0f);
        assertEquals(0f, roundTrip(0f), 0f);
        FixedFloat volume = new FixedFloat();
        volume.decode(FixedFloat.encodeFloat(12345f));
        assertEquals(12345L, volume.getMantissa());
    }

    @Test
    public void dosDatesPackFieldsAndClockIsUtcNow() {
        DosDateTime t = new DosDateTime();
        t.year = 2024;
        t.month = 2;
        t.day = 29;
        t.hour = 23;
        t.minute = 59;
        t.second = 58;
        int packed = t.dateValue();
        assertTrue(packed < 0);
        DosDateTime r = new DosDateTime();
        r.setFromDosTime(packed);
        assertEquals("2024-02-29 23:59:58", r.formatDateTime());
        // Shown in Beijing time, eight hours on: the date moves to the next day, here a new month.
        assertEquals("2024-03-01 07:59:58", NumberFormatter.formatDateTime(packed));
        assertEquals(packed & ~0x1FFFF, t.toDosTime());
        assertEquals("2024/02/29", t.formatDate(true));
        for (int attempt = 0; ; attempt++) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Clock.update();
            DosDateTime c = new DosDateTime();
            c.setFromDosTime(Clock.now);
            boolean same = c.year == now.get(Calendar.YEAR) && c.month == now.get(Calendar.MONTH) + 1
                    && c.day == now.get(Calendar.DAY_OF_MONTH) && c.hour == now.get(Calendar.HOUR_OF_DAY)
                    && c.minute == now.get(Calendar.MINUTE);
            if (same || attempt == 2) {
                assertTrue(c.formatDateTime(), same);
                break;
            }
        }
    }
}
