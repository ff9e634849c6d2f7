package com.net.packet;

import com.app.schedule.model.Category;
import com.app.schedule.model.CategoryItem;
import com.app.schedule.model.DataSet;
import com.app.schedule.model.FunctionEntry;
import com.app.schedule.model.Rule;
import com.app.schedule.model.Settings;
import com.calnodor.NumberFormatter;

import java.util.HashMap;
import java.util.Vector;

/**
 * Builds and reads the key/value text of the auth server and of the message centre (commands
 * 600-605). This class defines that text, once for both sides:
 * <ul>
 * <li>The text is GBK (NumberFormatter.textBytes/toText). It is a list of items "key=value", each
 * followed by the byte 0x01. The key ends at the first '='; the value may hold anything but 0x01.
 * A request carries its items in the order they were put; the type given to the constructor
 * names the request and is not sent.</li>
 * <li>Items with several fields separate them with 0x02.</li>
 * <li>Auth reply: "Ser" = name, ip, port, backupPort, kind, area, load, capacity (one server);
 * "Mkt" = label, name, days, start, end, mode (a market of the data set); "Grp" = code, title (a board
 * group), then "Itm" = code, name, value for each of its items; "Fn" = code (a function);
 * "Opt" = the option list, its entries separated by 0x02; "Watch" = the watch list in Base64;
 * "NtT" and "NtC" = notice title and content; "Err" = an error text. Every other item is a setting
 * (AuthID, Se, ID, Gp, ... as handleLogin reads them).</li>
 * <li>Message centre replies: "Direction", "TypeID", "Total", "Item" = id, title, time (one
 * message of a list), "Type" = typeId, name (one message type), "Title", "Content", "InfoType",
 * "PushID", "Time".</li>
 * <li>A builder of type 3 reads its whole text as one 0x02-separated list (toList).</li>
 * </ul>
 */
public final class RequestBuilder {
    public static final char ITEM_END = '\u0001';
    public static final char FIELD_SEPARATOR = '\u0002';
    private int type;
    private StringBuffer text;
    private Vector list;
    private String error;
    public Settings[] settings;
    public StockItem[] servers;
    public DataSet dataSet;
    public byte[] options;
    public String watchData;
    public RequestBuilder notice;
    public String direction;
    public String typeId;
    public int total;
    public NameInfo[] items;
    public HashMap types;
    public String title;
    public String content;
    public String infoType;
    public int pushId;
    public String time;

    public RequestBuilder(int type) {
        this.type = type;
        this.text = new StringBuffer();
        this.list = new Vector();
        this.items = new NameInfo[0];
        this.types = new HashMap();
    }

    public final void put(String key, String value) {
        this.text.append(key).append('=').append(value == null ? "" : value).append(ITEM_END);
    }

    public final byte[] toBytes() {
        return NumberFormatter.textBytes(this.text.toString());
    }

