package com.app.parse;

import com.calnodor.NumberFormatter;

import org.junit.Test;

import static org.junit.Assert.*;

/** The table text of the information replies (1001, 1002, 1150) and the time texts they carry. */
public class ResponseParserTest {
    private static final char E = '\u0001';

    private static String table(String... fields) {
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            text.append(f).append(E);
        }
        return text.toString();
    }

    @Test
    public void headAndRowTablesAreReadBySectionRowAndName() {
        ResponseParser parser = new ResponseParser(
                table("3", "0", "0", "InfoIndex", "BeginPos", "TotalCount", "51", "20", "25", "")
                + table("2", "0", "0", "InfoIndex", "Content", "5105", "原油价格回落", "5104", "", ""));
        parser.parse();
        assertEquals(2, parser.getCount());
        assertEquals("51", parser.get("InfoIndex"));
        assertEquals("25", parser.get("TotalCount", 0, 0));
        assertEquals("原油价格回落", parser.get("Content", 0, 1));
        assertEquals("5104", parser.get("InfoIndex", 1, 1));
        // an empty value inside a row is kept; only an empty first value ends the table
        assertEquals("", parser.get("Content", 1, 1));
        // what isn't there reads as empty text
        assertEquals("", parser.get("Content", 0, 0));
        assertEquals("", parser.get("InfoIndex", 2, 1));
        assertEquals("", parser.get("InfoIndex", 0, 12));
    }

    @Test
    public void emptyOrNoTextHasNoRows() {
        assertEquals(0, new ResponseParser(null).getCount());
        assertEquals(0, new ResponseParser(table("1", "0", "0", "ErrMsg", "")).getCount());
        assertEquals("无此资讯", new ResponseParser(table("1", "0", "0", "ErrMsg", "无此资讯", "")).get("ErrMsg"));
    }

    @Test
    public void serverTimesShowAsShortDateAndMinute() {
        assertEquals("25-04-23 09:44", NumberFormatter.format("2025-04-23 09:44:00"));
        assertEquals("25-04-03 08:05", NumberFormatter.format("2025/4/3 8:5"));
        assertEquals("25-04-03 00:00", NumberFormatter.format("2025-04-03"));
        assertEquals("", NumberFormatter.format(""));
    }
}
