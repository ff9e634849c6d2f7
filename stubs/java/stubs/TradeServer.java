package stubs;

import com.app.protocol.RequestBuilder;
import com.app.protocol.ResponseParser;
import com.calnodor.NumberFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the trade server (port 18002; the app learns it from the auth reply's trade entries, "TD" in
 * servers.txt). It speaks the trade text protocol as com.app.protocol.RequestBuilder defines it: a request is
 * read up to its END byte and parsed with ResponseParser (row 0 session key, branch, function; row 1 keys; row 2
 * values); a reply is row 0 (session key, branch, function), then either errorNo and errorInfo (a status reply)
 * or a row of column names and one row per record. Accounts, bank accounts, positions held from an earlier day
 * and the markets come from stubs/data/trade.txt, the contracts and their prices from the quote stand-in
 * (ListHandlers, contracts.txt); orders, deals, positions and transfers are kept in memory. An order is checked
 * against the funds (open) or the closable position (close, close today) and then fills at the quoted ask (buy)
 * or bid (sell) when its limit reaches it, or rests as an entrust until it is cancelled; resting orders are
 * matched again at each request, so they fill once the quote moves to them. Login
 * (200) gives a session key that every later request must carry back; an unknown key is answered "-1" (timed
 * out). {@link #stop()} and {@link #drop()} break the connections, as a lost network would.
 */
public final class TradeServer {
    public static final int PORT = 18002;
    private static final String FILE = "trade.txt";
    private static final String BRANCH = "3002";
    private static final String SEP = RequestBuilder.separator;

    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final Map<Integer, Account> sessions = new HashMap<Integer, Account>();
    private static ServerSocket socket;
    private static int nextSession = 5000;
    private static int nextEntrust = 1001;
    private static int nextSerial = 9001;

    private TradeServer() {
    }

    /** Starts listening unless it already does; the accounts are loaded the first time. */
    public static synchronized void start() {
        if (socket != null) {
            return;
        }
        if (accounts.isEmpty()) {
            reset();
        }
        socket = StandIn.listen(PORT, "trade");
        final ServerSocket listening = socket;
        StandIn.daemon(() -> accept(listening), "trade-accept");
    }

    /** Stops listening and drops every connection; the accounts and sessions stay. */
    public static synchronized void stop() {
        StandIn.close(socket);
        socket = null;
        drop();
    }

    /** Drops every client connection; the server goes on listening. */
    public static void drop() {
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException e) {
                // closed already
            }
        }
        clients.clear();
    }

    /**
     * Reloads the accounts from the data file: orders, deals, moved positions, transfers and sessions go, and
     * entrust and transfer numbers start again at 1001 and 9001.
     */
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        nextEntrust = 1001;
        nextSerial = 9001;
        for (String[] row : DataFile.rows(FILE, "account")) {
            accounts.put(row[1], new Account(row[1], row[2], new BigDecimal(row[3])));
        }
        for (String[] row : DataFile.rows(FILE, "bank")) {
            accounts.get(row[1]).banks.add(new Bank(row[2], row[3], row[4], row[5], new BigDecimal(row[6])));
        }
        for (String[] row : DataFile.rows(FILE, "position")) {
            Contract c = contract(row[2]);
            Position p = accounts.get(row[1]).position(c, row[3]);
            p.hold = Integer.parseInt(row[4]);
            p.average = new BigDecimal(row[5]);
            p.margin = c.margin(p.average, p.hold);
        }
    }

    private static void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                final Socket client = listening.accept();
                clients.add(client);
                StandIn.daemon(() -> serve(client), "trade-client");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers each message of one connection until the client or drop() closes it. */
    private static void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != RequestBuilder.END) {
                    message.write(b);
                    continue;
                }
                String reply = answer(NumberFormatter.toText(message.toByteArray()));
                message.reset();
                out.write(NumberFormatter.textBytes(reply + RequestBuilder.END));
                out.flush();
            }
        } catch (IOException e) {
            // the connection is gone
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** The reply to one request. */
    static synchronized String answer(String request) {
        ResponseParser in = new ResponseParser();
        in.hasError(request);
        int fn = in.functionId();
        int key = RequestBuilder.parseFunctionId(request, 0);
        if (fn == 200) {
            return login(in);
        }
        Account a = sessions.get(key);
        if (a == null) {
            return status(key, fn, -1, "会话已超时，请重新登录！");
        }
        a.match();
        switch (fn) {
        case 202:
            return markets(key, a);
        case 204:
            return settlement(key, a);
        case 205:
            return status(key, fn, 0, "结算单确认成功！");
        case 210:
            return changePassword(key, a, in);
        case 99:
            return status(key, fn, 0, "");
        case 301:
            return order(key, a, in);
        case 302:
            return cancel(key, a, in);
        case 310:
            return maxAmount(key, a, in);
        case 501:
            return entrusts(key, fn, a, in, false);
        case 508:
            return entrusts(key, fn, a, in, true);
        case 502:
            return deals(key, a, in);
        case 503:
            return positions(key, a, in);
        case 504:
            return funds(key, a);
        case 601:
            return transfer(key, a, in);
        case 602:
            return banks(key, a);
        case 603:
            return transfers(key, a, in);
        default:
            return status(key, fn, 1, "不支持的功能号 " + fn);
        }
    }

    private static String login(ResponseParser in) {
        Account a = accounts.get(value(in, "account"));
        if (a == null || !a.password.equals(value(in, "password"))) {
            return status(0, 200, 1, "您的客户号/密码不正确");
        }
        int key = nextSession++;
        sessions.put(key, a);
        return new Table(key, 200, "branch_no", "client_id").row(BRANCH, a.id).text();
    }

    private static String markets(int key, Account a) {
        Table t = new Table(key, 202, "exchange_type", "market_code", "market_flag", "stock_account");
        for (String[] m : DataFile.rows(FILE, "market")) {
            t.row(m[1], m[2], m[3], m[1] + a.id);
        }
        return t.text();
    }

    /** The statement of the day: balances, today's deals and the positions, one line a record. */
    private static String settlement(int key, Account a) {
        List<String> lines = new ArrayList<String>();
        lines.add("交易结算单  客户号：" + a.id + "  日期：" + LocalDate.now());
        lines.add("期初结存：" + money(a.opening) + "  出入金：" + money(a.moved));
        lines.add("平仓盈亏：" + money(a.closeProfit) + "  期末结存：" + money(a.balance));
        lines.add("保证金占用：" + money(a.margin()) + "  可用资金：" + money(a.enable()));
        for (Deal d : a.deals) {
            lines.add("成交 " + d.order.contract.code + " " + RequestBuilder.describeDirection(d.order.bs, d.order.eo)
                    + " " + d.amount + "手 " + price(d.price));
        }
        for (Position p : a.positions.values()) {
            lines.add("持仓 " + p.contract.code + " " + RequestBuilder.bsName(p.bs) + " " + p.hold + "手 均价"
                    + price(p.average));
        }
        Table t = new Table(key, 204, "position_str", "settlement_text");
        for (int i = 0; i < lines.size(); i++) {
            t.row(String.valueOf(i), lines.get(i));
        }
        return t.text();
    }

    private static String changePassword(int key, Account a, ResponseParser in) {
        String fresh = value(in, "new_password");
        if (!a.password.equals(value(in, "password"))) {
            return status(key, 210, 1, "原交易密码错误！");
        }
        if (fresh.length() < 6) {
            return status(key, 210, 2, "新密码不能少于6位！");
        }
        a.password = fresh;
        return status(key, 210, 0, "交易密码修改成功");
    }

    private static String order(int key, Account a, ResponseParser in) {
        Contract c = contract(value(in, "stock_code"));
        if (c == null) {
            return status(key, 301, 11, "合约代码不存在：" + value(in, "stock_code"));
        }
        if (!a.password.equals(value(in, "password"))) {
            return status(key, 301, 12, "交易密码错误！");
        }
        Order o = new Order(c, value(in, "entrust_bs"), value(in, "eo_flag"));
        try {
            o.price = new BigDecimal(value(in, "entrust_price"));
            o.amount = Integer.parseInt(value(in, "entrust_amount"));
        } catch (NumberFormatException e) {
            return status(key, 301, 13, "委托价格或数量不合法！");
        }
        if (o.price.signum() <= 0 || o.amount <= 0) {
            return status(key, 301, 13, "委托价格或数量不合法！");
        }
        if (o.open()) {
            o.frozen = c.margin(o.price, o.amount);
            if (o.frozen.compareTo(a.enable()) > 0) {
                return status(key, 301, 14, "可用资金不足，委托失败！");
            }
        } else if (o.amount > a.closable(c, o.closes(), "2".equals(o.eo))) {
            return status(key, 301, 15, "可平仓数量不足，委托失败！");
        }
        o.no = String.valueOf(nextEntrust++);
        o.time = LocalDateTime.now();
        a.orders.add(o);
        a.fill(o);
        return new Table(key, 301, "entrust_no").row(o.no).text();
    }

    private static String cancel(int key, Account a, ResponseParser in) {
        String no = value(in, "entrust_no");
        for (Order o : a.orders) {
            if (o.no.equals(no)) {
                if (!o.resting()) {
                    return status(key, 302, 21, "委托已" + o.statusName() + "，不能撤单");
                }
                o.status = "6";
                o.frozen = BigDecimal.ZERO;
                return status(key, 302, 0, "撤单成功");
            }
        }
        return status(key, 302, 22, "委托不存在");
    }

    /** How many lots the funds open at the given price. */
    private static String maxAmount(int key, Account a, ResponseParser in) {
        Contract c = contract(value(in, "stock_code"));
        BigDecimal price;
        try {
            price = new BigDecimal(value(in, "entrust_price"));
        } catch (NumberFormatException e) {
            price = null;
        }
        if (c == null || price == null || price.signum() <= 0) {
            return status(key, 310, 31, "合约或价格不合法！");
        }
        BigDecimal one = c.margin(price, 1);
        return new Table(key, 310, "enable_amount")
                .row(a.enable().divide(one, 0, RoundingMode.DOWN).toPlainString()).text();
    }

    private static String entrusts(int key, int fn, Account a, ResponseParser in, boolean restingOnly) {
        Table t = new Table(key, fn, "report_time", "entrust_no", "stock_account", "stock_name", "stock_code",
                "entrust_bs", "entrust_price", "entrust_amount", "entrust_status", "exchange_type", "eo_flag",
                "sys_no", "time", "entrust_status_name");
        List<Order> list = new ArrayList<Order>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            if (!restingOnly || a.orders.get(i).resting()) {
                list.add(a.orders.get(i));
            }
        }
        for (Order o : page(list, in)) {
            t.row(o.time.format(DateTimeFormatter.BASIC_ISO_DATE), o.no, o.contract.exchange + a.id, o.contract.name,
                    o.contract.code, o.bs, price(o.price), String.valueOf(o.amount), o.status, o.contract.exchange,
                    o.eo, o.no, time(o.time), o.statusName());
        }
        return t.text();
    }

    private static String deals(int key, Account a, ResponseParser in) {
        Table t = new Table(key, 502, "report_time", "entrust_no", "stock_account", "stock_name", "stock_code",
                "entrust_bs", "business_price", "business_amount", "entrust_status", "eo_flag", "time");
        List<Deal> list = new ArrayList<Deal>();
        for (int i = a.deals.size() - 1; i >= 0; i--) {
            list.add(a.deals.get(i));
        }
        for (Deal d : page(list, in)) {
            Order o = d.order;
            t.row(d.time.format(DateTimeFormatter.BASIC_ISO_DATE), o.no, o.contract.exchange + a.id, o.contract.name,
                    o.contract.code, o.bs, price(d.price), String.valueOf(d.amount), o.status, o.eo, time(d.time));
        }
        return t.text();
    }

    private static String positions(int key, Account a, ResponseParser in) {
        Table t = new Table(key, 503, "position_str", "exchange_type", "stock_account", "stock_name", "stock_code",
                "entrust_bs", "business_price", "business_amount", "entrust_status", "current_amount", "enable_amount",
                "buy_price_avg", "sell_price_avg", "buy_hold", "buy_hold_today", "sell_hold", "sell_hold_today",
                "sh_flag");
        List<Position> list = new ArrayList<Position>(a.positions.values());
        int n = 0;
        for (Position p : page(list, in)) {
            boolean buy = "B".equals(p.bs);
            String hold = String.valueOf(p.hold);
            String today = String.valueOf(p.today);
            int closable = a.closable(p.contract, p.bs, false);
            t.row(String.valueOf(n++), p.contract.exchange, p.contract.exchange + a.id, p.contract.name, p.contract.code,
                    p.bs, price(p.average), hold, "", hold, String.valueOf(closable),
                    buy ? price(p.average) : "0", buy ? "0" : price(p.average), buy ? hold : "0", buy ? today : "0",
                    buy ? "0" : hold, buy ? "0" : today, "0");
        }
        return t.text();
    }

    private static String funds(int key, Account a) {
        BigDecimal buy = BigDecimal.ZERO;
        BigDecimal sell = BigDecimal.ZERO;
        BigDecimal floating = BigDecimal.ZERO;
        for (Position p : a.positions.values()) {
            if ("B".equals(p.bs)) {
                buy = buy.add(p.margin);
            } else {
                sell = sell.add(p.margin);
            }
            floating = floating.add(p.profit(p.contract.last(), p.hold));
        }
        return new Table(key, 504, "enable_balance", "buy_bail", "income_balance", "close_balance", "sell_bail",
                "interest").row(money(a.enable()), money(buy), money(floating), money(a.closeProfit), money(sell),
                money(BigDecimal.ZERO)).text();
    }

    /** opt 01 bank to futures, 02 futures to bank, 05 asks the bank balance. */
    private static String transfer(int key, Account a, ResponseParser in) {
        Bank bank = null;
        for (Bank b : a.banks) {
            if (b.code.equals(value(in, "bank_code")) && b.account.equals(value(in, "bank_account"))) {
                bank = b;
            }
        }
        String opt = value(in, "opt");
        if (bank == null) {
            return status(key, 601, 41, "银行帐号不存在！");
        }
        if (!bank.password.equals(value(in, "bank_password"))) {
            return status(key, 601, 42, "银行密码错误！");
        }
        if (!a.password.equals(value(in, "password"))) {
            return status(key, 601, 43, "资金密码错误！");
        }
        if ("05".equals(opt)) {
            return new Table(key, 601, "message", "serial_no").row(bank.name + "余额：" + money(bank.balance), "").text();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(value(in, "amount").trim());
        } catch (NumberFormatException e) {
            return status(key, 601, 44, "转账金额不合法！");
        }
        if (amount.signum() <= 0 || !("01".equals(opt) || "02".equals(opt))) {
            return status(key, 601, 44, "转账金额不合法！");
        }
        boolean toFutures = "01".equals(opt);
        if (toFutures && amount.compareTo(bank.balance) > 0) {
            return status(key, 601, 45, "银行余额不足！");
        }
        if (!toFutures && amount.compareTo(a.enable()) > 0) {
            return status(key, 601, 46, "可取资金不足！");
        }
        BigDecimal signed = toFutures ? amount : amount.negate();
        bank.balance = bank.balance.subtract(signed);
        a.balance = a.balance.add(signed);
        a.moved = a.moved.add(signed);
        Transfer tr = new Transfer(String.valueOf(nextSerial++), bank, toFutures, amount);
        a.transfers.add(tr);
        return new Table(key, 601, "message", "serial_no").row("", tr.serial).text();
    }

    private static String banks(int key, Account a) {
        Table t = new Table(key, 602, "fund_account", "bank_code", "bank_name", "bank_account", "bank_type",
                "bank_type_name", "money_code", "bank_branch_id");
        for (Bank b : a.banks) {
            t.row(a.id, b.code, b.name, b.account, "1", "银期转账", "0", b.code);
        }
        return t.text();
    }

    /** The transfers with the banks the request names (bank_code, bank_code_1, ...). */
    private static String transfers(int key, Account a, ResponseParser in) {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; in.get(i == 0 ? "bank_code" : "bank_code_" + i, 0) != null; i++) {
            codes.add(value(in, i == 0 ? "bank_code" : "bank_code_" + i));
        }
        Table t = new Table(key, 603, "serial_no", "opt_time", "bank_code", "bank_account", "bank_name", "opt_type",
                "amount", "opt_status", "opt_result");
        for (int i = a.transfers.size() - 1; i >= 0; i--) {
            Transfer tr = a.transfers.get(i);
            if (codes.contains(tr.bank.code)) {
                t.row(tr.serial, time(tr.time), tr.bank.code, tr.bank.account, tr.bank.name,
                        tr.toFutures ? "银行转期货" : "期货转银行", money(tr.amount), "已处理", "转账成功");
            }
        }
        return t.text();
    }

    /** The page of list the request asks (request_num rows a page, page counted from 0; no request_num: all). */
    private static <T> List<T> page(List<T> list, ResponseParser in) {
        int size;
        int page;
        try {
            size = Integer.parseInt(value(in, "request_num"));
            page = Integer.parseInt(value(in, "page"));
        } catch (NumberFormatException e) {
            return list;
        }
        if (size <= 0) {
            return list;
        }
        int from = Math.min(Math.max(page, 0) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    /** The value of key in the request; "" when the request has no such key. */
    private static String value(ResponseParser in, String key) {
        String v = in.get(key, 0);
        return v == null ? "" : v;
    }

    private static String status(int key, int fn, int code, String message) {
        return key + SEP + BRANCH + SEP + fn + SEP + code + SEP + message + RequestBuilder.ROW;
    }

    /** The quote stand-in's contract of that code (the code's case as given, else upper or lower), or null. */
    private static Contract contract(String code) {
        String[] tries = { code.trim(), code.trim().toUpperCase(), code.trim().toLowerCase() };
        for (String[] m : DataFile.rows(FILE, "market")) {
            for (String tried : tries) {
                ListHandlers.Contract quote = ListHandlers.find(Integer.parseInt(m[4]), tried);
                if (quote != null) {
                    return new Contract(quote, m[1], new BigDecimal(m[5]));
                }
            }
        }
        return null;
    }

    private static String price(BigDecimal p) {
        return p.stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** A record reply: row 0, the column names, then the records. */
    private static final class Table {
        private final StringBuilder text = new StringBuilder();

        Table(int key, int fn, String... columns) {
            text.append(key).append(SEP).append(BRANCH).append(SEP).append(fn).append(RequestBuilder.ROW);
            text.append(String.join(SEP, columns)).append(RequestBuilder.ROW);
        }

        Table row(String... values) {
            text.append(String.join(SEP, values)).append(RequestBuilder.ROW);
            return this;
        }

        String text() {
            return text.toString();
        }
    }

    /** A contract of the quote stand-in, with the exchange type and margin rate of its market. */
    private static final class Contract {
        final ListHandlers.Contract quote;
        final String code;
        final String exchange;
        final String name;
        final int multiplier;
        final BigDecimal rate;

        Contract(ListHandlers.Contract quote, String exchange, BigDecimal rate) {
            this.quote = quote;
            this.code = quote.code;
            this.exchange = exchange;
            this.name = quote.name;
            this.multiplier = quote.unit;
            this.rate = rate;
        }

        private BigDecimal quoted(float price) {
            return new BigDecimal(Float.toString(price)).setScale(quote.decimals, RoundingMode.HALF_UP);
        }

        /** The last price, the first bid and ask as the quote stand-in has them now. */
        BigDecimal last() {
            synchronized (ListHandlers.class) {
                return quoted(quote.last);
            }
        }

        BigDecimal bid() {
            synchronized (ListHandlers.class) {
                return quoted(quote.bid);
            }
        }

        BigDecimal ask() {
            synchronized (ListHandlers.class) {
                return quoted(quote.ask);
            }
        }

        BigDecimal margin(BigDecimal price, int amount) {
            return price.multiply(BigDecimal.valueOf((long) amount * multiplier)).multiply(rate);
        }
    }

    private static final class Bank {
        final String code;
        final String name;
        final String account;
        final String password;
        BigDecimal balance;

        Bank(String code, String name, String account, String password, BigDecimal balance) {
            this.code = code;
            this.name = name;
            this.account = account;
            this.password = password;
            this.balance = balance;
        }
    }

    private static final class Position {
        final Contract contract;
        final String bs;
        int hold;
        int today;
        BigDecimal average = BigDecimal.ZERO;
        BigDecimal margin = BigDecimal.ZERO;

        Position(Contract contract, String bs) {
            this.contract = contract;
            this.bs = bs;
        }

        BigDecimal profit(BigDecimal price, int amount) {
            BigDecimal diff = "B".equals(bs) ? price.subtract(average) : average.subtract(price);
            return diff.multiply(BigDecimal.valueOf((long) amount * contract.multiplier));
        }
    }

    private static final class Order {
        final Contract contract;
        final String bs;
        final String eo;
        String no;
        BigDecimal price;
        int amount;
        String status = "2";
        BigDecimal frozen = BigDecimal.ZERO;
        LocalDateTime time;

        Order(Contract contract, String bs, String eo) {
            this.contract = contract;
            this.bs = "S".equals(bs) ? "S" : "B";
            this.eo = "1".equals(eo) || "2".equals(eo) ? eo : "0";
        }

        boolean open() {
            return "0".equals(eo);
        }

        boolean resting() {
            return "2".equals(status);
        }

        /** The side of the position a closing order closes. */
        String closes() {
            return "B".equals(bs) ? "S" : "B";
        }

        String statusName() {
            return "8".equals(status) ? "已成" : "6".equals(status) ? "已撤" : "已报";
        }
    }

    private static final class Deal {
        final Order order;
        final BigDecimal price;
        final int amount;
        final LocalDateTime time = LocalDateTime.now();

        Deal(Order order, BigDecimal price, int amount) {
            this.order = order;
            this.price = price;
            this.amount = amount;
        }
    }

    private static final class Transfer {
        final String serial;
        final Bank bank;
        final boolean toFutures;
        final BigDecimal amount;
        final LocalDateTime time = LocalDateTime.now();

        Transfer(String serial, Bank bank, boolean toFutures, BigDecimal amount) {
            this.serial = serial;
            this.bank = bank;
            this.toFutures = toFutures;
            this.amount = amount;
        }
    }

    private static final class Account {
        final String id;
        String password;
        final BigDecimal opening;
        BigDecimal balance;
        BigDecimal moved = BigDecimal.ZERO;
        BigDecimal closeProfit = BigDecimal.ZERO;
        final List<Bank> banks = new ArrayList<Bank>();
        final Map<String, Position> positions = new LinkedHashMap<String, Position>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Deal> deals = new ArrayList<Deal>();
        final List<Transfer> transfers = new ArrayList<Transfer>();

        Account(String id, String password, BigDecimal funds) {
            this.id = id;
            this.password = password;
            this.opening = funds;
            this.balance = funds;
        }

        Position position(Contract c, String bs) {
            Position p = positions.get(c.code + bs);
            if (p == null) {
                p = new Position(c, bs);
                positions.put(c.code + bs, p);
            }
            return p;
        }

        BigDecimal margin() {
            BigDecimal m = BigDecimal.ZERO;
            for (Position p : positions.values()) {
                m = m.add(p.margin);
            }
            return m;
        }

        /** Balance less the margin held and the margin resting open orders keep. */
        BigDecimal enable() {
            BigDecimal e = balance.subtract(margin());
            for (Order o : orders) {
                e = e.subtract(o.frozen);
            }
            return e;
        }

        /** The lots of the bs side of c not yet bound by resting closing orders (today's only, when today). */
        int closable(Contract c, String bs, boolean today) {
            Position p = positions.get(c.code + bs);
            int n = p == null ? 0 : today ? p.today : p.hold;
            for (Order o : orders) {
                if (o.resting() && !o.open() && o.contract.code.equals(c.code) && o.closes().equals(bs)
                        && (!today || "2".equals(o.eo))) {
                    n -= o.amount;
                }
            }
            return n;
        }

        /** Fills every resting order whose limit the contract's price now reaches. */
        void match() {
            for (Order o : orders) {
                if (o.resting()) {
                    fill(o);
                }
            }
        }

        /** Fills o at the quoted ask if it buys at or above it, at the quoted bid if it sells at or below it. */
        void fill(Order o) {
            boolean buy = "B".equals(o.bs);
            BigDecimal at = buy ? o.contract.ask() : o.contract.bid();
            int cmp = o.price.compareTo(at);
            if (buy ? cmp < 0 : cmp > 0) {
                return;
            }
            o.status = "8";
            o.frozen = BigDecimal.ZERO;
            deals.add(new Deal(o, at, o.amount));
            if (o.open()) {
                Position p = position(o.contract, o.bs);
                p.average = p.average.multiply(BigDecimal.valueOf(p.hold)).add(at.multiply(BigDecimal.valueOf(o.amount)))
                        .divide(BigDecimal.valueOf(p.hold + o.amount), 4, RoundingMode.HALF_UP);
                p.hold += o.amount;
                p.today += o.amount;
                p.margin = p.margin.add(o.contract.margin(at, o.amount));
                return;
            }
            Position p = position(o.contract, o.closes());
            BigDecimal profit = p.profit(at, o.amount);
            closeProfit = closeProfit.add(profit);
            balance = balance.add(profit);
            p.margin = p.margin.subtract(p.margin.multiply(BigDecimal.valueOf(o.amount))
                    .divide(BigDecimal.valueOf(p.hold), 4, RoundingMode.HALF_UP));
            p.hold -= o.amount;
            p.today = "2".equals(o.eo) ? p.today - o.amount : Math.min(p.today, p.hold);
            if (p.hold == 0) {
                positions.remove(o.contract.code + o.closes());
            }
        }
    }
}
