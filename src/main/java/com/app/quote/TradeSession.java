package com.app.quote;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.cache.QuoteCache;
import com.app.cache.QuoteEntry;
import com.app.cache.QuoteGroup;
import com.app.cache.RankSnapshot;
import com.app.trade.ContractInfo;
import com.app.parse.ResponseParser;
import com.app.schedule.model.DataSet;
import com.app.schedule.model.FunctionEntry;
import com.app.schedule.model.Settings;
import com.app.schedule.util.CalendarUtils;
import com.app.data.Repository;
import com.net.packet.AccountInfo;
import com.net.packet.PositionPacket;
import com.net.packet.AlertDeletePacket;
import com.net.packet.AlertPacket;
import com.net.packet.HeaderPacket;
import com.net.packet.BatchRequest;
import com.net.packet.BonusTable;
import com.net.packet.ByteDataPacket;
import com.net.packet.CharacterState;
import com.net.packet.Clock;
import com.net.packet.CodeInputPacket;
import com.net.packet.CodeSearchPacket;
import com.net.packet.CommandHeader;
import com.net.packet.CommandPacket;
import com.net.packet.ControlPacket;
import com.net.packet.EquipEntry;
import com.net.packet.ExtraStats;
import com.net.packet.GroupEntry;
import com.net.packet.GroupItem;
import com.net.packet.Header;
import com.net.packet.HistoryRequest;
import com.net.packet.HoldEntry;
import com.net.packet.IntSkipper;
import com.net.packet.KeepAlivePacket;
import com.net.packet.KeyBlock;
import com.net.packet.KeyListPacket;
import com.net.packet.KlineRequest;
import com.net.packet.LabelEntry;
import com.net.packet.LengthPrefixedData;
import com.net.packet.ListPacket;
import com.net.packet.TabList;
import com.net.packet.LoginData;
import com.net.packet.LoginPacket;
import com.net.packet.LoginReply;
import com.net.packet.MapInfo;
import com.net.packet.MarketInfoRequest;
import com.net.packet.MarketRecord;
import com.net.packet.MessageInfo;
import com.net.packet.MinuteKlineRequest;
import com.net.packet.ModelData;
import com.net.packet.ModelPacket;
import com.net.packet.NameInfo;
import com.net.packet.PacketState;
import com.net.packet.QueryRequest;
import com.net.packet.QuoteUpdate;
import com.net.packet.RankHeader;
import com.net.packet.RequestBuilder;
import com.net.packet.ServerMessage;
import com.net.packet.ShortIntPacket;
import com.net.packet.ShortList;
import com.net.packet.SizedPacket;
import com.net.packet.SmallPacket;
import com.net.packet.StatusPacket;
import com.net.packet.StockItem;
import com.net.packet.SubscribePacket;
import com.net.packet.TextRequest;
import com.net.packet.TickPacket;
import com.net.packet.ResultPacket;
import com.net.packet.TimeTable;
import com.net.packet.TimeSpan;
import com.net.packet.TrendPacket;
import com.net.packet.VertexData;
import com.network.PacketWriter;
import com.calnodor.AppState;
import com.calnodor.Base64Codec;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.allerel.AppConfig;
import com.allerel.JMain;
import com.allerel.Service.SuspendService;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;
import com.allerel.market.JMarketView;
import com.allerel.market.JQuoteEWS;
import com.allerel.userview.TrendChartRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
    public static TradeSession instance;
    private static Timer pollTimer;
    private static MarketMonitorTask pollTask;
    private static int resetCount = 0;
    public String loginUser;
    public String loginPassword;
    public boolean watchListDirty;
    private Context context;
    int clientId;
    int serverId;
    private String searchText;
    private Timer heartbeatTimer;
    private WatchdogTask heartbeatTask;
    public int tradeConnState = 1;
    public boolean closed = false;
    public HashMap messageTypes = null;
    public QueryRequest currentStock = null;
    public int viewMode = 0;
    public int subGroup = 0;
    public int groupCode = 0;
    public TrendCache trendView = null;
    public KlineController klineView = null;
    public TradeTableBuilder tickView = null;
    public QuoteTable quoteTable = null;
    public QuotePanel quotePanel = null;
    public InfoListLoader infoLoader = null;
    public LoginSession loginSession = null;
    public UpgradeConnection connection = null;
    public String description = "";
    public String orgName = "";
    public AccountInfo account = null;
    public String upgradeAddress = null;
    public String version = null;
    public String[] tradeServerNames = null;
    public String[] tradeServerIps = null;
    public String[] tradeServerPorts = null;
    public String[] optionList = null;
    private String[] sessionNames = null;
    public LabelEntry[] tabs = null;
    private LabelEntry currentTab = null;
    public StockItem[] quoteServers = null;
    public int pageIndex = 0;
    public Vector watchList = new Vector<>();
    public boolean inTradingTime = true;
    public boolean forceRefresh = false;
    public QueryRequest[] stockChoices = null;
    public CharacterState currentQuote = null;
    public String tradeType = "";
    private String noticeTitle = "";
    public String noticeContent = "";
    public int keepAliveCount = 0;
    // 行情页面写入的错误码，-1 表示无错误 (JMarketView 在创建和返回时重置)
    public int errorCode = -1;
    public boolean listLoaded = false;
    public short rankMarket = 0;
    public byte rankType = 0;
    public int tabIndex = 0;
    public short lastCommand = 0;
    public int currentMarket = 0;
    private Timer cleanTimer = null;
    private DataCleanTask cleanTask = null;
    private final int timeoutSeconds;
    private short codeMarket;
    private String codeMarketName;
    private QueryRequest currentQueryItem;
    private CharacterState currentState;
    private String lastCodeA;
    private String lastCodeB;
    public boolean initialized;
    public QueryRequest[] searchMatches;
    private boolean updateLinked;
    public HoldEntry[] boardItems;
    public Set boardIds;
    private int lastIndex;
    private EquipEntry[] tickSizes;
    private String infoText;
    private int pageLimit;
    public ArrayList newsMessages;
    public ArrayList alertMessages;
    private String[][] warnRows;
    private String[][] historyRows;
    private int loadMode;
    private ArrayList messageGroups;
    public LinkedList currentMessages;
    public int messageTotal;
    public ArrayList marketIds;
    private String lastMessageId;
    public String messageType;
    public String[] linkedCodes;
    private HashMap extraMap;
    public CharacterState[] linkedQuotes;
    public ArrayList favouriteIds;
    private ArrayList pendingNews;
    public String currentInfoId;
    public String infoTime;
    public String infoTitle;
    public String infoContent;
    private boolean awaiting;

    public TradeSession() {
        timeoutSeconds = 60;
        codeMarket = 0;
        codeMarketName = "";
        currentQueryItem = null;
        currentState = null;
        lastCodeA = null;
        lastCodeB = null;
        initialized = false;
        searchMatches = null;
        updateLinked = false;
        boardItems = null;
        boardIds = new HashSet<>();
        lastIndex = -99;
        tickSizes = null;
        infoText = "";
        pageLimit = 1;
        newsMessages = new ArrayList<>();
        alertMessages = new ArrayList<>();
        warnRows = null;
        historyRows = null;
        loadMode = 0;
        messageGroups = new ArrayList<>();
        currentMessages = new LinkedList<>();
        messageTotal = 0;
        marketIds = null;
        lastMessageId = "";
        messageType = "";
        linkedCodes = null;
        extraMap = null;
        linkedQuotes = null;
        favouriteIds = null;
        pendingNews = new ArrayList<>();
        currentInfoId = "";
        infoTime = "";
        infoTitle = "";
        infoContent = "";
        awaiting = false;
        instance = this;
        if (loginSession == null) {
            loginSession = new LoginSession(this);
        }
        if (connection == null) {
            connection = new UpgradeConnection(this);
        }
        init();
        loadFavouriteIds();
    }

    private void loadFavouriteIds() {
        int index = 0;
        favouriteIds = new ArrayList<>();
        int length;
        if (AppState.config.newsState.newsReadIndex != null) {
            length = AppState.config.newsState.newsReadIndex.length;
        } else {
            length = 0;
        }
        if (length > 0) {
            for (; index < length; index++) {
                if (AppState.config.newsState.newsReadIndex[index] != 0) {
                    favouriteIds.add(Integer.valueOf(AppState.config.newsState.newsReadIndex[index]));
                }
            }
            return;
        }
    }

    private synchronized void resetTimeTable() {
        TimeTable.instance = null;
    }

    boolean saveWatchList() {
        if (watchListDirty) {
            SizedPacket packet = new SizedPacket();
            packet.header = new Header();
            int size = watchList.size();
            QueryRequest[] stocks = new QueryRequest[size];
            for (int i = 0; i < size; i++) {
                QueryRequest stock = (QueryRequest) watchList.elementAt(i);
                stocks[i] = new QueryRequest();
                stocks[i].copyFrom(stock);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            for (QueryRequest stock : stocks) {
                stock.write(out);
            }
            if (AppState.config.settings.saveSelect == 1) {
                AppState.config.watchStore.saveSelection(stream.toByteArray(), size);
                return true;
            }
            byte[] data = NumberFormatter.asciiBytes(Base64Codec.encode(stream.toByteArray()));
            int length = data.length;
            packet.data = new byte[length];
            System.arraycopy(data, 0, packet.data, 0, length);
            packet.length = length + 1;
            packet.header.length = packet.length + 6 + 15;
            packet.header.command.code = 400;
            packet.header.command.serverId = serverId;
            return AppState.online ? sendPacket(packet) : true;
        }
        return false;
    }

    private void startHeartbeat() {
        synchronized (this) {
            int configured = AppState.heartbeatSeconds;
            int seconds = !AppState.online && AppState.heartbeatSeconds != 0 ? configured : 30;
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
                heartbeatTask = null;
            }
            heartbeatTimer = new Timer();
            heartbeatTask = new WatchdogTask(this);
            heartbeatTimer.schedule(heartbeatTask, seconds * 1000, 2000L);
            return;
        }
    }

    // Lower value means a better server: same area first, then the lighter load.
    private static float priorityOf(StockItem server, int area) {
        int serverArea = Integer.valueOf(server.area);
        float load = Integer.valueOf(server.load).intValue();
        float capacity = Integer.valueOf(server.capacity).intValue();
        float base;
        if (serverArea != area) {
            if (serverArea == 1) {
                base = 100.0F;
            } else {
                base = 200.0F;
            }
        } else {
            base = 0.0F;
        }
        float priority;
        if (!(load < 0.0F) && !(capacity <= 0.0F)) {
            if (load / capacity >= 1.0F) {
                priority = base + 1000.0F;
            } else {
                priority = base + load / capacity;
            }
        } else {
            priority = base + 10000.0F;
        }
        System.out.println("\u670d\u52a1\u5668\u540d->" + server.name);
        System.out.println("IP------->" + server.ip);
        System.out.println("\u4f18\u5148\u503c--->" + priority);
        return priority;
    }

    public static PositionPacket createPosition(String market, byte[] code, String priceHigh, String priceLow,
            String handHigh, String volumeHigh, String holdHigh, String amountHigh, String beginTime,
            String triggerMode, int validDays) {
        PositionPacket request = new PositionPacket();
        request.market = Short.parseShort(market.equals("") ? "0" : market);
        request.code = code;
        request.priceHigh = Float.parseFloat(priceHigh.equals("") ? "0" : priceHigh);
        request.priceLow = Float.parseFloat(priceLow.equals("") ? "0" : priceLow);
        request.handHigh = Float.parseFloat(handHigh.equals("") ? "0" : handHigh);
        request.volumeHigh = Float.parseFloat(volumeHigh.equals("") ? "0" : volumeHigh);
        request.holdHigh = Float.parseFloat(holdHigh.equals("") ? "0" : holdHigh);
        request.amountHigh = Float.parseFloat(amountHigh.equals("") ? "0" : amountHigh);
        request.validDays = (short) validDays;
        request.beginTime = Integer.parseInt(beginTime);
        request.triggerMode = Byte.parseByte(triggerMode);
        return request;
    }

    private StockItem findQuoteStocks(StockItem[] servers, String area) {
        int length = servers.length;
        Vector vector = new Vector<>();
        for (int i = 0; i < length; i++) {
            if (servers[i].kind.equals("QT")) {
                vector.addElement(servers[i]);
            }
        }
        int size = vector.size();
        if (size > 0) {
            quoteServers = new StockItem[size];
            for (int i = 0; i < size; i++) {
                quoteServers[i] = (StockItem) vector.elementAt(i);
            }
            sortQuoteServers(!area.equals("") && !area.equals(null) ? Integer.valueOf(area).intValue() : -1);
            vector.removeAllElements();
            return quoteServers[0];
        }
        return null;
    }

    public static AlertPacket createAlertPacket(int id, String market, byte[] code, String priceHigh,
            String priceLow, String handHigh, String volumeHigh, String holdHigh, String amountHigh,
            String beginTime, String triggerMode, int validDays) {
        AlertPacket packet = new AlertPacket();
        packet.id = (short) id;
        packet.market = Short.parseShort(market.equals("") ? "0" : market);
        packet.code = code;
        packet.priceHigh = Float.parseFloat(priceHigh.equals("") ? "0" : priceHigh);
        packet.priceLow = Float.parseFloat(priceLow.equals("") ? "0" : priceLow);
        packet.handHigh = Float.parseFloat(handHigh.equals("") ? "0" : handHigh);
        packet.volumeHigh = Float.parseFloat(volumeHigh.equals("") ? "0" : volumeHigh);
        packet.holdHigh = Float.parseFloat(holdHigh.equals("") ? "0" : holdHigh);
        packet.amountHigh = Float.parseFloat(amountHigh.equals("") ? "0" : amountHigh);
        packet.validDays = (short) validDays;
        packet.beginTime = Integer.parseInt(beginTime);
        packet.triggerMode = Byte.parseByte(triggerMode);
        return packet;
    }

    public static synchronized TradeSession getInstance() {
        if (instance == null) {
            instance = new TradeSession();
        }
        return instance;
    }

    private static void applyStockSettings(StockItem server) {
        AppState.serverIp = server.ip;
        if (AppState.online) {
            AppState.serverPort = server.port;
        } else {
            AppState.serverPort = server.backupPort;
        }
        AppState.lastIp = AppState.serverIp;
        AppState.lastPort = AppState.serverPort;
    }

    private void applyStockSettingsList(StockItem[] servers) {
        int index = 0;
        int length = servers.length;
        Vector vector = new Vector<>();
        for (int i = 0; i < length; i++) {
            if (servers[i].kind.equals("TD")) {
                vector.addElement(servers[i]);
            }
        }
        int size = vector.size();
        StockItem[] tradeServers;
        if (size > 0) {
            tradeServers = new StockItem[size];
            tradeServerNames = new String[size];
            tradeServerIps = new String[size];
            tradeServerPorts = new String[size];
        } else {
            tradeServers = null;
        }
        for (; index < size; index++) {
            tradeServers[index] = new StockItem();
            tradeServers[index] = (StockItem) vector.elementAt(index);
            tradeServerNames[index] = tradeServers[index].name;
            tradeServerIps[index] = tradeServers[index].ip;
            tradeServerPorts[index] = tradeServers[index].port;
            if (tradeServers[index].port.equals("0")) {
                tradeServerPorts[index] = tradeServers[index].backupPort;
            }
        }
        vector.removeAllElements();
    }

    private static void loadDetailsFrom(FunctionEntry[] functions) {
        if (functions != null) {
            for (FunctionEntry function : functions) {
                if (function.code.equals("010")) {
                    AppState.tradeEnabled = true;
                }
            }
            if (!AppState.tradeEnabled) {
                AppState.tradeToken = "";
            }
            return;
        }
    }

    private boolean requestKline(int period, int packageId) {
        System.out.println("?????????????????????????????????" + packageId);
        return !klineView.loadCachedData(currentStock, period)
                ? period == 7 ? requestMinuteKline(1, 120, 2, Clock.now, packageId, 2)
                : period == 8 ? requestMinuteKline(1, 240, 2, Clock.now, packageId, 2)
                : period == 9 ? requestMinuteKline(1, pageLimit, 2, Clock.now, packageId, 2)
                : period == 12 ? requestMinuteKline(0, pageLimit, 2, Clock.now, packageId, 2)
                : requestDayKline(period, 2, Clock.now, packageId, 0) : false;
    }

    static boolean sendKeepAlive(TradeSession session) {
        session.keepAliveCount++;
        KeepAlivePacket packet = new KeepAlivePacket();
        packet.header = new Header();
        packet.header.command.code = 1;
        packet.header.command.serverId = session.serverId;
        packet.header.length = 19;
        packet.clientId = session.clientId;
        return AppState.online ? session.sendPacket(packet) : true;
    }

    private boolean sendPacket(PacketWriter writer) {
        System.out.println("send");
        if (AppState.online) {
            if (connection.connection == null) {
                connection.retry();
                return false;
            }
            cancelHeartbeat();
            if (writer == null) {
                return false;
            }
            ByteArrayOutputStream stream = null;
            DataOutputStream out = null;
            boolean sent;
            try {
                stream = new ByteArrayOutputStream();
                out = new DataOutputStream(stream);
                writer.writeTo(out);
                sent = connection.sendBytes(stream.toByteArray());
                if (!sent) {
                    ToastHelper.sendCode(87);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                return false;
            }
            try {
                stream.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!sent) {
                return false;
            }
            startHeartbeat();
        }
        return true;
    }

    private static boolean handleMarketInfo(DataInputStream stream) {
        MapInfo market = new MapInfo();
        try {
            market.read(stream);
            DosDateTime date = new DosDateTime();
            date.setToCurrentTime();
            date.second = 0;
            date.minute = 0;
            date.hour = 0;
            long openTime = CalendarUtils.buildSpan(CalendarUtils.toEpochSeconds(date), market).openTime;
            TimeTable.getInstance().updateEntry(market, openTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean dispatchQuoteData(DataInputStream stream, Header header) {
        switch (header.command.code) {
            case 52:
            case 53:
                if (quoteTable != null) {
                    quoteTable.onPacket(stream, header);
                }
                break;
            case 150:
            case 156:
                if (klineView != null) {
                    klineView.onKLinePacket(stream, header);
                }
                break;
            case 151:
            case 251:
                if (tickView != null) {
                    tickView.onPacket(stream, header);
                }
                break;
            case 152:
                if (trendView != null) {
                    trendView.parseResponse(stream, header);
                }
                break;
            case 153:
                {
                    if (header.length - 15 <= 2) {
                        return false;
                    }
                    Vector vector = readBlocks(stream, header);
                    if (quoteTable != null && header.command.packageId == groupCode) {
                        quoteTable.onListUpdate(vector, header.command.code);
                    }
                    if (viewMode == 1) {
                        if (quotePanel != null && header.command.packageId == subGroup) {
                            quotePanel.updateQuotes(vector);
                        }
                        if (trendView != null && (subGroup & 0xff00) == 33792) {
                            trendView.processTicks(vector);
                        }
                        if (klineView != null && (subGroup & 0xff00) == 35072) {
                            klineView.applyTrades(vector);
                        }
                    }
                    vector.removeAllElements();
                    break;
                }
            case 250:
                {
                    int remaining = header.rawLength - 15;
                    Vector vector;
                    if (remaining != 0) {
                        int done = 0;
                        vector = new Vector<>();
                        while (done == 0) {
                            QuoteUpdate update = new QuoteUpdate();
                            update.read(stream);
                            vector.addElement(update);
                            remaining -= update.length;
                            if (remaining == 0) {
                                done = 1;
                            }
                        }
                    } else {
                        break;
                    }
                    if (quoteTable != null) {
                        quoteTable.applyUpdate(vector);
                    }
                    if (viewMode == 1) {
                        if (trendView != null && (subGroup & 0xff00) == 33792) {
                            trendView.handleTicks(vector);
                        }
                        if (klineView != null && (subGroup & 0xff00) == 35072) {
                            klineView.appendKLine(vector);
                        }
                        if (quotePanel != null) {
                            quotePanel.applyChanges(vector);
                        }
                    }
                    if (AppState.linkedMode && currentQueryItem != null) {
                        applyQuoteUpdates(vector);
                        for (int i = 0; i < vector.size(); i++) {
                            String code = NumberFormatter.toCode(((QuoteUpdate) vector.get(i)).key.code);
                            if (lastCodeB.equals(code)) {
                                QuoteUpdate update = (QuoteUpdate) vector.get(i);
                                if (update.key.matches(currentQueryItem.key)) {
                                    currentState.applyUpdate(update);
                                    CharacterState quote = new CharacterState();
                                    quote.copyFrom(currentState);
                                    String lastPrice = "";
                                    String bidPrice = "";
                                    String askPrice = "";
                                    String bidVolume = "";
                                    String askVolume = "";
                                    new ContractInfo();
                                    byte decimals = quote.base.decimals;
                                    if (quote.framesA != null && quote.framesB != null) {
                                        lastPrice = NumberFormatter.formatPrice(quote.scaleY, decimals);
                                        bidPrice = NumberFormatter.formatPrice(quote.framesA[0].price, decimals);
                                        bidVolume = String.valueOf(quote.framesA[0].volume);
                                        askVolume = String.valueOf(quote.framesB[0].volume);
                                        askPrice = NumberFormatter.formatPrice(quote.framesB[0].price, decimals);
                                    }
                                    String tradeCode = new String(quote.base.tradeCode);
                                    String name = NumberFormatter.toText(quote.base.name);
                                    String market = String.valueOf(marketIndex(quote.base.key.market));
                                    ContractInfo info = new ContractInfo();
                                    info.name = name;
                                    info.code = NumberFormatter.toCode(quote.base.key.code);
                                    info.tradeCode = tradeCode;
                                    info.marketIndex = market;
                                    info.lastPrice = lastPrice;
                                    info.bidPrice = bidPrice;
                                    info.askPrice = askPrice;
                                    info.bidVolume = bidVolume;
                                    info.askVolume = askVolume;
                                    if (currentQueryItem.sameAs(currentStock)) {
                                        JMarketView.instance.dataSource.refreshQuote(info);
                                    }
                                }
                            }
                        }
                    }
                    vector.removeAllElements();
                    break;
                }
            case 1000:
            case 1001:
            case 1002:
            case 1150:
                if (infoLoader != null) {
                    infoLoader.handleResponse(stream, header);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean applyQuoteUpdates(Vector updates) {
        boolean applied = false;
        if (linkedCodes != null) {
            int size = updates.size();
            for (int i = 0; i < size; i++) {
                if (linkedQuotes == null) {
                    return applied;
                }
                for (int j = 0; j < linkedQuotes.length; j++) {
                    if (((QuoteUpdate) updates.get(i)).key.matches(linkedQuotes[j].base.key)) {
                        linkedQuotes[j].applyUpdate((QuoteUpdate) updates.get(i));
                    }
                }
            }
            JMarketView.instance.dataSource.refreshProfitColors(linkedQuotes);
            return true;
        }
        return applied;
    }

    private boolean handleNewsList(byte[] message) {
        RequestBuilder builder = new RequestBuilder(1);
        builder.parse(message);
        String direction = builder.direction;
        int length = builder.items.length;
        String typeId = builder.typeId;
        int groupIndex = -1;
        for (int i = 0; i < messageGroups.size(); i++) {
            if (typeId.equals(((MessageInfo) messageGroups.get(i)).typeId)) {
                currentMessages = ((MessageInfo) messageGroups.get(i)).messages;
                groupIndex = i;
            }
        }
        int nothingNew = 1;
        for (int i = 0; i < length; i++) {
            if (builder.items[i] != null) {
                if (builder.items[i].id != null) {
                    int id = Integer.parseInt(builder.items[i].id);
                    int found;
                    if (currentMessages != null) {
                        int size = currentMessages.size();
                        int j = 0;
                        while (true) {
                            if (j >= size) {
                                found = 0;
                                break;
                            }
                            if (id == Integer.parseInt(((NameInfo) currentMessages.get(j)).id)) {
                                found = 1;
                                break;
                            }
                            j++;
                        }
                    } else {
                        found = 0;
                    }
                    if (found == 0) {
                        if (direction.equals("0")) {
                            currentMessages.addFirst(builder.items[i]);
                            if (currentMessages.size() > 200) {
                                currentMessages.removeLast();
                            }
                        } else if (direction.equals("1") && currentMessages.size() < 200) {
                            currentMessages.addLast(builder.items[i]);
                        }
                    }
                    nothingNew &= found;
                } else {
                    nothingNew &= 1;
                }
            }
        }
        if (length > 0 && nothingNew != 0) {
            ToastHelper.showMessage("\u6ca1\u6709\u65b0\u6d88\u606f\uff01");
        }
        messageTotal = builder.total;
        if (groupIndex != -1) {
            ((MessageInfo) messageGroups.get(groupIndex)).total = messageTotal;
            ((MessageInfo) messageGroups.get(groupIndex)).messages = currentMessages;
        }
        ToastHelper.sendCode(872);
        return true;
    }

    private boolean queryStockInfo(VertexData[] alerts) {
        int index = 0;
        int length = alerts.length;
        KeyBlock[] items = new KeyBlock[length];
        for (int i = 0; i < length; i++) {
            items[i] = new KeyBlock();
            items[i].market = alerts[i].market;
            items[i].code = alerts[i].code;
        }
        int count = items.length;
        BatchRequest request = new BatchRequest(count);
        request.header = new Header();
        request.items = items;
        int size = 0;
        for (; index < count; index++) {
            size += 10;
        }
        Header header = request.header;
        size += 15;
        header.length = size;
        request.header.command.code = 51;
        request.header.command.serverId = serverId;
        return AppState.online ? sendPacket(request) : true;
    }

    private boolean subscribeStocks(QueryRequest[] stocks) {
        synchronized (this) {
            boolean sent;
            if (!AppState.online) {
                sent = false;
            } else {
                sent = subscribeKeys(QuoteTable.toEntries(stocks), 9);
            }
            return sent;
        }
    }

    private static Vector readBlocks(DataInputStream stream, Header header) {
        Vector vector;
        if (instance != null && instance.quoteTable != null) {
            RankHeader rankHeader = new RankHeader();
            rankHeader.read(stream);
            int done = 0;
            int remaining = header.rawLength - 15 - 2;
            vector = new Vector<>();
            while (done == 0) {
                PacketState state = new PacketState();
                state.read(stream, rankHeader.kind, instance.quoteTable.quoteItems);
                remaining -= state.header.flags;
                if (state.header.flags >= 0) {
                    vector.addElement(state);
                }
                if (remaining == 0) {
                    done = 1;
                }
            }
        } else {
            vector = null;
        }
        return vector;
    }

    private boolean handleMessageStatus(byte[] message) {
        RequestBuilder builder = new RequestBuilder(1);
        builder.parse(message);
        System.out.println("" + builder.types.values());
        Iterator iterator = builder.types.keySet().iterator();
        if (messageTypes == null) {
            messageTypes = new HashMap<>();
        } else {
            messageTypes.clear();
        }
        messageTypes.putAll(builder.types);
        messageGroups = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) builder.types.get(key);
            if (!value.equals("\u9884\u8b66\u901a\u77e5")) {
                MessageInfo group = new MessageInfo();
                group.typeId = key;
                group.name = value;
                messageGroups.add(group);
            }
        }
        ToastHelper.sendCode(1157);
        return true;
    }

    private boolean readQuoteList(DataInputStream stream, Header header) {
        int length = header.length;
        if (header.rawLength > length) {
            length = header.rawLength;
        }
        length -= 15;
        int count = recordCount(stream, length, 35);
        QueryRequest stock = new QueryRequest();
        for (int i = 0; i < count; i++) {
            stock.read(stream);
            if (loadMode == 2) {
                historyRows[i][2] = NumberFormatter.formatPrice(Float.valueOf(historyRows[i][2]).floatValue(), stock.decimals);
            } else if (loadMode == 1) {
                warnRows[i][2] = NumberFormatter.formatPrice(Float.valueOf(warnRows[i][2]).floatValue(), stock.decimals);
                warnRows[i][3] = NumberFormatter.formatPrice(Float.valueOf(warnRows[i][3]).floatValue(), stock.decimals);
                warnRows[i][9] = NumberFormatter.formatPrice(Float.valueOf(warnRows[i][9]).floatValue(), stock.decimals);
            }
        }
        if (JQuoteEWS.instance != null && JQuoteEWS.instance.listTable != null) {
            if (loadMode == 2) {
                JQuoteEWS.instance.setHistoryRows(historyRows);
            } else if (loadMode == 1) {
                JQuoteEWS.instance.setWarnRows(warnRows);
            }
        }
        return true;
    }

    private boolean reloadData(boolean resetPage) {
        groupCode = 28672;
        sendKeys((KeyBlock) null);
        if (quoteTable != null) {
            quoteTable.dirty = false;
            quoteTable.requestKind = 0;
        }
        if (quoteTable == null) {
            quoteTable = new QuoteTable(this);
            quoteTable.pageNo = 0;
        }
        listLoaded = false;
        if (resetPage) {
            ToastHelper.sendCode(86);
            quoteTable.clearCells();
        }
        QuoteTable table = quoteTable;
        if (resetPage) {
            table.pageNo = 0;
            table.atEnd = false;
        } else {
            int size = table.owner.watchList.size();
            if (size - AppConfig.pageSize * table.pageNo <= 0) {
                table.pageNo--;
                if (table.pageNo < 0) {
                    table.pageNo = 0;
                    if (size == 0) {
                        table.quoteItems = null;
                        table.quoteRows = null;
                    }
                } else if (table.atEnd) {
                    table.atEnd = false;
                }
            }
        }
        quoteTable.updatePage(watchList);
        return true;
    }

    private boolean handleDeleteAck(DataInputStream stream, Header header) {
        if (header.length - 15 == 4) {
            Log.w(toString(), "\u5220\u9664\u6570\u636e\u63a8\u9001\u6210\u529f");
        }
        try {
            stream.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean handleQuoteDetail(DataInputStream stream, Header header) {
        int length = header.length - 15;
        if ((header.rawLength > length && length != 0 ? header.rawLength : length) >= 5) {
            MarketRecord record = new MarketRecord();
            record.read(stream);
            ContractInfo info = new ContractInfo();
            for (int i = 0; i <= 0; i++) {
                if (NumberFormatter.toCode(record.stock.tradeCode).equals(lastCodeA)) {
                    currentState.applyRecord(record);
                    CharacterState quote = new CharacterState();
                    quote.copyFrom(currentState);
                    currentQueryItem = new QueryRequest();
                    currentQueryItem.copyFrom(quote.base);
                    byte decimals = quote.base.decimals;
                    String lastPrice = NumberFormatter.formatPrice(quote.scaleY, decimals);
                    String bidPrice = NumberFormatter.formatPrice(quote.framesA[0].price, decimals);
                    String bidVolume = String.valueOf(quote.framesA[0].volume);
                    String askVolume = String.valueOf(quote.framesB[0].volume);
                    String askPrice = NumberFormatter.formatPrice(quote.framesB[0].price, decimals);
                    String tradeCode = new String(quote.base.tradeCode);
                    String name = NumberFormatter.toText(quote.base.name);
                    String market = String.valueOf(marketIndex(quote.base.key.market));
                    info = new ContractInfo();
                    info.name = name;
                    lastCodeB = NumberFormatter.toCode(quote.base.key.code);
                    info.code = NumberFormatter.toCode(quote.base.key.code);
                    lastCodeA = info.code;
                    info.tradeCode = tradeCode;
                    info.marketIndex = market;
                    info.lastPrice = lastPrice;
                    info.bidPrice = bidPrice;
                    info.askPrice = askPrice;
                    info.bidVolume = bidVolume;
                    info.askVolume = askVolume;
                }
            }
            if (!updateLinked) {
                JMarketView.instance.dataSource.applyQuote(info);
            } else if (currentQueryItem.sameAs(currentStock) || NumberFormatter.toCode(record.stock.tradeCode).equals(ColumnConfig.targetCode)) {
                JMarketView.instance.dataSource.refreshQuote(info);
            }
            return true;
        }
        ToastHelper.sendCode(87);
        ToastHelper.showMessage("\u8f93\u5165\u7684\u4ee3\u7801\u4e0d\u5b58\u5728,\u6216\u5f53\u524d\u7528\u6237\u65e0\u6b64\u6743\u9650,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
        return false;
    }

    private boolean handleBoardList(DataInputStream stream, Header header) {
        int index = 0;
        int length = header.length - 15;
        if ((header.rawLength > length && length != 0 ? header.rawLength : length) >= 5) {
            int count = recordCount(stream, header.rawLength - 15, 55);
            MarketRecord[] records = new MarketRecord[count];
            CharacterState[] quotes = new CharacterState[count];
            for (int i = 0; i < count; i++) {
                records[i] = new MarketRecord();
                records[i].read(stream);
                quotes[i] = new CharacterState();
                quotes[i].applyRecord(records[i]);
            }
            int size = quotes.length;
            linkedQuotes = new CharacterState[size];
            for (; index < size; index++) {
                linkedQuotes[index] = new CharacterState();
                linkedQuotes[index].copyFrom(quotes[index]);
                Log.e("fool", "======fnew========" + quotes[index].scaleY);
            }
            JMarketView.instance.dataSource.refreshProfitColors(linkedQuotes);
            return true;
        }
        ToastHelper.sendCode(87);
        ToastHelper.showMessage("\u8f93\u5165\u7684\u4ee3\u7801\u4e0d\u5b58\u5728,\u6216\u5f53\u524d\u7528\u6237\u65e0\u6b64\u6743\u9650,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
        return index != 0;
    }

    private boolean loadFromString(String data) {
        int index = 0;
        DataInputStream stream;
        int count;
        if (AppState.config.settings.saveSelect == 1) {
            byte[] bytes = AppState.config.watchStore.loadSelection();
            if (bytes == null) {
                return false;
            }
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            stream = new DataInputStream(input);
            count = bytes.length / 35;
        } else {
            byte[] bytes = Base64Codec.decode(data);
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            stream = new DataInputStream(input);
            count = bytes.length / 35;
        }
        watchList.removeAllElements();
        QueryRequest[] stocks = new QueryRequest[count];
        for (; index < count; index++) {
            stocks[index] = new QueryRequest();
            stocks[index].read(stream);
            watchList.addElement(stocks[index]);
        }
        return true;
    }

    private boolean handleAlertQuery(DataInputStream stream, Header header) {
        ExtraStats stats = new ExtraStats();
        stats.read(stream);
        System.out.println("--\u8fd4\u56de\u9884\u8b66\u7684\u67e5\u8be2\u7c7b\u578b--->" + (int) stats.queryType);
        int count = recordCount(stream, header.rawLength - 15 - 18, 93);
        VertexData[] alerts = new VertexData[count];
        for (int i = 0; i < count; i++) {
            alerts[i] = new VertexData();
            alerts[i].read(stream);
        }
        if (stats.queryType == 1) {
            warnRows = null;
            if (count > 0) {
                int[] dimensions = {count, 14};
                warnRows = (String[][]) Array.newInstance(String.class, dimensions);
            }
            ToastHelper.sendCode(87);
            for (int i = 0; i < count; i++) {
                warnRows[i][0] = NumberFormatter.toCode(alerts[i].code).substring(0, 6);
                warnRows[i][1] = NumberFormatter.toText(alerts[i].name);
                warnRows[i][2] = String.valueOf(alerts[i].priceHigh);
                warnRows[i][3] = String.valueOf(alerts[i].priceLow);
                warnRows[i][4] = String.valueOf((int) alerts[i].handLimit);
                warnRows[i][5] = String.valueOf((int) alerts[i].volumeLimit);
                DosDateTime date = new DosDateTime();
                date.setFromDosTime(alerts[i].createTime);
                Log.e("time", "timetime" + date.formatDateTime());
                Calendar calendar = Calendar.getInstance();
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                calendar.setTime(new Date(date.year - 1900, date.month - 1, date.day, date.hour, date.minute, date.second));
                calendar.add(6, alerts[i].validDays);
                String expiry = format.format(calendar.getTime());
                warnRows[i][6] = NumberFormatter.formatDate(NumberFormatter.parseDate(expiry));
                warnRows[i][7] = new StringBuilder(String.valueOf(alerts[i].id)).toString();
                warnRows[i][8] = new StringBuilder(String.valueOf(alerts[i].market)).toString();
                warnRows[i][9] = new StringBuilder(String.valueOf(alerts[i].lastPrice)).toString();
            }
            if (count > 0) {
                queryStockInfo(alerts);
                loadMode = 1;
                return true;
            }
            JQuoteEWS.instance.setWarnRows(warnRows);
            return true;
        }
        if (stats.queryType == 2) {
            historyRows = null;
            if (AppState.config.pushState.alertFlag == 1) {
                SuspendService.instance.noticeCounter = 0;
                AppState.config.pushState.alertFlag = 0;
                AppState.config.pushState.save();
            }
            if (count != 0) {
                int[] dimensions = {count, 6};
                historyRows = (String[][]) Array.newInstance(String.class, dimensions);
            }
            ToastHelper.sendCode(87);
            for (int i = 0; i < count; i++) {
                System.out.println("\u5386\u53f2ID-->" + (int) alerts[i].id);
                DosDateTime date = new DosDateTime();
                date.setFromDosTime(alerts[i].triggerTime);
                historyRows[i][0] = NumberFormatter.formatDate(NumberFormatter.parseDate(date.formatDateTime()));
                historyRows[i][1] = NumberFormatter.toText(alerts[i].name);
                historyRows[i][2] = String.valueOf(alerts[i].lastPrice);
                short flags = alerts[i].triggerFlags;
                StringBuffer buffer = new StringBuffer();
                if ((flags & 1) == 1) {
                    buffer.append("\u8d85\u8fc7\u4ef7\u683c\u4e0a\u9650 ");
                }
                if ((flags & 2) == 2) {
                    buffer.append("\u4f4e\u4e8e\u4ef7\u683c\u4e0b\u9650 ");
                }
                if ((flags & 4) == 4) {
                    buffer.append("\u8d85\u8fc7\u73b0\u624b\u4e0a\u9650 ");
                }
                if ((flags & 8) == 8) {
                    buffer.append("\u8d85\u8fc7\u6210\u4ea4\u91cf\u4e0a\u9650 ");
                }
                if ((flags & 0x10) == 16) {
                    buffer.append("\u8d85\u8fc7\u6301\u4ed3\u4e0a\u9650 ");
                }
                if ((flags & 0x20) == 32) {
                    buffer.append("\u8d85\u8fc7\u91d1\u989d\u4e0a\u9650 ");
                }
                String reasons = buffer.toString();
                historyRows[i][3] = reasons;
                historyRows[i][5] = String.valueOf(alerts[i].id);
                String status = "";
                if (alerts[i].status == 0) {
                    status = "\u672a\u77e5";
                } else if (alerts[i].status == 1) {
                    status = "\u672a\u89e6\u53d1";
                } else if (alerts[i].status == 2) {
                    status = "\u5df2\u89e6\u53d1";
                } else if (alerts[i].status == 3) {
                    status = "\u5df2\u8fc7\u671f";
                }
                historyRows[i][4] = status;
            }
            if (count > 0) {
                queryStockInfo(alerts);
                loadMode = 2;
                return true;
            }
            JQuoteEWS.instance.setHistoryRows(historyRows);
            return true;
        }
        return true;
    }

    private boolean sendCodeSearch(String searchText) {
        cancelHeartbeat();
        this.searchText = searchText;
        CodeInputPacket packet = new CodeInputPacket();
        packet.header = new Header();
        packet.header.command.code = 54;
        packet.header.command.serverId = serverId;
        packet.header.length = 23;
        byte[] bytes = searchText.getBytes();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            packet.code[i] = bytes[i];
        }
        return AppState.online ? sendPacket(packet) : true;
    }

    private boolean handleStocks(DataInputStream stream, Header header) {
        int index = 0;
        boolean success = true;
        int length = header.length - 15;
        if (header.rawLength > length && length != 0) {
            length = header.rawLength;
        }
        if (length >= 5 && length != 0) {
            try {
                searchMatches = null;
                length -= 15;
                int count = recordCount(stream, length, 35);
                searchMatches = new QueryRequest[count];
                for (; index < count; index++) {
                    searchMatches[index] = new QueryRequest();
                    searchMatches[index].read(stream);
                }
                if (count == 1) {
                    ToastHelper.sendCode(83);
                    return success;
                }
                if (count > 1) {
                    ToastHelper.sendCode(84);
                }
                return success;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.sendCode(87);
            ToastHelper.showMessage("\u8f93\u5165\u7684\u4ee3\u7801\u4e0d\u5b58\u5728,\u6216\u5f53\u524d\u7528\u6237\u65e0\u6b64\u6743\u9650,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
            success = false;
        }
        return success;
    }

    public static int typeFlag(int type) {
        int flag;
        switch (type) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 11:
                flag = 1;
                break;
            default:
                flag = 0;
                break;
        }
        return flag;
    }

    private static int recordCount(DataInputStream stream, int length, int recordSize) {
        int available;
        try {
            available = stream.available();
        } catch (IOException e) {
            available = 0;
        }
        return Math.max(0, Math.min(length, available)) / recordSize;
    }

    private boolean readBoards(DataInputStream stream, Header header) {
        int count = recordCount(stream, header.rawLength - 15, 36);
        boardItems = new HoldEntry[count];
        for (int i = 0; i < count; i++) {
            boardItems[i] = new HoldEntry();
            HoldEntry entry = boardItems[i];
            try {
                entry.id = stream.readShort();
                entry.boardId = stream.readShort();
                stream.read(entry.code);
                stream.read(entry.name);
                stream.read(entry.label);
            } catch (IOException e) {
                e.printStackTrace();
            }
            boardIds.add((int) boardItems[i].boardId);
        }
        return true;
    }

    private void sortQuoteServers(int area) {
        int index = 0;
        int length = quoteServers.length;
        if (area != -1) {
            for (int i = 0; i < length; i++) {
                for (int j = length - 1; j > i; j--) {
                    if (priorityOf(quoteServers[j], area) < priorityOf(quoteServers[j - 1], area)) {
                        StockItem server = quoteServers[j];
                        quoteServers[j] = quoteServers[j - 1];
                        quoteServers[j - 1] = server;
                    }
                }
            }
            return;
        }
        for (; index < length; index++) {
            for (int j = length - 1; j > index; j--) {
                float capacity = Integer.parseInt(quoteServers[j].capacity);
                float ratio = Integer.parseInt(quoteServers[j].load) / capacity;
                float previousCapacity = Integer.parseInt(quoteServers[j - 1].capacity);
                if (ratio < Integer.parseInt(quoteServers[j - 1].load) / previousCapacity) {
                    StockItem server = quoteServers[j];
                    quoteServers[j] = quoteServers[j - 1];
                    quoteServers[j - 1] = server;
                }
            }
        }
    }

    private static String favouriteMessage(int result) {
        String message = "";
        switch (result) {
            case -2:
                message = "\u8be5\u529f\u80fd\u53ea\u5728\u81ea\u9009\u4e2d\u6709\u6548\uff01";
                break;
            case -1:
                message = "\u8be5\u54c1\u79cd\u5df2\u5b58\u5728\u4e8e\u81ea\u9009\u4e2d\uff01";
                break;
            case 0:
                message = "\u6210\u529f\u6dfb\u52a0\u8be5\u54c1\u79cd\u5230\u81ea\u9009\u4e2d\uff01";
                break;
            case 1:
                message = "\u8be5\u54c1\u79cd\u5df2\u5b58\u5728\u4e8e\u81ea\u9009\u4e2d\uff01";
                break;
            case 2:
                message = "\u6210\u529f\u6dfb\u52a0\u8be5\u54c1\u79cd\u5230\u81ea\u9009\u4e2d\uff01";
                break;
            case 3:
                message = "\u5df2\u7ecf\u662f\u7b2c\u4e00\u4e2a\uff0c\u65e0\u6cd5\u7ee7\u7eed\u4e0a\u79fb\uff01";
                break;
            case 4:
                message = "\u5df2\u7ecf\u6700\u540e\u4e00\u4e2a\uff0c\u65e0\u6cd5\u7ee7\u7eed\u4e0b\u79fb\uff01";
                break;
            case 5:
                message = "\u4e0a\u4f20\u81ea\u9009\u5931\u8d25\uff01";
                break;
            case 6:
                message = "\u5df2\u8d85\u8fc7\u6700\u5927\u81ea\u9009\u6570\uff08\u6700\u591a50\u4e2a\u81ea\u9009\uff09\uff01";
                break;
            case 7:
                message = "\u5df2\u5220\u9664\u81ea\u9009";
                break;
            default:
                break;
        }
        return message;
    }

    private static int marketIndex(int market) {
        int index = 0;
        if (market != 3000 && market != 3009) {
            if (market == 3001) {
                index = 1;
            } else if (market == 3002) {
                index = 2;
            } else if (market == 3003) {
                index = 3;
            }
        }
        return index;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.cancelHeartbeat();
            if (instance.cleanTimer != null) {
                instance.cleanTimer.cancel();
                instance.cleanTimer = null;
                instance.cleanTask = null;
            }
        }
        instance = null;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
    }

    public final String[] getBlockNames() {
        int length = searchMatches.length;
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = NumberFormatter.toCode(searchMatches[i].tradeCode).trim();
        }
        return names;
    }

    public final boolean requestInfo() {
        boolean sent = false;
        if (infoLoader == null) {
            infoLoader = new InfoListLoader(this);
        }
        return infoLoader.infoPage.items.size() <= 0 ? requestInfoIndex(50, 0, 20) : sent;
    }

    public final void cancelHeartbeat() {
        synchronized (this) {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
                heartbeatTask = null;
            }
            return;
        }
    }

    public final boolean refreshCurrent() {
        boolean refreshed = false;
        if (quoteTable != null && quoteTable.quoteItems != null) {
            if (viewMode != -1) {
                subscribeStocks(quoteTable.quoteItems);
                if (AppState.linkedMode) {
                    sendKeys(currentQueryItem.key);
                    sendCodes((String[]) null);
                }
                if (viewMode == 1) {
                    try {
                        requestSegments();
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("\u8bf7\u6c42\u6210\u4ea4\u660e\u7ec6\u51fa\u9519");
                        return refreshed;
                    }
                }
            } else if (currentStock != null) {
                sendKeys(currentStock.key);
            } else {
                sendKeys((KeyBlock) null);
            }
            refreshed = true;
        }
        return refreshed;
    }

    public final void reloadWatch() {
        groupCode = 28672;
        if (quoteTable != null) {
            quoteTable.quoteItems = null;
            quoteTable.quoteRows = null;
            quoteTable.setMode(8888);
        }
        reloadData(false);
    }

    public final boolean requestMessageTypes() {
        System.out.println("----\u8bf7\u6c42\u6d88\u606f\u7c7b\u578b----");
        RequestBuilder builder = new RequestBuilder(14);
        builder.put("UserID", String.valueOf(account.userId));
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.body = builder.toBytes();
        request.header.command.code = 605;
        request.header.command.serverId = serverId;
        request.header.length = request.body.length + 15;
        request.header.flags = 1;
        request.header.command.packageId = 388;
        return AppState.online ? sendPacket(request) : true;
    }

    public final String getNewsText() {
        return infoText;
    }

    public final String getCurrentMarketId() {
        String marketId;
        try {
            if (currentStock == null) {
                currentStock = currentItemNow();
            }
            if ((groupCode & 0xff00) != 34816 && (groupCode & 0xff00) != 28672) {
                marketId = String.valueOf(currentStock.key.market);
            } else {
                currentItemNow();
                marketId = getContractInfo().marketId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            marketId = "";
        }
        return marketId;
    }

    public final String getCurrentCode() {
        String code;
        try {
            if (currentStock == null) {
                currentStock = currentItemNow();
            }
            if ((groupCode & 0xff00) != 34816 && (groupCode & 0xff00) != 28672) {
                code = NumberFormatter.toCode(currentStock.key.code);
            } else {
                currentItemNow();
                code = getContractInfo().code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = "";
        }
        return code;
    }

    public final boolean requestVersion() {
        System.out.println("--\u8bf7\u6c42\u7248\u672c\u53f7--");
        Header header = new Header();
        header.command.code = 4;
        header.command.serverId = serverId;
        header.length = 15;
        header.command.packageId = 126;
        return AppState.online ? sendPacket(header) : true;
    }

    public final int getListType() {
        int type = 1;
        switch (quoteTable != null ? quoteTable.mode : -1) {
            case 1:
            case 4:
            case 6:
            case 7:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
            case 10:
                type = 4;
                break;
            case 8888:
                type = 0;
                break;
            default:
                break;
        }
        return type;
    }

    public final void startCleanTimer() {
        if (cleanTimer == null) {
            cleanTimer = new Timer();
            cleanTask = new DataCleanTask(this);
            cleanTimer.schedule(cleanTask, 60000L, 60000L);
        }
    }

    public final void saveCache() {
        try {
            switch (groupCode & 0xff00) {
                case 28672:
                    quoteTable.saveCache();
                    break;
                case 34816:
                    {
                        QuoteTable table = quoteTable;
                        Log.e("ironman", "===\u4fdd\u5b58\u677f\u5757\u7f13\u5b58===");
                        int page = table.pageNo + 1;
                        if (page <= 5 && AppConfig.pageSize >= AppConfig.rowLimit && table.offset <= 0 && table.quoteItems != null) {
                            int length = table.quoteItems.length;
                            KeyBlock[] keys = new KeyBlock[length];
                            for (int i = 0; i < length; i++) {
                                QuoteCache.instance.putQuote(table.quoteItems[i], table.quoteRows[i]);
                                keys[i] = new KeyBlock();
                                keys[i].copyFrom(table.quoteItems[i].key);
                            }
                            if (table.dirty) {
                                QuoteCache.instance.saveRanking(table.owner.currentMarket, keys, table.pageNo, table.packetType,
                                        table.pageSize, table.sortMode);
                            } else if (!table.locked) {
                                QuoteCache.instance.pageStore.saveKeys(table.owner.currentMarket, keys, table.pageNo, table.packetType,
                                        AppConfig.pageSize);
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
            if (viewMode == 1) {
                switch (subGroup & 0xff00) {
                    case 33792:
                        trendView.save();
                        break;
                    case 35072:
                        System.out.println("\u4fdd\u5b58K\u7ebf\u6570\u636e");
                        klineView.saveCache();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearCaches() {
        if (trendView != null) {
            trendView.clear();
        }
        if (tickView != null) {
            tickView.clearRecords();
        }
    }

    public final float getTickSize() {
        float tickSize = 0.0F;
        if (tickSizes != null && currentQueryItem != null) {
            int length = tickSizes.length;
            short market = currentQueryItem.key.market;
            String product = NumberFormatter.toCode(currentQueryItem.tradeCode).replaceAll("[0-9 ]", "");
            for (int i = 0; i < length; i++) {
                String code = NumberFormatter.toCode(tickSizes[i].code);
                if (market == tickSizes[i].market && code.toUpperCase().contains(product.trim().toUpperCase())) {
                    return tickSizes[i].tickSize;
                }
            }
            return tickSize;
        }
        return tickSize;
    }

    public final void clearLinkedCodes() {
        linkedCodes = null;
    }

    public final int getTickCount(String code, int market) {
        short count = 0;
        if (tickSizes != null && currentQueryItem != null) {
            int length = tickSizes.length;
            String product = code.replaceAll("[0-9 ]", "").trim();
            for (int i = 0; i < length; i++) {
                if (NumberFormatter.toCode(tickSizes[i].code).trim().toUpperCase().equals(product.trim().toUpperCase())
                        && market == tickSizes[i].market) {
                    count = tickSizes[i].lotSize;
                }
            }
        }
        return count;
    }

    public final void setKLinePeriod(int periodIndex) {
        if ((subGroup & 0xff00) == 35072) {
            klineView.cursor = periodIndex;
            ColumnConfig.pageWidth = TrendChartRenderer.cycleTypes[periodIndex];
            klineView.switchPeriod(ColumnConfig.pageWidth);
        }
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final boolean sendOrderA(byte sortType, byte order, int start, int count) {
        quoteTable.requestKind = 2;
        return requestRanking((byte) 1, (short) currentMarket, sortType, order, start, count);
    }

    public final boolean requestRanking(byte type, short market, byte sortType, byte order, int start, int count) {
        if (start == 0) {
            quoteTable.offset = 0;
        }
        groupCode = 34817;
        if (quoteTable.requestKind == 2) {
            quoteTable.locked = true;
        } else {
            quoteTable.locked = false;
        }
        int sortField;
        switch (sortType) {
            case 1:
                sortField = 15;
                break;
            case 2:
                sortField = 2;
                break;
            case 3:
                sortField = 1;
                break;
            case 4:
                sortField = 9;
                break;
            case 5:
                sortField = 14;
                break;
            case 6:
                sortField = 3;
                break;
            case 7:
                sortField = 4;
                break;
            case 8:
                sortField = 7;
                break;
            case 9:
                sortField = 10;
                break;
            case 10:
                sortField = 31;
                break;
            case 11:
                sortField = 11;
                break;
            case 12:
                sortField = 12;
                break;
            case 13:
                sortField = 19;
                break;
            case 14:
                sortField = 18;
                break;
            case 15:
                sortField = 26;
                break;
            case 16:
                sortField = 29;
                break;
            case 17:
                sortField = 30;
                break;
            case 18:
                sortField = 27;
                break;
            case 19:
                sortField = 28;
                break;
            case 21:
                sortField = 13;
                break;
            case 22:
                sortField = 8;
                break;
            case 23:
                sortField = 25;
                break;
            default:
                sortField = 0;
                break;
        }
        if (sortField != quoteTable.focusCode && start == 0) {
            quoteTable.focusCode = sortField;
            quoteTable.rebuildTable(true);
        }
        if (!quoteTable.frozen && type != 2) {
            if (quoteTable.dirty) {
                QuoteTable table = quoteTable;
                int page = quoteTable.pageNo;
                int sortColumn = quoteTable.pageSize;
                byte sortOrder = quoteTable.sortMode;
                System.out.println("--\u8bfb\u53d6\u6392\u5e8f\u7f13\u5b58--");
                int fromCache;
                if (page + 1 > 5) {
                    fromCache = 0;
                } else if (AppConfig.pageSize < AppConfig.rowLimit) {
                    fromCache = 0;
                } else if (table.offset > 0) {
                    fromCache = 0;
                } else {
                    int missing = 0;
                    RankSnapshot snapshot = QuoteCache.instance.loadRanking(market, page, sortColumn, sortOrder);
                    if (snapshot == null) {
                        fromCache = 0;
                    } else {
                        KeyBlock[] keys = snapshot.keys();
                        if (keys != null) {
                            int length = keys.length;
                            CharacterState[] quotes = new CharacterState[length];
                            QueryRequest[] stocks = new QueryRequest[length];
                            for (int i = 0; i < length; i++) {
                                quotes[i] = QuoteCache.instance.getQuote(keys[i]);
                                stocks[i] = QuoteCache.instance.loadItem(keys[i]);
                                if (quotes[i] == null) {
                                    missing = 1;
                                    break;
                                }
                            }
                            long savedAt = snapshot.savedAt();
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - savedAt <= 180000L && missing == 0) {
                                table.quoteItems = stocks;
                                table.quoteRows = quotes;
                                table.packetType = snapshot.total();
                                table.fillCells();
                                table.owner.subscribeKeys(keys, 1);
                                table.fromCache = true;
                                fromCache = 1;
                            } else {
                                fromCache = 0;
                            }
                        } else {
                            table.quoteItems = null;
                            table.quoteRows = null;
                            fromCache = 0;
                        }
                    }
                }
                if (fromCache != 0) {
                    return false;
                }
            } else if (quoteTable.loadCache(market, quoteTable.pageNo)) {
                return false;
            }
        }
        ModelPacket packet = new ModelPacket();
        packet.header = new Header();
        packet.body = new ModelData();
        pageIndex = quoteTable.pageNo;
        quoteTable.flags = rankMarket;
        packet.body.sortType = sortType;
        packet.body.order = order;
        packet.body.start = (short) start;
        packet.body.count = (short) count;
        packet.body.flag = 1;
        packet.body.columns = 11;
        packet.body.marketCount = 1;
        packet.body.markets = new SmallPacket[1];
        packet.body.markets[0] = new SmallPacket();
        packet.body.markets[0].flag = type;
        packet.body.markets[0].code = market;
        packet.header.length = packet.body.marketCount * 3 + 13 + 15;
        packet.header.command.code = 53;
        packet.header.command.serverId = serverId;
        lastCommand = packet.header.command.code;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final boolean requestInfoIndex(int infoIndex, int beginPos, int count) {
        InfoListLoader.loadStartTime = System.currentTimeMillis();
        String text = new StringBuffer().append("3").append('\u0001').append("0").append('\u0001').append("0")
                .append('\u0001').append("InfoIndex").append('\u0001').append("BeginPos").append('\u0001')
                .append("Count").append('\u0001').append(String.valueOf(infoIndex)).append('\u0001').append(String.valueOf(beginPos))
                .append('\u0001').append(String.valueOf(count)).append('\u0001').append('\u0001').toString();
        System.out.println(text);
        byte[] bytes = NumberFormatter.textBytes(text);
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.header.length = bytes.length + 15;
        request.header.command = new CommandHeader();
        request.header.command.code = 1001;
        request.header.command.serverId = serverId;
        request.body = bytes;
        return AppState.online ? sendPacket(request) : true;
    }

    public final boolean requestDayKline(int count, int period, int beginDate, int endDate, int packageId) {
        boolean sent = false;
        DosDateTime date = new DosDateTime();
        date.setFromDosTime(beginDate);
        if (date.year < 2037 && date.year > 1980) {
            if (count <= 0) {
                count = 10;
            }
            if (currentStock == null) {
                if (klineView.session == null) {
                    return sent;
                }
                currentStock = new QueryRequest();
                currentStock.copyFrom(klineView.session);
            }
            HistoryRequest packet = new HistoryRequest();
            packet.header = new Header();
            packet.request = new KlineRequest();
            packet.header.command.code = 150;
            packet.header.length = 37;
            packet.header.command.serverId = serverId;
            packet.header.command.packageId = packageId;
            packet.request.key = new KeyBlock();
            packet.request.key.copyFrom(currentStock.key);
            packet.request.count = (byte) count;
            packet.request.offset = 0;
            packet.request.kind = 9;
            packet.request.period = (byte) period;
            packet.request.beginDate = beginDate;
            packet.request.endDate = endDate;
            sent = AppState.online ? sendPacket(packet) : true;
        }
        return sent;
    }

    public final boolean requestMinuteKline(int minuteMode, int count, int unit, int beginDate, int endDate, int packageId) {
        ToastHelper.sendCode(86);
        System.out.println("--\u591a\u5206\u949f\u591a\u65e5\u7ebf--");
        MinuteKlineRequest packet = new MinuteKlineRequest();
        packet.header = new Header();
        packet.header.command.code = 156;
        packet.header.length = 39;
        packet.header.command.serverId = serverId;
        packet.header.command.packageId = packageId;
        packet.body = new KeyBlock();
        packet.body.copyFrom(currentStock.key);
        packet.flagA = 9;
        packet.flagB = (byte) minuteMode;
        packet.code = (short) count;
        packet.flagC = 0;
        packet.flagD = (byte) unit;
        packet.valueA = beginDate;
        packet.valueB = endDate;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final boolean deleteAlerts(int type, int count, int[] ids) {
        int index = 0;
        System.out.println("--\u5220\u9664\u9884\u8b66--");
        cancelHeartbeat();
        AlertDeletePacket packet = new AlertDeletePacket();
        packet.header = new Header();
        packet.header.command.code = 552;
        packet.header.command.serverId = serverId;
        packet.header.command.packageId = 232;
        packet.type = (short) type;
        if (type == 2 && historyRows != null) {
            int length = historyRows.length;
            packet.count = (short) length;
            packet.ids = new short[length];
            if (ids != null) {
                for (; index < length; index++) {
                    packet.ids[index] = Short.parseShort(historyRows[index][5]);
                }
            }
        } else {
            packet.count = (short) count;
            packet.ids = new short[count];
            if (ids != null) {
                for (; index < count; index++) {
                    packet.ids[index] = (short) ids[index];
                }
            }
        }
        packet.header.length = packet.count * 2 + 20 + 15;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final boolean requestInfoList(int kind, String infoIndex, int count, String market, String code) {
        boolean sent = true;
        StringBuffer buffer = new StringBuffer();
        if (kind == 1) {
            buffer.append("5");
        } else {
            buffer.append("3");
        }
        buffer.append('\u0001');
        buffer.append("0");
        buffer.append('\u0001');
        buffer.append("0");
        buffer.append('\u0001');
        buffer.append("InfoIndex");
        buffer.append('\u0001');
        if (kind == 1) {
            buffer.append("Market");
            buffer.append('\u0001');
            buffer.append("Code");
            buffer.append('\u0001');
        }
        buffer.append("BeginPos");
        buffer.append('\u0001');
        buffer.append("Count");
        buffer.append('\u0001');
        buffer.append(infoIndex);
        buffer.append('\u0001');
        if (kind == 1) {
            buffer.append(market);
            buffer.append('\u0001');
            buffer.append(code);
            buffer.append('\u0001');
        }
        String text = buffer.append(String.valueOf(0)).append('\u0001').append(String.valueOf(count)).append('\u0001')
                .toString();
        System.out.println(text);
        byte[] bytes = NumberFormatter.textBytes(text);
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.header.length = bytes.length + 15;
        request.header.command = new CommandHeader();
        request.header.command.code = 1001;
        request.header.command.serverId = serverId;
        request.header.command.packageId = 138;
        request.body = bytes;
        return AppState.online ? sendPacket(request) : sent;
    }

    public final boolean searchCode(int market, String code, byte[] name, String contract) {
        System.out.println("--\u4ee3\u7801\u641c\u7d22--");
        cancelHeartbeat();
        searchText = NumberFormatter.toText(name);
        System.out.println("\u5e02\u573a-->" + market);
        System.out.println("\u4ee3\u7801-->" + code);
        System.out.println("\u540d\u5b57-->" + searchText);
        System.out.println("\u5408\u7ea6-->" + contract);
        CodeSearchPacket packet = new CodeSearchPacket();
        packet.header = new Header();
        packet.header.command.code = 58;
        packet.header.command.serverId = serverId;
        packet.header.length = 49;
        packet.header.command.packageId = 125;
        packet.market = (short) market;
        packet.name = name;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final boolean loginAlert(PositionPacket alert) {
        System.out.println("--\u6dfb\u52a0\u9884\u8b66--");
        cancelHeartbeat();
        PositionPacket request = new PositionPacket();
        request.header = new Header();
        request.header.command.code = 551;
        request.header.command.serverId = serverId;
        request.header.length = 72;
        request.header.command.packageId = 230;
        request.market = alert.market;
        System.arraycopy(alert.code, 0, request.code, 0, alert.code.length);
        request.priceHigh = alert.priceHigh;
        request.priceLow = alert.priceLow;
        request.handHigh = alert.handHigh;
        request.volumeHigh = alert.volumeHigh;
        request.holdHigh = alert.holdHigh;
        request.amountHigh = alert.amountHigh;
        request.validDays = alert.validDays;
        request.beginTime = alert.beginTime;
        request.triggerMode = alert.triggerMode;
        System.arraycopy(alert.remark, 0, request.remark, 0, alert.remark.length);
        return AppState.online ? sendPacket((PacketWriter) request) : true;
    }

    public final boolean sendKeys(KeyBlock key) {
        int kind = 1;
        boolean sent;
        if (!AppState.online) {
            sent = false;
        } else {
            KeyBlock[] keys = null;
            if (key != null) {
                keys = new KeyBlock[]{new KeyBlock()};
                keys[0].copyFrom(key);
            }
            sent = subscribeKeys(keys, !AppState.linkedMode ? 2 : kind);
        }
        return sent;
    }

    public final boolean requestTrend(QueryRequest stock, int start, int end, int packageId) {
        boolean sent = false;
        System.out.println("==\u8d70\u52bfSTART==");
        trendView.ready = false;
        TrendPacket packet = new TrendPacket();
        packet.header.length = 35;
        packet.header.command.code = 152;
        packet.header.command.serverId = serverId;
        packet.header.command.packageId = packageId;
        packet.request.header.copyFrom(stock.key);
        packet.request.kind = 9;
        MapInfo market = TimeTable.instance.findByKey(stock.key.market);
        if (market != null) {
            TimeSpan range = CalendarUtils.buildSpan(Clock.now, market);
            DosDateTime date = new DosDateTime();
            CalendarUtils.fillDate(range.end, date);
            if (range.closeTime <= range.end) {
                packet.request.value = date.toDosTime();
                if (CalendarUtils.isTrading(Clock.now, market)) {
                    inTradingTime = true;
                } else {
                    inTradingTime = false;
                }
                packet.request.subKind = 0;
                packet.request.code = (short) start;
                packet.request.flags = (short) end;
                trendView.ready = false;
                trendView.setSettings(packet.request);
                trendView.setEntry(range);
                System.out.println("====================\u8bf7\u6c42\u8d70\u52bf\u6570\u636e");
                sent = AppState.online ? sendPacket(packet) : true;
            }
        }
        return sent;
    }

    public final boolean modifyAlert(AlertPacket alert) {
        System.out.println("--\u4fee\u6539\u9884\u8b66--");
        cancelHeartbeat();
        AlertPacket packet = new AlertPacket();
        packet.header = new Header();
        packet.header.command.code = 553;
        packet.header.command.serverId = serverId;
        packet.header.length = 74;
        packet.header.command.packageId = 231;
        packet.id = alert.id;
        packet.market = alert.market;
        System.arraycopy(alert.code, 0, packet.code, 0, alert.code.length);
        packet.priceHigh = alert.priceHigh;
        packet.priceLow = alert.priceLow;
        packet.handHigh = alert.handHigh;
        packet.volumeHigh = alert.volumeHigh;
        packet.holdHigh = alert.holdHigh;
        packet.amountHigh = alert.amountHigh;
        packet.validDays = alert.validDays;
        packet.beginTime = alert.beginTime;
        packet.triggerMode = alert.triggerMode;
        System.arraycopy(alert.remark, 0, packet.remark, 0, alert.remark.length);
        return AppState.online ? sendPacket((PacketWriter) packet) : true;
    }

    public final boolean selectTabIndex(DataSet dataSet, int serverIndex) {
        boolean started = false;
        if (quoteServers != null) {
            if (quoteServers.length <= 1) {
                serverIndex = 0;
            }
            if (quoteServers.length < serverIndex + 1) {
                serverIndex = 0;
            }
            applyStockSettings(quoteServers[serverIndex]);
            ToastHelper.showMessageAt("\u6b63\u5728\u767b\u5f55\u884c\u60c5...", 1365);
            UpgradeConnection link = connection;
            StockItem[] servers = quoteServers;
            if (dataSet == null) {
                new DataSet();
                AppState.config.dataSetStore.load();
                dataSet = AppState.config.dataSetStore.dataSet;
            }
            if (loginUser == null) {
                AppState.config.settings.load();
                loginUser = AppState.config.credentials.loginName;
                loginPassword = AppState.config.credentials.loginPwd;
            }
            LoginPacket packet = new LoginPacket();
            packet.header = new Header();
            packet.data = new LoginData();
            byte[] userBytes = loginUser.getBytes();
            System.arraycopy(userBytes, 0, packet.data.user, 0, userBytes.length);
            byte[] passwordBytes = loginPassword.getBytes();
            System.arraycopy(passwordBytes, 0, packet.data.password, 0, passwordBytes.length);
            int marketCount;
            if (dataSet.rules != null) {
                marketCount = dataSet.rules.length;
            } else {
                marketCount = 0;
            }
            packet.data.marketCount = (byte) marketCount;
            if (marketCount != 0) {
                packet.data.markets = new short[marketCount];
            }
            for (int i = 0; i < marketCount; i++) {
                packet.data.markets[i] = Short.parseShort(dataSet.rules[i].label);
            }
            int groupCount;
            if (dataSet.categories != null) {
                groupCount = dataSet.categories.length;
            } else {
                groupCount = 0;
            }
            packet.data.groupCount = (byte) groupCount;
            packet.data.groups = new GroupEntry[packet.data.groupCount];
            for (int i = 0; i < groupCount; i++) {
                packet.data.groups[i] = new GroupEntry();
                byte[] nameBytes = NumberFormatter.textBytes(dataSet.categories[i].title);
                System.arraycopy(nameBytes, 0, packet.data.groups[i].padding, 0, nameBytes.length);
                packet.data.groups[i].influenceCount = (byte) dataSet.categories[i].items.length;
                packet.data.groups[i].offset = dataSet.categories[i].items.length;
                int itemCount = dataSet.categories[i].items.length;
                packet.data.groups[i].influences = new GroupItem[itemCount];
                for (int j = 0; j < itemCount; j++) {
                    packet.data.groups[i].influences[j] = new GroupItem();
                    packet.data.groups[i].influences[j].code = Short.parseShort(dataSet.categories[i].items[j].code);
                    byte[] itemName = dataSet.categories[i].items[j].name.getBytes();
                    System.arraycopy(itemName, 0, packet.data.groups[i].influences[j].data, 0, itemName.length);
                }
            }
            packet.data.product = account.product;
            packet.data.subProduct = account.subProduct;
            packet.data.session = account.session;
            packet.data.userId = account.userId;
            packet.data.authId = account.authId;
            Header header = packet.header;
            LoginData data = packet.data;
            int groupSize = 0;
            for (int i = 0; i < data.groupCount; i++) {
                groupSize += data.groups[i].offset * 10 + 17;
            }
            header.length = data.marketCount * 2 + 62 + groupSize + 15;
            packet.header.command.code = 2;
            packet.header.command.channel = 0;
            link.startUpgrade(servers, packet, serverIndex);
            return true;
        }
        return started;
    }

    public final boolean selectStock(String typeId) {
        boolean selected = false;
        if (messageGroups != null && typeId != null) {
            for (int i = 0; i < messageGroups.size(); i++) {
                if (typeId.equals(((MessageInfo) messageGroups.get(i)).typeId)) {
                    currentMessages = ((MessageInfo) messageGroups.get(i)).messages;
                    messageTotal = ((MessageInfo) messageGroups.get(i)).total;
                    if (currentMessages.size() == 0) {
                        return selected;
                    }
                }
            }
            if (currentMessages.size() > 0) {
                lastMessageId = ((NameInfo) currentMessages.get(0)).id;
            }
            return true;
        }
        return selected;
    }

    public final boolean requestMessageCenter(String infoType, String infoId, String back, String count) {
        boolean sent = true;
        System.out.println("--\u6d88\u606f\u4e2d\u5fc3\u5217\u8868\u8bf7\u6c42--");
        RequestBuilder builder = new RequestBuilder(10);
        builder.put("InfoType", infoType);
        builder.put("UserID", String.valueOf(account.userId));
        builder.put("InfoID", infoId);
        builder.put("Count", count);
        builder.put("Back", back);
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.body = builder.toBytes();
        request.header.command.code = 601;
        request.header.command.serverId = serverId;
        request.header.length = request.body.length + 15;
        request.header.flags = 1;
        request.header.command.packageId = 380;
        return AppState.online ? sendPacket(request) : sent;
    }

    public final boolean requestLinkedQuote(String lastCodeA, boolean updateLinked) {
        boolean sent = true;
        if (lastCodeA != null) {
            this.lastCodeA = lastCodeA;
        }
        this.updateLinked = updateLinked;
        cancelHeartbeat();
        ListPacket packet = new ListPacket(1);
        packet.header = new Header();
        packet.header.command.code = 154;
        packet.header.command.serverId = serverId;
        packet.header.length = packet.size() + 15;
        packet.header.command.packageId = 222;
        for (int i = 0; i <= 0; i++) {
            packet.slots[0].flag = 9;
            byte[] bytes = this.lastCodeA.getBytes();
            int length = bytes.length;
            for (int j = 0; j < length; j++) {
                packet.slots[0].data[j] = bytes[j];
            }
        }
        return AppState.online ? sendPacket(packet) : sent;
    }

    public final boolean sendTrade(short marketId, byte type, int start, int count) {
        short market = type == 0 ? (short) currentMarket : marketId;
        if (start == 0) {
            quoteTable.offset = 0;
        }
        groupCode = 34817;
        if (quoteTable.requestKind == 2) {
            quoteTable.locked = true;
        } else {
            quoteTable.locked = false;
        }
        refreshCached: {
            if (forceRefresh) {
                quoteTable.resetView();
                QuoteTable table = quoteTable;
                int size = QuoteCache.instance.groups.size();
                if (size > 0 && table.quoteItems != null && table.quoteItems.length != 0) {
                    short firstMarket;
                    if (table.quoteItems != null) {
                        if (table.quoteItems[0] == null || table.quoteItems[0].key == null) {
                            break refreshCached;
                        }
                        firstMarket = table.quoteItems[0].key.market;
                    } else {
                        firstMarket = 0;
                    }
                    for (int i = 0; i < size; i++) {
                        QuoteGroup group = (QuoteGroup) QuoteCache.instance.groups.elementAt(i);
                        short groupMarket = group.market();
                        int trading = 0;
                        MapInfo info = TimeTable.instance.findByKey(groupMarket);
                        if (info == null) {
                            trading = 0;
                        } else {
                            DosDateTime date = new DosDateTime();
                            date.setToCurrentTime();
                            long now = CalendarUtils.toEpochSeconds(date);
                            date.second = 0;
                            date.minute = 0;
                            date.hour = 0;
                            long today = CalendarUtils.toEpochSeconds(date);
                            long openTime = CalendarUtils.buildSpan(today, info).openTime;
                            long closeTime = CalendarUtils.buildSpan(today, info).closeTime;
                            if (now >= openTime && now < closeTime) {
                                trading = 1;
                            }
                        }
                        if (trading != 0) {
                            int entryCount = group.entries.size();
                            for (int j = 0; j < entryCount; j++) {
                                ((QuoteEntry) group.entries.elementAt(j)).reset();
                            }
                            if (firstMarket == group.market()) {
                                table.fillCells();
                                if (table.quoteItems != null) {
                                    KeyBlock[] keys = QuoteTable.toEntries(table.quoteItems);
                                    table.owner.sendKeyPackets(keys, 0);
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        boolean sent;
        if (!quoteTable.frozen && type != 2 && !forceRefresh && quoteTable.loadCache(market, quoteTable.pageNo)) {
            sent = false;
        } else {
            quoteTable.dirty = false;
            quoteTable.requestKind = 1;
            quoteTable.clearCells();
            CommandPacket packet = new CommandPacket();
            packet.header = new Header();
            packet.control = new ControlPacket();
            packet.header.length = 24;
            packet.header.command.code = 52;
            packet.header.command.serverId = serverId;
            lastCommand = packet.header.command.code;
            packet.control.header.code = marketId;
            packet.control.header.flag = type;
            rankMarket = marketId;
            rankType = type;
            pageIndex = quoteTable.pageNo;
            packet.control.countA = (short) start;
            packet.control.countB = (short) count;
            packet.control.flagA = 1;
            packet.control.flagB = 61;
            sent = AppState.online ? sendPacket(packet) : true;
        }
        return sent;
    }

    public final boolean refreshAll(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        switch (groupCode & 0xff00) {
            case 28672:
                {
                    ToastHelper.sendCode(86);
                    quoteTable.updatePage(watchList);
                    break;
                }
            case 34816:
                {
                    ToastHelper.sendCode(86);
                    requestRankPage();
                    break;
                }
            default:
                break;
        }
        boolean result;
        if (viewMode == 1) {
            switch (subGroup & 0xff00) {
                case 33792:
                    result = requestTrendData();
                    break;
                case 35072:
                    {
                        int period = ColumnConfig.pageRows;
                        klineView.startIndex = 0;
                        result = requestKline(period, klineView.visibleCount);
                        break;
                    }
                default:
                    result = true;
                    break;
            }
            requestSegments();
        } else {
            result = true;
        }
        if (AppState.linkedMode) {
            sendKeys(currentQueryItem.key);
            sendCodes((String[]) null);
        }
        this.forceRefresh = false;
        if (!result) {
            ToastHelper.sendCode(87);
        }
        return true;
    }

    protected final boolean handlePacket(byte[] message, Header header) {
        AppState.config.trafficStats.add(connection.lastLength, connection.waitCount, connection.sendCount, connection.failCount,
                connection.receiveCount, false);
        if (AppState.config.trafficStats.lastUpdate == 0L) {
            AppState.config.trafficStats.lastUpdate = Clock.now;
        }
        if ((header.flags & 0xf0) > 0) {
            message = NumberFormatter.decrypt(message);
        }
        if ((header.flags & 0xf) > 0) {
            message = NumberFormatter.inflate(message, header.rawLength - 15);
        }
        ByteArrayInputStream input = new ByteArrayInputStream(message);
        DataInputStream stream = new DataInputStream(input);
        boolean handled;
        if (header.command.code == 51) {
            System.out.println("----\u67e5\u8be2\u5546\u54c1\u4fe1\u606f\u8fd4\u56de----");
            handled = readQuoteList(stream, header);
        } else if (header.command.code == 50) {
            handled = handleMarketInfo(stream);
        } else if (header.command.code == 300) {
            ToastHelper.sendCode(87);
            StatusPacket status = new StatusPacket();
            try {
                status.command = stream.readShort();
                status.status = stream.readByte();
                status.length = stream.readShort();
                status.message = new byte[Math.max(0, Math.min(status.length, stream.available()))];
                stream.read(status.message);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (status.status == 2) {
                connection.close();
                if (JMain.loginFlag) {
                    JMarketView.instance.restartApp();
                    return true;
                }
            } else if (header.command.packageId == 126) {
                AppState.config.settings.serverVersion = 0;
                AppState.config.settings.save();
            } else if (header.command.packageId != 12) {
                String text = NumberFormatter.toText(status.message);
                if (!text.equals("\u4f60\u5df2\u7ecf\u767b\u5f55")) {
                    if (header.command.packageId == 230 && status.command == 551 && status.status == 100
                            && !text.trim().equals("\u670d\u52a1\u5668\u672a\u542f\u7528\u6b64\u529f\u80fd")) {
                        ToastHelper.showMessage("\u8d85\u51fa\u6700\u5927\u6570\u91cf\uff0c\u8bf7\u5148\u5220\u9664\u9884\u8b66\u5355\uff01");
                    } else {
                        ToastHelper.showMessage(text);
                    }
                }
            }
            handled = true;
        } else {
            if (header.command.code == 2) {
                Log.e("\u767b\u5f55\u8fd4\u56de", "\u767b\u5f55\u8fd4\u56de");
                if (!connection.connection.reconnecting) {
                    ToastHelper.showMessageAt("\u6b63\u5728\u521d\u59cb\u5316\u884c\u60c5...", 1365);
                }
                LoginReply reply = new LoginReply();
                reply.read(stream);
                clientId = reply.clientId;
                serverId = reply.serverId;
                TimeTable.getInstance().setEntries(reply.marketData);
                TimeTable.getInstance().init();
                if (pollTimer == null) {
                    pollTimer = new Timer();
                    pollTask = new MarketMonitorTask(this);
                    pollTimer.schedule(pollTask, 10000L, 10000L);
                }
                for (int i = watchList.size() - 1; i >= 0; i--) {
                    QueryRequest stock = (QueryRequest) watchList.elementAt(i);
                    if (TimeTable.instance.findByKey(stock.key.market) == null) {
                        watchList.removeElementAt(i);
                    }
                }
                TabList tabList = new TabList();
                new DataSet();
                AppState.config.dataSetStore.load();
                DataSet dataSet = AppState.config.dataSetStore.dataSet;
                int localCount = 0;
                if (dataSet.rules != null) {
                    localCount = dataSet.rules.length;
                    tabList.loadSegments(dataSet.rules);
                    LabelEntry[] localTabs = new LabelEntry[localCount];
                    for (int i = 0; i < localCount; i++) {
                        localTabs[i] = new LabelEntry();
                        LabelEntry target = localTabs[i];
                        LabelEntry source = tabList.tabs[i];
                        target.kind = source.kind;
                        target.market = source.market;
                        target.name = source.name;
                    }
                }
                for (int i = 0; i < localCount; i++) {
                    for (int j = 0; j < localCount - i - 1; j++) {
                        LabelEntry first = tabList.tabs[j];
                        LabelEntry second = tabList.tabs[j + 1];
                        if ((first.order != second.order ? first.order <= second.order ? 1 : 0 : first.market <= second.market ? 1 : 0) == 0) {
                            LabelEntry swap = tabList.tabs[j];
                            tabList.tabs[j] = tabList.tabs[j + 1];
                            tabList.tabs[j + 1] = swap;
                        }
                    }
                }
                LabelEntry[] serverTabs = null;
                int serverCount;
                if (reply.tabs != null) {
                    serverCount = reply.tabs.length;
                } else {
                    serverCount = 0;
                }
                if (serverCount != 0) {
                    serverTabs = new LabelEntry[serverCount];
                    for (int i = 0; i < serverCount; i++) {
                        serverTabs[i] = new LabelEntry();
                        serverTabs[i].copyFrom(reply.tabs[i]);
                        try {
                            serverTabs[i].subMarket = Short.parseShort(dataSet.categories[i].items[0].code);
                            serverTabs[i].order = Short.parseShort(dataSet.categories[i].code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                tabs = new LabelEntry[serverCount + localCount];
                if (localCount != 0) {
                    System.arraycopy(tabList.tabs, 0, tabs, 0, tabList.tabs.length);
                }
                if (serverCount != 0) {
                    System.arraycopy(serverTabs, 0, tabs, localCount, serverTabs.length);
                }
                tradeType = account.tradeType;
                initialized = true;
                if (connection.connection.reconnecting) {
                    ToastHelper.sendCode(87);
                    connection.finished = false;
                    tradeConnState = 1;
                    Log.e("\u4ea4\u6613\u65ad\u7ebf\u91cd\u8fde\uff0c\u70b9\u51fb\u5feb\u6377\u64cd\u4f5c",
                            "tradeConnSuccssOrNot" + tradeConnState);
                    AppState.connected = true;
                    if (connection.forceUpdate) {
                        connection.forceUpdate = false;
                    }
                    if (!AppState.linkedMode) {
                        refreshAll(false);
                        ToastHelper.sendCode(6);
                    } else if (AppState.linkedMode) {
                        if (currentQueryItem != null) {
                            sendKeys(currentQueryItem.key);
                        } else {
                            sendCodes((String[]) null);
                        }
                        return true;
                    }
                    startHeartbeat();
                    ToastHelper.sendCode(905);
                    return true;
                }
                ToastHelper.sendCode(36);
                AppState.connected = true;
                startHeartbeat();
                return true;
            }
            if (header.command.code == 3) {
                ToastHelper.sendCode(87);
                JMain.loginFlag = false;
                JMarketView.instance.restartApp();
            } else if (header.command.code == 4) {
                BonusTable versionReply = new BonusTable();
                try {
                    versionReply.version = stream.readShort();
                    AppState.config.settings.serverVersion = versionReply.version;
                    AppState.config.settings.save();
                    System.out.println("--\u8bf7\u6c42\u677f\u5757\u5b50\u9879--");
                    Header request = new Header();
                    request.command.code = 56;
                    request.command.serverId = serverId;
                    request.length = 15;
                    if (AppState.online) {
                        sendPacket(request);
                    }
                } catch (IOException e) {
                    System.out.println("NO enPRTReqSerVer!");
                    e.printStackTrace();
                }
                System.out.println("enPRTReqSerVer---->" + (int) versionReply.version);
            } else {
                if (header.command.code == 1) {
                    try {
                        clientId = stream.readInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("\u5b58\u6d3b\u5305--" + clientId);
                    return true;
                }
                if (header.command.code == 351) {
                    LengthPrefixedData data = new LengthPrefixedData();
                    data.read(stream);
                    System.out.println(NumberFormatter.toText(data.data));
                    AppState.linkedMode = false;
                    resetTimeTable();
                    ToastHelper.sendCode(80);
                    return false;
                }
                if (header.command.code == 200) {
                    new IntSkipper();
                    IntSkipper.skip(stream);
                    return true;
                }
                if (header.command.code != 251) {
                    if (header.command.code == 201) {
                        return handleDeleteAck(stream, header);
                    }
                    if (header.command.code == 202) {
                        return handleDeleteAck(stream, header);
                    }
                    if (header.command.code == 54) {
                        return handleStocks(stream, header);
                    }
                    if (header.command.code == 58) {
                        if (header.command.packageId == 125) {
                            System.out.println("Conditional--packageID-->" + header.command.packageId);
                        }
                        return handleStocks(stream, header);
                    }
                    if (header.command.code == 53) {
                        if (awaiting) {
                            ToastHelper.sendCode(88);
                            awaiting = false;
                        } else {
                            ToastHelper.sendCode(1411);
                        }
                        handled = quoteTable.onPacket(stream, header);
                        ToastHelper.sendCode(87);
                        if (handled && quoteTable.quoteRows != null && quoteTable.quoteRows.length != 0) {
                            byte marketType = TimeTable.getInstance().findByKey(quoteTable.quoteRows[0].base.key.market).layer;
                            if (quoteTable != null) {
                                quoteTable.setMode(marketType);
                                return handled;
                            }
                        }
                        return handled;
                    }
                    if (header.command.code == 400) {
                        System.out.println("\u4e0a\u4f20\u6570\u636e\u6210\u529f...");
                    } else {
                        if (header.command.code == 154) {
                            if (currentQuote == null) {
                                currentQuote = new CharacterState();
                            }
                            AppState.linkedMode = true;
                            if (header.command.packageId == 222) {
                                return handleQuoteDetail(stream, header);
                            }
                            return handleBoardList(stream, header);
                        }
                        if (header.command.packageId == 138 && header.command.code == 1001) {
                            byte[] body = new byte[Math.max(0, Math.min(header.rawLength - 15, message.length))];
                            try {
                                stream.read(body);
                                String content = NumberFormatter.toText(body);
                                ResponseParser parser = new ResponseParser(content);
                                if (parser.get("ChildDataType", 0, 0).equals("2")) {
                                    requestInfoList(2, parser.get("InfoIndex", 0, 0), 10000, "", "");
                                } else if (header.command.packageId == 138) {
                                    infoText = parser.get("Content", 0, 0);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (header.command.code == 57) {
                            System.out.println("----\u6700\u5c0f\u53d8\u52a8\u4ef7\u4f4d-----");
                            int count = recordCount(stream, header.rawLength - 15, 16);
                            tickSizes = new EquipEntry[count];
                            for (int i = 0; i < count; i++) {
                                tickSizes[i] = new EquipEntry();
                                tickSizes[i].read(stream);
                                System.out.println("price---->" + tickSizes[i].tickSize);
                                System.out.println("code---->" + NumberFormatter.toCode(tickSizes[i].code));
                                System.out.println("count---->" + (int) tickSizes[i].lotSize);
                                System.out.println("marketid---->" + (int) tickSizes[i].market);
                            }
                        } else if (header.command.code == 56) {
                            System.out.println("----\u677f\u5757\u5b50\u9879-----");
                            readBoards(stream, header);
                            System.out.println("--\u8bf7\u6c42\u6700\u5c0f\u53d8\u52a8\u4ef7\u4f4d--");
                            Header request = new Header();
                            request.command.code = 57;
                            request.command.serverId = serverId;
                            request.length = 15;
                            if (AppState.online) {
                                sendPacket(request);
                            }
                        } else {
                            if (header.command.code == 550) {
                                System.out.println("----\u67e5\u8be2\u9884\u8b66\u8fd4\u56de-----");
                                return handleAlertQuery(stream, header);
                            }
                            if (header.command.code == 551) {
                                System.out.println("----\u6dfb\u52a0\u9884\u8b66\u8fd4\u56de-----");
                                ToastHelper.sendCode(1156);
                                System.out.println("--\u6dfb\u52a0\u9884\u8b66\u8fd4\u56de--");
                                cancelHeartbeat();
                                ShortList ids = new ShortList();
                                if (!ids.read(stream)) {
                                    return true;
                                }
                                System.out.println("--\u8fd4\u56de\u6570\u91cf-->" + (int) ids.count);
                                System.out.println("--\u8fd4\u56deID-->" + (int) ids.values[0]);
                                if (JQuoteEWS.instance != null) {
                                    JQuoteEWS.instance.setPendingId(ids.values[0]);
                                }
                                return true;
                            }
                            if (header.command.code == 553) {
                                System.out.println("----\u4fee\u6539\u9884\u8b66\u8fd4\u56de-----");
                                ToastHelper.sendCode(1156);
                                return true;
                            }
                            if (header.command.code == 552) {
                                System.out.println("----\u5220\u9664\u9884\u8b66\u8fd4\u56de-----");
                                ToastHelper.sendCode(1152);
                                return true;
                            }
                            if (header.command.code == 605) {
                                System.out.println("----\u6d88\u606f\u53d1\u9001\u72b6\u6001-----");
                                System.out.println(NumberFormatter.dump(message));
                                return handleMessageStatus(message);
                            }
                            if (header.command.code == 600) {
                                System.out.println("----\u6d88\u606f\u4e2d\u5fc3\u63a8\u9001-----");
                                System.out.println(NumberFormatter.dump(message));
                                RequestBuilder builder = new RequestBuilder(1);
                                builder.parse(message);
                                new StringBuilder(String.valueOf(builder.title)).append(":").append(builder.content).toString();
                                String[] alert = {builder.title, builder.content};
                                if (builder.infoType.equals("1")) {
                                    AppState.config.pushState.alertFlag = 1;
                                    int pushId = builder.pushId;
                                    SharedPreferences.Editor editor = context.getSharedPreferences("strPushInfoType", Context.MODE_PRIVATE)
                                            .edit();
                                    editor.putInt("pushid", pushId);
                                    editor.commit();
                                    if (isProcessRunning()) {
                                        if (AppState.config.settings.warnHint == 1) {
                                            alertMessages.add(alert);
                                            ToastHelper.sendCode(871);
                                        } else {
                                            ToastHelper.sendCode(880);
                                        }
                                        Intent intent = new Intent(new StringBuilder(String.valueOf(context.getPackageName()))
                                                .append("com.allerel.action.RECEIVEMEDIA").toString());
                                        context.sendBroadcast(intent);
                                        Log.e("sendBroadcast",
                                                "======actionName======" + context.getPackageName()
                                                + "com.allerel.action.RECEIVEMEDIA");
                                    } else {
                                        ServerMessage serverMessage = new ServerMessage(1, 88, builder.title, builder.content, builder.time, "");
                                        Repository.getInstance(context).save(serverMessage);
                                        Intent intent = new Intent(new StringBuilder(String.valueOf(context.getPackageName()))
                                                .append("com.allerel.action.NEWMESSAGE").toString());
                                        intent.putExtra("showAppName", false);
                                        intent.putExtra("infoType", builder.infoType);
                                        intent.putExtra("iType", 2);
                                        intent.putExtra("content", builder.content);
                                        intent.putExtra("mInfoTitle", builder.title);
                                        intent.putExtra("iInfoPushID",
                                                new StringBuilder(String.valueOf(builder.pushId)).toString());
                                        intent.putExtra("mInfoTime", builder.time);
                                        context.sendBroadcast(intent);
                                    }
                                } else {
                                    messageType = builder.infoType;
                                    int pushId = builder.pushId;
                                    SharedPreferences.Editor editor = context.getSharedPreferences("strPushInfoType", Context.MODE_PRIVATE)
                                            .edit();
                                    editor.putInt("pushid", pushId);
                                    editor.commit();
                                    selectStock(builder.infoType);
                                    if (lastMessageId.equals("")) {
                                        lastMessageId = "5";
                                    }
                                    if (currentMessages.size() > 0) {
                                        requestMessageCenter(messageType, lastMessageId, "0", "1");
                                    }
                                    lastMessageId = String.valueOf(builder.pushId);
                                    AppState.config.pushState.newsFlag = 1;
                                    if (isProcessRunning()) {
                                        if (AppState.config.settings.infoHint == 1) {
                                            String[] news = {builder.title,
                                                    new StringBuilder(String.valueOf(builder.time)).append(builder.content).toString(),
                                                    lastMessageId};
                                            newsMessages.add(news);
                                            ToastHelper.showMessageAt(messageType, 870);
                                        } else {
                                            ToastHelper.sendCode(880);
                                        }
                                        Intent intent = new Intent(new StringBuilder(String.valueOf(context.getPackageName()))
                                                .append("com.allerel.action.RECEIVEMEDIA").toString());
                                        context.sendBroadcast(intent);
                                        Log.e("sendBroadcast",
                                                "======actionName======" + context.getPackageName()
                                                + "com.allerel.action.RECEIVEMEDIA");
                                    } else {
                                        ServerMessage serverMessage = new ServerMessage(2, pushId, builder.title, builder.content, builder.time, builder.infoType);
                                        Repository.getInstance(context).save(serverMessage);
                                        Intent intent = new Intent(new StringBuilder(String.valueOf(context.getPackageName()))
                                                .append("com.allerel.action.NEWMESSAGE").toString());
                                        intent.putExtra("showAppName", false);
                                        intent.putExtra("infoType", builder.infoType);
                                        intent.putExtra("iType", 424);
                                        intent.putExtra("content", builder.content);
                                        intent.putExtra("mInfoTitle", builder.title);
                                        intent.putExtra("iInfoPushID",
                                                new StringBuilder(String.valueOf(builder.pushId)).toString());
                                        intent.putExtra("mInfoTime", builder.time);
                                        context.sendBroadcast(intent);
                                    }
                                }
                                int pushId = builder.pushId;
                                String infoType = builder.infoType;
                                System.out.println("--\u786e\u8ba4\u6536\u5230\u6d88\u606f\u63a8\u9001--");
                                RequestBuilder confirm = new RequestBuilder(13);
                                confirm.put("InfoType", infoType);
                                confirm.put("UserID", String.valueOf(account.userId));
                                confirm.put("InfoID", String.valueOf(pushId));
                                TextRequest request = new TextRequest();
                                request.header = new Header();
                                request.body = confirm.toBytes();
                                request.header.command.code = 600;
                                request.header.command.serverId = serverId;
                                request.header.length = request.body.length + 15;
                                request.header.flags = 1;
                                request.header.command.packageId = 425;
                                if (AppState.online) {
                                    return sendPacket(request);
                                }
                                return true;
                            }
                            if (header.command.code == 601) {
                                System.out.println("----\u6d88\u606f\u4e2d\u5fc3\u8fd4\u56de\u5217\u8868-----");
                                System.out.println(NumberFormatter.dump(message));
                                return handleNewsList(message);
                            }
                            if (header.command.code == 602) {
                                RequestBuilder builder = new RequestBuilder(1);
                                builder.parse(message);
                                infoTime = builder.time;
                                infoTitle = builder.title;
                                infoContent = builder.content;
                                ToastHelper.sendCode(873);
                                return true;
                            }
                            if (header.command.code == 603) {
                                System.out.println("----\u6d88\u606f\u4e2d\u5fc3\u8fd4\u56de\u8bbe\u5907ID-----");
                                System.out.println(NumberFormatter.dump(message));
                                return true;
                            }
                            if (header.command.code == 604) {
                                System.out.println("----\u6d88\u606f\u4e2d\u5fc3\u8bbe\u7f6e\u8bbe\u5907ID-----");
                                System.out.println(NumberFormatter.dump(message));
                                return true;
                            }
                        }
                    }
                }
            }
            dispatchQuoteData(stream, header);
            handled = true;
        }
        return handled;
    }

    protected final boolean handleAuth(byte[] message, HeaderPacket reply) {
        System.out.println("auth rturn...");
        AppState.config.trafficStats.add(loginSession.lastLength, loginSession.waitCount, loginSession.sendCount,
                loginSession.failCount, loginSession.receiveCount, false);
        loginSession.postRelease();
        if (reply.result == 0) {
            ToastHelper.sendCode(87);
            System.out.println("null\uff0creturn");
        } else if (reply.result == 1) {
            ToastHelper.showMessageAt("\u6b63\u5728\u5904\u7406\u8ba4\u8bc1\u6570\u636e...", 1365);
            loginSession.cancelTimeout();
            handleLogin(message, reply);
        } else if (reply.result == 2) {
            ToastHelper.sendCode(87);
            RequestBuilder builder = new RequestBuilder(2);
            byte[] data = RequestBuilder.unwrap(message, message.length);
            if ((reply.compress & 0xf) > 0) {
                data = NumberFormatter.inflate(message, reply.originalLength);
            }
            builder.parse(data);
            System.out.println(NumberFormatter.dump(data));
            loginSession.cancelTimeout();
            ToastHelper.showMessage("\u8bbe\u7f6e\u4ee4\u724c\u6210\u529f\uff01");
        } else if (reply.result == 4) {
            ToastHelper.sendCode(87);
            RequestBuilder builder = new RequestBuilder(2);
            byte[] data = RequestBuilder.unwrap(message, message.length);
            builder.parse((reply.compress & 0xf) > 0 ? NumberFormatter.inflate(message, reply.originalLength) : data);
            ToastHelper.showMessageAt("\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01", 4);
            AppState.config.settings.clearPending = true;
            AppState.config.settings.save();
        } else if (reply.result == 50) {
            ToastHelper.sendCode(87);
            RequestBuilder builder = new RequestBuilder(2);
            byte[] data = RequestBuilder.unwrap(message, message.length);
            if ((reply.compress & 0xf) > 0) {
                data = NumberFormatter.inflate(message, reply.originalLength);
            }
            builder.parse(data);
            System.out.println(NumberFormatter.dump(data));
            System.out.println(builder.getError());
            String error = builder.getError();
            if (error != null) {
                ToastHelper.showMessageAt(new StringBuffer().append("\n").append("\u9519\u8bef\u4fe1\u606f:").append(error)
                        .toString(), 37);
            }
        }
        return true;
    }

    public final boolean sendKeyBlocks(KeyBlock[] keys) {
        boolean sent = true;
        int length = keys.length;
        KeyListPacket packet = new KeyListPacket();
        packet.header = new Header();
        packet.items = new ByteDataPacket[length];
        for (int i = 0; i < length; i++) {
            packet.items[i] = new ByteDataPacket();
            packet.items[i].flag = 1;
            packet.items[i].key.copyFrom(keys[i]);
        }
        packet.header.command.code = 200;
        packet.header.command.serverId = serverId;
        packet.header.length = packet.items.length * 12 + 15;
        return AppState.online ? sendPacket(packet) : sent;
    }

    public final boolean sendKeyPackets(KeyBlock[] keys, int target) {
        int index = 0;
        int kind = target == 0 ? 53 : 9;
        if (keys == null) {
            ToastHelper.sendCode(87);
        } else {
            int length = keys.length;
            if (length > 0) {
                SubscribePacket packet = new SubscribePacket();
                packet.header = new Header();
                packet.header.command.code = 153;
                packet.header.command.serverId = serverId;
                lastCommand = packet.header.command.code;
                if (AppState.online) {
                    packet.options.kind = (byte) kind;
                }
                packet.options.flag = 1;
                packet.keys = new KeyBlock[length];
                for (; index < length; index++) {
                    packet.keys[index] = new KeyBlock();
                    packet.keys[index].copyFrom(keys[index]);
                }
                if (target == 0) {
                    packet.header.command.packageId = groupCode;
                } else {
                    packet.header.command.packageId = subGroup;
                }
                packet.header.length = length * 10 + 15 + 2;
                if (AppState.online) {
                    return sendPacket(packet);
                }
                return true;
            }
            ToastHelper.sendCode(87);
        }
        return index != 0;
    }

    public final boolean sendCodes(String[] codes) {
        int length;
        if (codes == null) {
            if (linkedCodes == null) {
                return false;
            }
            length = linkedCodes.length;
            codes = new String[length];
            for (int i = 0; i < length; i++) {
                codes[i] = new String(linkedCodes[i]);
            }
        } else {
            length = codes.length;
            linkedCodes = new String[length];
            for (int i = 0; i < length; i++) {
                linkedCodes[i] = new String(codes[i]);
            }
        }
        cancelHeartbeat();
        ListPacket packet = new ListPacket(length);
        packet.header = new Header();
        packet.header.command.code = 154;
        packet.header.command.serverId = serverId;
        packet.header.length = packet.size() + 15;
        packet.header.command.packageId = 111;
        int type = 9;
        if (length > 1) {
            type = 37;
        }
        for (int i = 0; i < length; i++) {
            packet.slots[i].flag = (byte) type;
            byte[] bytes = codes[i].getBytes();
            int byteCount = bytes.length;
            for (int j = 0; j < byteCount; j++) {
                packet.slots[i].data[j] = bytes[j];
            }
        }
        return AppState.online ? sendPacket(packet) : true;
    }

    public final void removeFavourite(boolean inWatchList) {
        if (!AppState.connected) {
            ToastHelper.showMessage("\u64cd\u4f5c\u5931\u8d25\uff0c\u7cfb\u7edf\u6b63\u5728\u91cd\u8fde\u8bf7\u7a0d\u5019\u64cd\u4f5c...");
        } else {
            QueryRequest stock = currentItemNow();
            if (stock != null) {
                int size = watchList.size();
                int index = 0;
                while (true) {
                    if (index >= size) {
                        index = -1;
                        break;
                    }
                    if (stock.sameAs((QueryRequest) watchList.elementAt(index))) {
                        break;
                    }
                    index++;
                }
                if (!inWatchList) {
                    if (index >= 0) {
                        watchList.removeElementAt(index);
                        watchListDirty = true;
                        if (saveWatchList()) {
                            ToastHelper.showMessage("\u5220\u9664\u81ea\u9009\u6210\u529f");
                            return;
                        }
                    }
                    return;
                }
                if (index >= 0) {
                    watchList.removeElementAt(index);
                    watchListDirty = true;
                    boolean saved = saveWatchList();
                    quoteTable.setMode(8888);
                    if (watchList.size() <= 0) {
                        reloadData(false);
                        watchList.removeAllElements();
                        ToastHelper.sendCode(548);
                        quoteTable.resetPage();
                        ToastHelper.sendCode(87);
                        ToastHelper.sendCode(6);
                        return;
                    }
                    quoteTable.pageNo = 0;
                    quoteTable.highlightRow = 1;
                    reloadData(true);
                    if (saved) {
                        currentStock = currentItemNow();
                        return;
                    }
                }
                return;
            }
        }
    }

    public final boolean initViews() {
        groupCode = -1;
        subGroup = -1;
        viewMode = -1;
        if (quoteTable == null) {
            quoteTable = new QuoteTable(this);
        }
        if (trendView == null) {
            trendView = new TrendCache(this);
        }
        if (klineView == null) {
            klineView = new KlineController(this);
        }
        if (tickView == null) {
            tickView = new TradeTableBuilder(this);
        }
        if (AppState.channelMode != 0) {
            int daysLeft = Integer.parseInt(account.validDays);
            if (Calendar.getInstance().get(5) != AppState.config.reminder.day) {
                AppState.config.reminder.shown = 0;
            }
            if ((!AppState.restored || AppState.config.reminder.shown == 0) && daysLeft < 8) {
                ToastHelper.sendCode(869);
            }
        }
        return true;
    }

    public final boolean selectTab(int index) {
        if (quoteTable != null && quoteTable.codeMode) {
            quoteTable.exitCodeMode();
        }
        tabIndex = index;
        LabelEntry tab = new LabelEntry();
        if (index == -2) {
            tab.kind = 2;
            tab.name = "\u4e3b\u529b\u884c\u60c5";
            tab.subMarket = 0;
            tabIndex = 1;
        } else {
            tab = tabs[index];
        }
        rankType = (byte) tab.kind;
        currentTab = tab;
        if (currentTab.kind == 1) {
            currentMarket = currentTab.market;
        } else {
            currentMarket = currentTab.subMarket;
        }
        MapInfo market = TimeTable.getInstance().findByKey(currentMarket);
        byte marketType = market != null ? market.layer : (byte) 0;
        if (index == -2) {
            marketType = 11;
        }
        if (quoteTable != null) {
            quoteTable.setMode(marketType);
        }
        sendKeys((KeyBlock) null);
        quoteTable.requestKind = 1;
        quoteTable.focusCode = -2;
        quoteTable.rebuildTable(true);
        if (quoteTable != null && quoteTable.codeMode) {
            rankMarket = tab.market;
            quoteTable.dirty = false;
            quoteTable.codeMode = false;
            quoteTable.quoteRows = null;
            quoteTable.resetPage();
            quoteTable.resetView();
        }
        return index == -2 ? sendTrade((short) 0, (byte) 2, 0, AppConfig.rowLimit)
                : sendTrade(tab.market, rankType, quoteTable.pageNo * AppConfig.pageSize + quoteTable.offset, AppConfig.rowLimit);
    }

    public final boolean setStockSub(String infoId) {
        boolean sent = true;
        if (infoId == null) {
            sent = false;
        } else {
            currentInfoId = infoId;
            RequestBuilder builder = new RequestBuilder(11);
            builder.put("InfoID", infoId);
            builder.put("Count", "1000");
            builder.put("Begin", "0");
            TextRequest request = new TextRequest();
            request.header = new Header();
            request.body = builder.toBytes();
            request.header.command.code = 602;
            request.header.command.serverId = serverId;
            request.header.length = request.body.length + 15;
            request.header.flags = 1;
            request.header.command.packageId = 381;
            if (AppState.online) {
                sent = sendPacket(request);
            }
        }
        return sent;
    }

    public final boolean requestAlertInfo(String market, String code, String name, String tradeCode) {
        boolean sent = true;
        InfoListLoader.loadStartTime = System.currentTimeMillis();
        String text = new StringBuffer().append("4").append('\u0001').append("0").append('\u0001').append("0")
                .append('\u0001').append("Market").append('\u0001').append("Code").append('\u0001').append("Name")
                .append('\u0001').append("TradeCode").append('\u0001').append(market.trim()).append('\u0001')
                .append(code.trim()).append('\u0001').append(name.trim()).append('\u0001').append(tradeCode.trim())
                .append('\u0001').append('\u0001').toString();
        System.out.println(text);
        byte[] bytes = NumberFormatter.textBytes(text);
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.header.length = bytes.length + 15;
        request.header.command = new CommandHeader();
        request.header.command.code = 1002;
        request.header.command.serverId = serverId;
        request.header.command.packageId = 12;
        request.body = bytes;
        return AppState.online ? sendPacket(request) : sent;
    }

    public final boolean handleLogin(byte[] message, HeaderPacket reply) {
        int compress;
        int originalLength;
        if (reply == null) {
            AppState.config.loginPrefs.load();
            compress = AppState.config.loginPrefs.compress;
            originalLength = AppState.config.loginPrefs.originalLength;
            message = AppState.config.loginPrefs.data;
        } else {
            compress = reply.compress;
            originalLength = reply.originalLength;
            AuthInfoPrefs prefs = AppState.config.loginPrefs;
            byte replyCompress = reply.compress;
            int replyLength = reply.originalLength;
            String encoded = Account.encode(message);
            SharedPreferences.Editor editor = prefs.app.context.getSharedPreferences(prefs.prefsName, 0).edit();
            editor.putString("aryAuthInfo", encoded);
            editor.putInt("iCompress", replyCompress);
            editor.putInt("iOrgLen", replyLength);
            editor.putInt("iOldAuthServer", 0);
            editor.putInt("iClientNetType", prefs.netType);
            prefs.compress = replyCompress;
            prefs.originalLength = replyLength;
            editor.commit();
        }
        AppState.config.loginPrefs.data = null;
        RequestBuilder builder = new RequestBuilder(1);
        byte[] data = RequestBuilder.unwrap(message, message.length);
        if ((compress & 0xf) > 0) {
            data = NumberFormatter.inflate(data, originalLength);
        }
        System.out.println(NumberFormatter.dump(data));
        builder.parse(data);
        account = new AccountInfo();
        AccountInfo info = account;
        Settings[] settings = builder.settings;
        int length = settings.length;
        for (int i = 0; i < length; i++) {
            if (settings[i].key.equals("AuthID")) {
                info.authId = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("Se")) {
                info.session = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("ID")) {
                info.userId = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("Gp")) {
                info.group = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("GpN")) {
                info.groupName = settings[i].value;
            } else if (settings[i].key.equals("Ol")) {
                info.online = Integer.parseInt(settings[i].value);
                System.out.println("\u5f53\u524d\u5728\u7ebf\u4eba\u6570--" + info.online);
            } else if (settings[i].key.equals("Mx")) {
                info.maxOnline = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("De")) {
                info.description = settings[i].value;
            } else if (settings[i].key.equals("Org")) {
                info.org = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("OrgN")) {
                info.orgName = settings[i].value;
            } else if (settings[i].key.equals("Pro")) {
                info.product = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("SubPro")) {
                info.subProduct = Integer.parseInt(settings[i].value);
            } else if (settings[i].key.equals("Pron")) {
                info.productName = settings[i].value;
            } else if (settings[i].key.equals("Ver")) {
                info.version = settings[i].value;
            } else if (settings[i].key.equals("TT")) {
                info.tradeTime = settings[i].value;
            } else if (settings[i].key.equals("upAd")) {
                info.upgradeAddress = settings[i].value;
            } else if (settings[i].key.equals("MinVer")) {
                info.minVersion = settings[i].value;
            } else if (settings[i].key.equals("Tp")) {
                info.tradeType = settings[i].value;
            } else if (settings[i].key.equals("Tk")) {
                info.tradeToken = settings[i].value;
            } else if (settings[i].key.equals("VT")) {
                info.validDays = settings[i].value;
            } else if (settings[i].key.equals("PH")) {
                info.phone = settings[i].value;
            } else if (settings[i].key.equals("Sver")) {
                info.serverVersion = settings[i].value;
            } else if (settings[i].key.equals("CN")) {
                info.channel = settings[i].value;
            } else if (settings[i].key.equals("CNN")) {
                info.channelName = settings[i].value;
            }
        }
        if (account.serverVersion.equals("1")) {
            AppState.config.loginPrefs.netType = Integer.valueOf(account.channel);
            AppState.channelMode = 1;
        }
        upgradeAddress = account.upgradeAddress;
        version = account.version;
        description = account.description;
        orgName = account.orgName;
        AppState.version = account.version;
        AppState.upgradeAddress = account.upgradeAddress;
        StockItem[] servers = builder.servers;
        applyStockSettingsList(servers);
        StockItem server = findQuoteStocks(servers, account.channel);
        boolean success;
        if (server == null) {
            ToastHelper.showMessageAt("\u5f53\u524d\u7ebf\u4e0a\u670d\u52a1\u5668\u5747\u4e0d\u80fd\u63d0\u4f9b\u60a8\u7684\u6570\u636e\u670d\u52a1\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u3002",
                    85);
            success = false;
        } else {
            if (builder.options != null) {
                RequestBuilder optionBuilder = new RequestBuilder(3);
                optionBuilder.parse(builder.options);
                optionList = optionBuilder.toList();
            }
            if (reply != null) {
                ToastHelper.showMessageAt("\u6b63\u5728\u5904\u7406\u81ea\u9009\u6570\u636e...", 1365);
            }
            try {
                if (builder.watchData != null) {
                    loadFromString(builder.watchData);
                }
            } catch (Exception e) {
                System.out.println("\u81ea\u9009\u6570\u636e\u9519\u8bef\uff01");
            }
            if (builder.notice != null) {
                noticeTitle = builder.notice.title;
                noticeContent = builder.notice.content;
            }
            AppState.tradeToken = account.tradeToken;
            applyStockSettings(server);
            AppState.config.dataSetStore.dataSet = builder.dataSet;
            AppState.config.dataSetStore.save();
            loadDetailsFrom(builder.dataSet.functions);
            if (!JMain.appVersion.equals(account.minVersion) && !account.minVersion.equals("")
                    ? NumberFormatter.isNewerVersion(account.minVersion, JMain.appVersion) : false) {
                ToastHelper.showMessageAt("\u60a8\u7684\u7248\u672c\u8fc7\u4f4e\uff0c\u5fc5\u987b\u8fdb\u884c\u5347\u7ea7\uff0c\u7ed9\u60a8\u5e26\u6765\u4e0d\u4fbf\u5c3d\u8bf7\u8c05\u89e3\uff01\n\u5347\u7ea7\u5730\u5740:\n"
                        + upgradeAddress, 2);
                success = true;
            } else {
                if (AppState.online) {
                    AppState.config.settings.cmConnect = 0;
                } else {
                    AppState.config.settings.cmConnect = 1;
                }
                AppState.config.settings.save();
                AppState.config.dataSetStore.dataSet = builder.dataSet;
                AppState.config.dataSetStore.save();
                if (AppState.noHintSaved && quoteServers.length > 1) {
                    ToastHelper.sendCode(3);
                    success = true;
                } else {
                    ToastHelper.showMessageAt(server.name, 49);
                    selectTabIndex(builder.dataSet, 0);
                    System.out.println("\u81ea\u52a8\u9009\u62e9--ip---->" + AppState.serverIp);
                    System.out.println("\u81ea\u52a8\u9009\u62e9--port-->" + AppState.serverPort);
                    success = true;
                }
            }
        }
        return success;
    }

    public final boolean subscribeKeys(KeyBlock[] keys, int flag) {
        int index = 0;
        KeyListPacket packet = new KeyListPacket();
        packet.header = new Header();
        int length;
        if (keys != null) {
            length = keys.length;
        } else {
            length = 0;
        }
        packet.items = new ByteDataPacket[length];
        for (; index < length; index++) {
            packet.items[index] = new ByteDataPacket();
            packet.items[index].key.copyFrom(keys[index]);
            packet.items[index].flag = (byte) flag;
        }
        packet.header.length = length * 12 + 15;
        packet.header.command.code = 202;
        packet.header.command.serverId = serverId;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final void init() {
        int index = 0;
        marketIds = new ArrayList<>();
        int length;
        if (AppState.config.readState.readIds != null) {
            length = AppState.config.readState.readIds.length;
        } else {
            length = 0;
        }
        if (length > 0) {
            for (; index < length; index++) {
                if (AppState.config.readState.readIds[index] != 0) {
                    marketIds.add(Integer.valueOf(AppState.config.readState.readIds[index]));
                }
            }
            return;
        }
    }

    public final void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public final boolean setDeviceToken(String token) {
        boolean sent = true;
        System.out.println("--\u6d88\u606f\u4e2d\u5fc3\u8bbe\u7f6e\u8bbe\u5907ID--");
        RequestBuilder builder = new RequestBuilder(15);
        builder.put("UserID", String.valueOf(account.userId));
        builder.put("ChannelType", "2");
        builder.put("SubProduct", "1");
        builder.put("DeviceTK", token);
        TextRequest request = new TextRequest();
        request.header = new Header();
        request.body = builder.toBytes();
        request.header.command.code = 604;
        request.header.command.serverId = serverId;
        request.header.length = request.body.length + 15;
        request.header.flags = 1;
        request.header.command.packageId = 382;
        return AppState.online ? sendPacket(request) : sent;
    }

    public final void ensureInfoView() {
        if (infoLoader == null) {
            infoLoader = new InfoListLoader(this);
        }
    }

    public final void inputCode(String code) {
        handleCodeInput(code);
    }

    public final boolean selectKlinePeriod(int period) {
        boolean sent = false;
        ColumnConfig.pageRows = period;
        if (currentStock == null) {
            ToastHelper.showMessage("K\u7ebf--\u80a1\u7968\u83b7\u53d6\u5931\u8d25");
            ToastHelper.sendCode(87);
        } else {
            if (klineView == null) {
                klineView = new KlineController(this);
            }
            klineView.reset();
            int group = KlineController.toPeriodCode(period);
            if ((0xff00 & group) == 35072) {
                subGroup = group;
                sent = refresh();
            }
        }
        return sent;
    }

    public final void handleCodeInput(String code) {
        if (code.getBytes().length == code.length()) {
            if (code.equals("ZSCFER")) {
                AppState.config.settings.serverChoice = 1;
                AppState.config.settings.save();
            } else if (code.equals("CS183")) {
                AppState.config.settings.serverChoice = 2;
                AppState.config.settings.save();
            } else if (code.equals("CS155")) {
                AppState.config.settings.serverChoice = 3;
                AppState.config.settings.save();
            } else if (code.equals("CS47")) {
                AppState.config.settings.serverChoice = 4;
                AppState.config.settings.save();
            } else if (code.equals("ZSHJ")) {
                AppState.config.settings.serverChoice = 5;
                AppState.config.settings.save();
            } else if (code.equals("CSSJ")) {
                AppState.config.settings.serverChoice = 6;
                AppState.config.settings.save();
            } else if (code.equals("CLEAR")) {
                AppState.config.settings.serverChoice = 0;
                AppState.config.settings.save();
            } else if (code.length() >= 2 && code.length() < 9) {
                boolean isMarketCode;
                marketCode: {
                    if (code.length() != 2) {
                        isMarketCode = false;
                    } else {
                        if (code.equals("61")) {
                            codeMarket = 1;
                            currentMarket = 1;
                            codeMarketName = "\u4e0a\u8bc1\uff21\u80a1";
                        } else if (code.equals("62")) {
                            codeMarket = 2;
                            currentMarket = 2;
                            codeMarketName = "\u4e0a\u8bc1\uff22\u80a1";
                        } else if (code.equals("63")) {
                            codeMarketName = "\u6df1\u8bc1\uff21\u80a1";
                            codeMarket = 1001;
                            currentMarket = 1001;
                        } else if (code.equals("64")) {
                            codeMarket = 1002;
                            currentMarket = 1002;
                            codeMarketName = "\u6df1\u8bc1\uff22\u80a1";
                        } else if (code.equals("65")) {
                            codeMarket = 5;
                            currentMarket = 5;
                            codeMarketName = "\u4e0a\u8bc1\u503a\u5238";
                        } else if (code.equals("66")) {
                            codeMarket = 1006;
                            currentMarket = 1006;
                            codeMarketName = "\u6df1\u8bc1\u503a\u5238";
                        } else if (code.equals("67")) {
                            codeMarket = 3;
                            currentMarket = 3;
                            codeMarketName = "\u4e0a\u8bc1\u57fa\u91d1";
                        } else {
                            if (!code.equals("68")) {
                                isMarketCode = false;
                                break marketCode;
                            }
                            codeMarket = 1003;
                            currentMarket = 1003;
                            codeMarketName = "\u6df1\u8bc1\u57fa\u91d1";
                        }
                        short market = codeMarket;
                        if ((TimeTable.getInstance().findByKey(market) == null ? 0 : 1) == 0) {
                            currentMarket = 0;
                            isMarketCode = false;
                        } else {
                            quoteTable.codeMode = true;
                            quoteTable.dirty = true;
                            isMarketCode = true;
                        }
                    }
                }
                awaiting = isMarketCode;
                boolean sent;
                if (awaiting) {
                    rankType = 1;
                    rankMarket = (short) currentMarket;
                    ToastHelper.sendCode(104);
                    for (int i = 0; i < tabs.length; i++) {
                        if (codeMarketName.toString().trim().equals(tabs[i].name.toString().trim())) {
                            JMarketTaxi taxi = JMarketTaxi.instance;
                            i += 2;
                            taxi.startPosition = i;
                            break;
                        }
                        JMarketTaxi.instance.startPosition = -1;
                    }
                    if (quoteTable == null) {
                        quoteTable = new QuoteTable(this);
                    } else {
                        quoteTable.exitCodeMode();
                    }
                    quoteTable.pageNo = 0;
                    quoteTable.setMode(1);
                    quoteTable.requestKind = 2;
                    quoteTable.pageSize = 1;
                    quoteTable.codeQuery = true;
                    sent = sendOrderA((byte) 1, (byte) 1, 0, AppConfig.rowLimit);
                    if (!sent) {
                        byte marketType = TimeTable.getInstance().findByKey(quoteTable.quoteRows[0].base.key.market).layer;
                        if (quoteTable != null) {
                            quoteTable.setMode(marketType);
                        }
                        ToastHelper.sendCode(88);
                    }
                } else {
                    sent = sendCodeSearch(code);
                }
                if (sent) {
                    ToastHelper.sendCode(86);
                }
            } else {
                ToastHelper.showMessageAt("\u60a8\u8f93\u5165\u7684\u4ee3\u7801\u957f\u5ea6\u8fc7\u77ed\uff01", 0);
            }
        }
    }

    public final boolean refreshDetail() {
        forceRefresh = true;
        boolean result;
        if (viewMode == 1) {
            switch (subGroup & 0xff00) {
                case 33792:
                    result = requestTrendData();
                    break;
                default:
                    result = true;
                    break;
            }
            requestSegments();
        } else {
            result = true;
        }
        if (AppState.linkedMode) {
            sendKeys(currentQueryItem.key);
            sendCodes((String[]) null);
        }
        forceRefresh = false;
        if (!result) {
            ToastHelper.sendCode(87);
        }
        return true;
    }

    public final boolean queryAlerts(int type) {
        System.out.println("--\u67e5\u8be2\u9884\u8b66--");
        cancelHeartbeat();
        ShortIntPacket packet = new ShortIntPacket();
        packet.header = new Header();
        packet.header.command.code = 550;
        packet.header.command.serverId = serverId;
        packet.header.length = 21;
        packet.header.command.packageId = 229;
        packet.type = (short) type;
        return AppState.online ? sendPacket(packet) : true;
    }

    public final boolean refresh() {
        boolean result = false;
        if (viewMode == 0) {
            switch (groupCode & 0xff00) {
                case 28672:
                    result = quoteTable.updatePage(watchList);
                    break;
                case 34816:
                    if (!quoteTable.dirty && !quoteTable.locked) {
                        quoteTable.dirty = false;
                        quoteTable.codeMode = false;
                        result = requestRankPage();
                    }
                    break;
                default:
                    return result;
            }
        } else {
            result = true;
        }
        if (viewMode == 1) {
            switch (subGroup & 0xff00) {
                case 33792:
                    result = requestTrendData();
                    break;
                case 35072:
                    result = requestKline(ColumnConfig.pageRows, klineView.visibleCount);
                    break;
                default:
                    result = requestTrendData();
                    break;
            }
            requestSegments();
        }
        if (!result) {
            System.out.println("==\u8d70\u52bfend==");
            ToastHelper.sendCode(87);
        }
        return true;
    }

    public final boolean requestNewsContent(int index) {
        boolean sent;
        if (currentMessages == null) {
            sent = false;
        } else {
            System.out.println("--\u6d88\u606f\u4e2d\u5fc3\u5185\u5bb9\u8bf7\u6c42--");
            currentInfoId = ((NameInfo) currentMessages.get(index)).id;
            RequestBuilder builder = new RequestBuilder(11);
            builder.put("InfoID", currentInfoId);
            builder.put("Count", "1000");
            builder.put("Begin", "0");
            TextRequest request = new TextRequest();
            request.header = new Header();
            request.body = builder.toBytes();
            request.header.command.code = 602;
            request.header.command.serverId = serverId;
            request.header.length = request.body.length + 15;
            request.header.flags = 1;
            request.header.command.packageId = 381;
            sent = AppState.online ? sendPacket(request) : true;
        }
        return sent;
    }

    public final void selectChoice(int index) {
        if (index < stockChoices.length && index >= 0) {
            ToastHelper.sendCode(86);
            currentStock = new QueryRequest();
            currentStock.copyFrom(stockChoices[index]);
            currentQuote = new CharacterState();
            currentQuote.applyItem(currentStock);
            if ((subGroup & 0xff00) == 33792) {
                trendView.setRequest(currentStock);
            }
            if ((subGroup & 0xff00) == 35072) {
                klineView.session.copyFrom(currentStock);
            }
            if ((subGroup & 0xff00) == 35072) {
                if (klineView == null) {
                    klineView = new KlineController(this);
                }
                klineView.reset();
            } else {
                if (trendView == null) {
                    trendView = new TrendCache(this);
                }
                trendView.init();
            }
            ToastHelper.sendCode(89);
            refresh();
        }
    }

    /**
     * Previous/next in the market screen. In chart mode index is an entry of the search results;
     * otherwise it is a row of the current quote page, which becomes the highlighted row and is
     * shown the way selectChoice shows a search result.
     */
    public final void setPageIndex(int index) {
        if (ColumnConfig.showChart) {
            selectChoice(index);
        } else if (quoteTable != null && quoteTable.quoteRows != null && index >= 0
                && index < quoteTable.quoteRows.length) {
            quoteTable.highlightRow = index + 1;
            QueryRequest[] choices = stockChoices;
            stockChoices = new QueryRequest[] { currentItemNow() };
            selectChoice(0);
            stockChoices = choices;
        }
    }

    public final boolean containsWatched() {
        QueryRequest stock = new QueryRequest();
        if (currentStock != null) {
            stock.copyFrom(currentStock);
            int size = watchList.size();
            for (int i = 0; i < size; i++) {
                if (stock.sameAs((QueryRequest) watchList.elementAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final ArrayList filterBoard(int boardId) {
        ArrayList list = new ArrayList<>();
        if (boardItems != null) {
            int length = boardItems.length;
            for (int i = 0; i < length; i++) {
                if (boardItems[i].boardId == boardId) {
                    list.add(boardItems[i]);
                }
            }
            return list;
        }
        return list;
    }

    public final void addFavourite() {
        try {
            if (!AppState.connected) {
                ToastHelper.showMessage("\u64cd\u4f5c\u5931\u8d25\uff0c\u7cfb\u7edf\u6b63\u5728\u91cd\u8fde\u8bf7\u7a0d\u5019\u64cd\u4f5c...");
            } else {
                QueryRequest stock = new QueryRequest();
                stock.copyFrom(currentItemNow());
                int size = watchList.size();
                if (size <= 49) {
                    int index = 0;
                    int exists;
                    while (true) {
                        if (index >= size) {
                            exists = 0;
                            break;
                        }
                        if (stock.sameAs((QueryRequest) watchList.elementAt(index))) {
                            exists = 1;
                            break;
                        }
                        index++;
                    }
                    if (exists == 0) {
                        watchList.addElement(stock);
                        watchListDirty = true;
                    }
                    saveWatchList();
                    ToastHelper.showMessage(favouriteMessage(exists));
                    return;
                }
                ToastHelper.showMessage(favouriteMessage(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addLinkedFavourite() {
        try {
            if (currentQueryItem != null) {
                QueryRequest stock = new QueryRequest();
                stock.copyFrom(currentQueryItem);
                int size = watchList.size();
                int index = 0;
                int exists;
                while (true) {
                    if (index >= size) {
                        exists = 0;
                        break;
                    }
                    if (stock.sameAs((QueryRequest) watchList.elementAt(index))) {
                        exists = 1;
                        break;
                    }
                    index++;
                }
                if (exists == 0) {
                    watchList.addElement(stock);
                    watchListDirty = true;
                }
                saveWatchList();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void moveFavouriteUp() {
        QueryRequest stock = currentItemNow();
        if (stock != null) {
            int size = watchList.size();
            if (size >= 2) {
                int index = 0;
                while (true) {
                    if (index >= size) {
                        index = -1;
                        break;
                    }
                    if (stock.sameAs((QueryRequest) watchList.elementAt(index))) {
                        break;
                    }
                    index++;
                }
                if (index > 0) {
                    Vector vector = new Vector<>();
                    QueryRequest moved = (QueryRequest) watchList.elementAt(index);
                    QueryRequest previous = (QueryRequest) watchList.elementAt(index - 1);
                    for (int i = 0; i < size; i++) {
                        if (i == index - 1) {
                            vector.addElement(moved);
                        } else if (i == index) {
                            vector.addElement(previous);
                        } else {
                            vector.addElement((QueryRequest) watchList.elementAt(i));
                        }
                    }
                    watchList.removeAllElements();
                    int newSize = vector.size();
                    for (int i = 0; i < newSize; i++) {
                        watchList.addElement((QueryRequest) vector.elementAt(i));
                    }
                    vector.removeAllElements();
                    watchListDirty = true;
                    saveWatchList();
                    int row = quoteTable.highlightRow;
                    quoteTable.highlightRow = row - 1;
                    if (quoteTable.highlightRow == 0) {
                        quoteTable.highlightRow = AppConfig.pageSize;
                        quoteTable.pageNo--;
                        if (quoteTable.pageNo < 0) {
                            quoteTable.pageNo = 0;
                            quoteTable.highlightRow = quoteTable.offset;
                            quoteTable.offset = 0;
                        }
                        reloadData(false);
                        return;
                    }
                    quoteTable.refreshWatch(watchList);
                    return;
                }
                ToastHelper.showMessage(favouriteMessage(3));
                return;
            }
        }
    }

    public final void moveFavouriteDown() {
        QueryRequest stock = currentItemNow();
        if (stock != null) {
            int size = watchList.size();
            if (size >= 2) {
                int index = 0;
                while (true) {
                    if (index >= size) {
                        index = -1;
                        break;
                    }
                    if (stock.sameAs((QueryRequest) watchList.elementAt(index))) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    if (size > 1 && index != size - 1) {
                        Vector vector = new Vector<>();
                        QueryRequest moved = (QueryRequest) watchList.elementAt(index);
                        QueryRequest next = (QueryRequest) watchList.elementAt(index + 1);
                        for (int i = 0; i < size; i++) {
                            if (i == index) {
                                vector.addElement(next);
                            } else if (i == index + 1) {
                                vector.addElement(moved);
                            } else {
                                vector.addElement((QueryRequest) watchList.elementAt(i));
                            }
                        }
                        watchList.removeAllElements();
                        int newSize = vector.size();
                        for (int i = 0; i < newSize; i++) {
                            watchList.addElement((QueryRequest) vector.elementAt(i));
                        }
                        vector.removeAllElements();
                        watchListDirty = true;
                        saveWatchList();
                        int row = quoteTable.highlightRow;
                        quoteTable.highlightRow = row + 1;
                        if (quoteTable.highlightRow == AppConfig.pageSize + 1 && newSize > AppConfig.pageSize) {
                            quoteTable.pageNo++;
                            quoteTable.highlightRow = 1;
                            reloadData(false);
                            return;
                        }
                        quoteTable.refreshWatch(watchList);
                        return;
                    }
                    ToastHelper.showMessage(favouriteMessage(4));
                }
                return;
            }
        }
    }

    public final void initTrend() {
        if (trendView == null) {
            trendView = new TrendCache(this);
        }
        trendView.init();
    }

    public final void initPanel() {
        if (quotePanel == null) {
            quotePanel = new QuotePanel(this);
        }
        quotePanel.rebuild();
    }

    public final synchronized QueryRequest currentItemNow() {
        QueryRequest result = null;
        QueryRequest stock = new QueryRequest();
        switch (groupCode & 0xff00) {
            case 28672:
                if (watchList.size() != 0) {
                    int index = quoteTable.pageNo * (quoteTable.rowsPerPage - 1) + quoteTable.highlightRow - 1 + quoteTable.offset;
                    if (watchList.size() > index) {
                        stock.copyFrom((QueryRequest) watchList.elementAt(index));
                    }
                    if (currentQuote == null) {
                        currentQuote = new CharacterState();
                    }
                    currentQuote.copyFrom(quoteTable.quoteRows[quoteTable.highlightRow - 1]);
                    break;
                }
                return result;
            default:
                {
                    CharacterState[] quotes = quoteTable.quoteRows;
                    if (quotes == null) {
                        return result;
                    }
                    int index = quoteTable.highlightRow - 1;
                    if (currentQuote == null) {
                        currentQuote = new CharacterState();
                    }
                    if (AppConfig.syncSelection && index < quotes.length) {
                        currentQuote.copyFrom(quoteTable.quoteRows[index]);
                    }
                    if (index >= quotes.length) {
                        ToastHelper.showMessage("\u5207\u6362\u884c\u60c5\u8fc7\u5feb\uff01");
                        break;
                    }
                    stock.copyFrom(quotes[index].base);
                    break;
                }
        }
        result = stock;
        return result;
    }

    public final ContractInfo getContractInfo() {
        ContractInfo result = null;
        String askPrice = null;
        synchronized (this) {
            if (currentStock == null) {
                currentStock = currentItemNow();
            }
            ContractInfo info = new ContractInfo();
            CharacterState quote = new CharacterState();
            if (quoteTable.quoteRows != null) {
                quote.copyFrom(quoteTable.quoteRows[quoteTable.highlightRow - 1]);
                if (!currentStock.key.matches(quote.base.key)) {
                    switch (subGroup & 0xff00) {
                        case 33792:
                        case 35072:
                            quote.copyFrom(currentQuote);
                            break;
                        default:
                            break;
                    }
                }
                if (currentState == null) {
                    currentState = new CharacterState();
                }
                currentState.copyFrom(quote);
                if (currentQueryItem == null) {
                    currentQueryItem = new QueryRequest();
                }
                currentQueryItem.copyFrom(currentState.base);
                byte decimals = quote.base.decimals;
                info.name = NumberFormatter.toText(quote.base.name);
                if (!"".endsWith(info.name)) {
                    info.code = new String(quote.base.key.code);
                    lastCodeB = info.code;
                    info.tradeCode = new String(quote.base.tradeCode);
                    lastCodeA = info.tradeCode;
                    if (info.tradeCode != null) {
                        info.tradeCode = info.tradeCode.trim();
                    }
                    info.lastPrice = NumberFormatter.formatPrice(quote.scaleY, decimals);
                    String bidPrice;
                    if (quote.countA > 0) {
                        bidPrice = NumberFormatter.formatPrice(quote.framesA[0].price, decimals);
                        info.bidVolume = String.valueOf(quote.framesA[0].volume);
                    } else {
                        bidPrice = null;
                    }
                    if (quote.countB > 0) {
                        askPrice = NumberFormatter.formatPrice(quote.framesB[0].price, decimals);
                        info.askVolume = String.valueOf(quote.framesB[0].volume);
                    }
                    String bidText = bidPrice == null ? "-" : bidPrice;
                    String askText = askPrice == null ? "-" : askPrice;
                    StringBuffer buffer = new StringBuffer();
                    float lastPrice = quote.scaleY;
                    float preClose = quote.offsetZ;
                    float change = lastPrice - preClose;
                    String changeText = preClose != 0.0F && lastPrice != 0.0F ? NumberFormatter.formatPrice(change, decimals) : "0";
                    buffer.delete(0, buffer.length());
                    buffer.append(NumberFormatter.formatRatio(change / preClose, 2));
                    if (preClose == 0.0F || lastPrice == 0.0F) {
                        buffer.delete(0, buffer.length());
                        buffer.insert(0, " -");
                    }
                    String changeRate = buffer.toString();
                    String volume = String.valueOf(quote.timeC);
                    String preCloseText = NumberFormatter.formatPrice(preClose, decimals);
                    String volumeChange = String.valueOf(quote.timeB);
                    String openInterest = String.valueOf(quote.timeA);
                    info.bidPrice = bidText;
                    info.askPrice = askText;
                    int index = marketIndex(quote.base.key.market);
                    info.marketId = String.valueOf(quote.base.key.market);
                    info.marketIndex = String.valueOf(index);
                    info.change = changeText;
                    info.changeRate = changeRate;
                    info.volume = volume;
                    info.preClose = preCloseText;
                    info.volumeChange = volumeChange;
                    info.openInterest = openInterest;
                    if (AppState.linkedMode) {
                        ToastHelper.sendCode(34818);
                    }
                    result = info;
                }
            }
            return result;
        }
    }

    public final boolean requestRankPage() {
        pageIndex = quoteTable.pageNo;
        return sendTrade(rankMarket, rankType, pageIndex * AppConfig.pageSize + quoteTable.offset, AppConfig.rowLimit);
    }

    public final boolean requestTrendData() {
        boolean sent = false;
        if (forceRefresh) {
            trendView.clear();
            trendView.init();
        }
        if (currentStock != null) {
            if (!forceRefresh && trendView.loadCache(currentStock)) {
                System.out.println("\u8d70\u52bf\u6709\u7f13\u5b58");
                sendKeyPackets(new KeyBlock[]{currentStock.key}, 1);
            } else {
                Log.e("12222222222222222222", new StringBuilder(String.valueOf(NumberFormatter.toText(currentStock.name))).toString());
                MapInfo market = TimeTable.instance.findByKey(currentStock.key.market);
                if (market == null) {
                    if (quoteTable.requestKind == 0) {
                        groupCode = 34816;
                    } else if (quoteTable.requestKind == 1) {
                        groupCode = 28672;
                    }
                } else {
                    byte periodCount = market.count;
                    short end = market.entries[periodCount - 1].end;
                    short begin = market.entries[0].start;
                    sent = requestTrend(currentStock, begin, end, 0);
                }
            }
        }
        return sent;
    }

    public final int getPageLimit() {
        return pageLimit;
    }

    public final boolean requestSegments() {
        boolean sent;
        if (this.currentStock == null) {
            ToastHelper.sendCode(87);
            sent = false;
        } else {
            (new KeyBlock[]{new KeyBlock()})[0].copyFrom(this.currentStock.key);
            QueryRequest currentStock = this.currentStock;
            int count = AppConfig.rowLimit * 4 + 1;
            System.out.println("===\u8bf7\u6c42\u5206\u7b14====");
            if (tickView == null) {
                tickView = new TradeTableBuilder(this);
            }
            tickView.clearRecords();
            tickView.refresh();
            tickView.loaded = false;
            if (currentStock == null) {
                currentStock = currentItemNow();
            }
            MapInfo market = TimeTable.instance.findByKey(currentStock.key.market);
            if (market == null) {
                sent = false;
            } else {
                TimeSpan range = CalendarUtils.buildSpan(Clock.now, market);
                DosDateTime date = new DosDateTime();
                CalendarUtils.fillDate(range.end, date);
                if (range.closeTime > range.end) {
                    sent = false;
                } else {
                    TickPacket packet = new TickPacket();
                    packet.header = new Header();
                    packet.request = new ResultPacket();
                    packet.header.command.code = 151;
                    packet.header.length = 35;
                    packet.header.command.serverId = serverId;
                    packet.request.header = new KeyBlock();
                    packet.request.header.copyFrom(currentStock.key);
                    short end = market.entries[market.entries.length - 1].end;
                    packet.request.subKind = 2;
                    packet.request.code = end;
                    packet.request.flags = (short) count;
                    packet.request.value = date.toDosTime();
                    if (CalendarUtils.isTrading(Clock.now, market)) {
                        inTradingTime = true;
                    } else {
                        inTradingTime = false;
                    }
                    packet.request.kind = 3;
                    sent = AppState.online ? sendPacket(packet) : true;
                }
            }
        }
        return sent;
    }

    public final void checkMarkets() {
        int count = TimeTable.getInstance().size();
        for (int i = 0; i < count; i++) {
            MapInfo market = TimeTable.getInstance().get(i);
            if (market == null) {
                break;
            }
            DosDateTime date = new DosDateTime();
            date.setToCurrentTime();
            long now = CalendarUtils.toEpochSeconds(date);
            date.second = 0;
            date.minute = 0;
            date.hour = 0;
            long today = CalendarUtils.toEpochSeconds(date);
            long openTime = CalendarUtils.buildSpan(today, market).openTime;
            long closeTime = CalendarUtils.buildSpan(today, market).closeTime;
            long clearTime = TimeTable.getInstance().getStart(market.height);
            long infoTime = TimeTable.getInstance().getEnd(market.height);
            if (openTime != clearTime) {
                if (now > openTime && now <= closeTime) {
                    if (clearTime == 0L) {
                        Log.e("Upgrade", "=======\u6e05\u7406\u5e02\u573a\u7f13\u5b58\u6570\u636e=======" + (int) market.height);
                        clearCaches();
                    }
                    TimeTable.getInstance().setStart(market.height, openTime);
                } else if (now > closeTime) {
                    TimeTable.getInstance().setStart(market.height, openTime);
                } else if (now <= openTime && clearTime != 0L) {
                    TimeTable.getInstance().setStart(market.height, 0L);
                }
            }
            if (openTime != infoTime) {
                short marketId = market.height;
                System.out.println("======\u8bf7\u6c42\u5e02\u573a\u4fe1\u606f=====" + (int) marketId);
                MarketInfoRequest request = new MarketInfoRequest();
                request.header = new Header();
                request.market = marketId;
                request.header.length = 17;
                request.header.command.code = 50;
                request.header.command.serverId = serverId;
                if (AppState.online) {
                    sendPacket(request);
                }
            }
        }
    }

    public final boolean isProcessRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            ActivityManager.RunningAppProcessInfo info;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                info = iterator.next();
                info.processName.equals(packageName);
            } while (!info.processName.equals(new StringBuilder(String.valueOf(packageName)).append(":zscf").toString())
                    || info.importance != 100);
            return true;
        }
        return false;
    }

    public final ArrayList getNewsMessages() {
        return newsMessages;
    }

    public final ArrayList getAlertMessages() {
        return alertMessages;
    }

    public final void clearMessages() {
        newsMessages.clear();
        alertMessages.clear();
    }

    public final String[] getUserNames() {
        int length = searchMatches.length;
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = new StringBuilder(String.valueOf(NumberFormatter.toText(searchMatches[i].name).trim())).append("[")
                    .append(NumberFormatter.toCode(searchMatches[i].key.code).trim()).append("]").toString();
        }
        return names;
    }
}
