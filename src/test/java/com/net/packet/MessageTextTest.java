package com.net.packet;

import com.calnodor.NumberFormatter;

import org.junit.Test;

import static org.junit.Assert.*;

/** The key/value text of the message centre replies (600-605), as RequestBuilder reads it. */
public class MessageTextTest {
    private static byte[] text(String... items) {
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            text.append(item).append(RequestBuilder.ITEM_END);
        }
        return NumberFormatter.textBytes(text.toString());
    }

    @Test
    public void listReplyGivesDirectionTypeTotalAndItemsInOrder() {
        RequestBuilder reply = new RequestBuilder(1);
        reply.parse(text("Direction=1", "TypeID=2", "Total=23", "Item=123\u0002期货知识讲座\u00022025-04-23 09:44:00",
                "Item=122\u0002网络切换通知=新\u0002", "Item=121"));
        assertEquals("1", reply.direction);
        assertEquals("2", reply.typeId);
        assertEquals(23, reply.total);
        assertEquals(3, reply.items.length);
        assertEquals("123", reply.items[0].id);
        assertEquals("期货知识讲座", reply.items[0].title);
        assertEquals("2025-04-23 09:44:00", reply.items[0].description);
        // a value keeps every '=' after the first; missing fields read as empty text
        assertEquals("网络切换通知=新", reply.items[1].title);
        assertEquals("", reply.items[1].description);
        assertEquals("", reply.items[2].title);
    }

    @Test
    public void typesPushAndContentReplies() {
        RequestBuilder types = new RequestBuilder(1);
        types.parse(text("Type=2\u0002系统公告", "Type=3\u0002交易提示", "junk", "=x"));
        assertEquals(2, types.types.size());
        assertEquals("交易提示", types.types.get("3"));

        RequestBuilder push = new RequestBuilder(1);
        push.parse(text("Title=预警通知", "Content=白糖509触发预警", "Time=2025-04-23 09:44:00", "InfoType=1",
                "PushID=x7"));
        assertEquals("预警通知", push.title);
        assertEquals("白糖509触发预警", push.content);
        assertEquals("1", push.infoType);
        assertEquals(0, push.pushId);
        assertEquals(0, push.items.length);

        RequestBuilder total = new RequestBuilder(1);
        total.parse(text("Total= 45 "));
        assertEquals(45, total.total);
    }

    @Test
    public void requestTextIsItemsInOrder() {
        RequestBuilder request = new RequestBuilder(10);
        request.put("InfoType", "2");
        request.put("InfoID", null);
        assertEquals("InfoType=2\u0001InfoID=\u0001", NumberFormatter.toText(request.toBytes()));
    }
}