    /**
     * The first length bytes of a reply body, the part that holds the text (or its compressed
     * form).
     */
    public static byte[] unwrap(byte[] message, int length) {
        int size = Math.max(0, Math.min(length, message.length));
        byte[] data = new byte[size];
        System.arraycopy(message, 0, data, 0, size);
        return data;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    private static String[] fields(String value) {
        return value.split(String.valueOf(FIELD_SEPARATOR), -1);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public final void parse(byte[] data) {
        if (data == null) {
            return;
        }
        String body = NumberFormatter.toText(data);
        if (this.type == 3) {
            String[] entries = body.split("[" + ITEM_END + FIELD_SEPARATOR + "]");
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].equals("")) {
                    this.list.addElement(entries[i]);
                }
            }
            return;
        }
        Vector settingList = new Vector();
        Vector serverList = new Vector();
        Vector marketList = new Vector();
        Vector groupList = new Vector();
        Vector groupItems = null;
        Vector functionList = new Vector();
        Vector itemList = new Vector();
        String[] parts = body.split(String.valueOf(ITEM_END));
        for (int i = 0; i < parts.length; i++) {
            int split = parts[i].indexOf('=');
            if (split <= 0) {
                continue;
            }
            String key = parts[i].substring(0, split);
            String value = parts[i].substring(split + 1);
            if (key.equals("Ser")) {
                String[] f = fields(value);
                StockItem server = new StockItem();
                server.name = field(f, 0);
                server.ip = field(f, 1);
                server.port = field(f, 2);
                server.backupPort = field(f, 3);
                server.kind = field(f, 4);
                server.area = field(f, 5);
                server.load = field(f, 6);
                server.capacity = field(f, 7);
                serverList.addElement(server);
            } else if (key.equals("Mkt")) {
                String[] f = fields(value);
                Rule market = new Rule();
                market.label = field(f, 0);
                market.name = field(f, 1);
                market.days = field(f, 2);
                market.start = field(f, 3);
                market.end = field(f, 4);
                market.mode = f.length > 5 ? f[5] : "0";
                marketList.addElement(market);
            } else if (key.equals("Grp")) {
                String[] f = fields(value);
                Category group = new Category();
                group.code = field(f, 0);
                group.title = field(f, 1);
                groupItems = new Vector();
                group.items = new CategoryItem[0];
                groupList.addElement(group);
                groupList.addElement(groupItems);
            } else if (key.equals("Itm")) {
                if (groupItems != null) {
                    String[] f = fields(value);
                    CategoryItem item = new CategoryItem();
                    item.code = field(f, 0);
                    item.name = field(f, 1);
                    item.value = field(f, 2);
                    groupItems.addElement(item);
                }
            } else if (key.equals("Fn")) {
                String[] f = fields(value);
                FunctionEntry function = new FunctionEntry();
                function.code = field(f, 0);
                functionList.addElement(function);
            } else if (key.equals("Opt")) {
                this.options = NumberFormatter.textBytes(value);
            } else if (key.equals("Watch")) {
                this.watchData = value;
            } else if (key.equals("NtT")) {
                if (this.notice == null) {
                    this.notice = new RequestBuilder(this.type);
                }
                this.notice.title = value;
            } else if (key.equals("NtC")) {
                if (this.notice == null) {
                    this.notice = new RequestBuilder(this.type);
                }
                this.notice.content = value;
            } else if (key.equals("Err")) {
                this.error = value;
            } else if (key.equals("Item")) {
                String[] f = fields(value);
                NameInfo item = new NameInfo();
                item.id = field(f, 0);
                item.title = field(f, 1);
                item.description = field(f, 2);
                itemList.addElement(item);
            } else if (key.equals("Type")) {
                String[] f = fields(value);
                this.types.put(field(f, 0), field(f, 1));
            } else {
                if (key.equals("Direction")) {
                    this.direction = value;
                } else if (key.equals("TypeID")) {
                    this.typeId = value;
                } else if (key.equals("Total")) {
                    this.total = toInt(value);
                } else if (key.equals("Title")) {
                    this.title = value;
                } else if (key.equals("Content")) {
                    this.content = value;
                } else if (key.equals("InfoType")) {
                    this.infoType = value;
                } else if (key.equals("PushID")) {
                    this.pushId = toInt(value);
                } else if (key.equals("Time")) {
                    this.time = value;
                }
                Settings setting = new Settings();
                setting.key = key;
                setting.value = value;
                settingList.addElement(setting);
            }
        }
        this.settings = new Settings[settingList.size()];
        settingList.copyInto(this.settings);
        this.servers = new StockItem[serverList.size()];
        serverList.copyInto(this.servers);
        this.items = new NameInfo[itemList.size()];
        itemList.copyInto(this.items);
        this.dataSet = new DataSet();
        this.dataSet.rules = new Rule[marketList.size()];
        marketList.copyInto(this.dataSet.rules);
        this.dataSet.categories = new Category[groupList.size() / 2];
        for (int i = 0; i < this.dataSet.categories.length; i++) {
            Category group = (Category) groupList.elementAt(i * 2);
            Vector members = (Vector) groupList.elementAt(i * 2 + 1);
            group.items = new CategoryItem[members.size()];
            members.copyInto(group.items);
            this.dataSet.categories[i] = group;
        }
        this.dataSet.functions = new FunctionEntry[functionList.size()];
        functionList.copyInto(this.dataSet.functions);
    }

    public final String getError() {
        return this.error;
    }

    public final String[] toList() {
        String[] result = new String[this.list.size()];
        this.list.copyInto(result);
        return result;
    }
}
