/*
 * Tests the trade text protocol on plain strings, using S as the field separator and R as the row
 * end. A request is built as a head row, a key row and a value row. A reply is read either as a
 * status reply, giving its code and message, or as a record reply. A record reply has a
 * column-name row followed by data rows, which are read by name, or loaded into fields through
 * moveTo and reset.
 */
package com.app.protocol;

import org.junit.Test;

import static org.junit.Assert.*;

/** The trade text protocol: a request's framing, and the two kinds of reply as the handler reads them. */
public class TradeProtocolTest {
    private static final String S = RequestBuilder.separator;
    private static final char R = RequestBuilder.ROW;

    @Test
    public void requestCarriesHeadKeysAndValuesInOrder() {
        RequestBuilder b = new RequestBuilder();
        b.setBranchNo("3002");
        b.protocolHeader = "H";
        b.begin("77", "603", new String[] { "account", "bank_code" });
        b.addValue("880001");
        // Both null and empty values are written as empty fields.
        b.addValue(null);
        b.addValue("");
        // The head is serial "77", branch "3002", function "603" and the header, then the keys,
        // then the values, each row closed by R.
        assertEquals("77" + S + "3002" + S + "603" + S + "H" + R + "account" + S + "bank_code" + R
                + "880001" + S + "" + S + "" + R, b.build());
        // The field at index 2 is the function id; index 3 holds non-numeric text and index 9 lies
        // past the end, and both give -1.
        assertEquals(603, RequestBuilder.parseFunctionId(b.build(), 2));
        assertEquals(-1, RequestBuilder.parseFunctionId(b.build(), 3));
        assertEquals(-1, RequestBuilder.parseFunctionId(b.build(), 9));
    }

    @Test
    public void statusReplyGivesCodeAndMessageAndNoRecords() {
        ResponseParser p = new ResponseParser();
        // In a status reply the fourth field is the code and the fifth the message; a non-zero
        // code reports an error and yields no records.
        assertTrue(p.hasError("5001" + S + "3002" + S + "301" + S + "14" + S + "可用资金不足" + R + R));
        assertEquals(14, p.errorCode);
        assertEquals("可用资金不足", p.message);
        assertEquals(301, p.functionId());
        assertEquals(0, p.count());
        // A code that is not a number ("x") reads as 1, still an error.
        assertTrue(p.hasError("5001" + S + "3002" + S + "302" + S + "x" + S + "?" + R));
        assertEquals(1, p.errorCode);
    }

    @Test
    public void recordReplyIsReadByColumnName() {
        ResponseParser p = new ResponseParser();
        // A head of three fields, a column-name row and two data rows; the second data row is
        // shorter, and the repeated R ends the records.
        String reply = "5001" + S + "3002" + S + "202" + R
                + "exchange_type" + S + "market_code" + S + "stock_account" + R
                + "F1" + S + "sfe" + S + "F1880001" + R
                + "F2" + S + "dce" + R + R + R;
        assertFalse(p.hasError(reply));
        assertEquals(0, p.errorCode);
        assertEquals(2, p.count());
        assertEquals("sfe", p.get("market_code", 0));
        // A missing trailing field reads as empty text, while an unknown column or a row past the
        // end reads as null.
        assertEquals("", p.get("stock_account", 1));
        assertNull(p.get("market_flag", 0));
        assertNull(p.get("market_code", 2));
        // moveTo loads the row's named fields, and reset returns them to row 0.
        p.moveTo(1);
        assertEquals("F2", p.exchangeType);
        assertEquals("dce", p.marketCode);
        p.reset();
        assertEquals("F1880001", p.holderAccount);
    }
}
