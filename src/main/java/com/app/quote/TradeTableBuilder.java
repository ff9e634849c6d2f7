/*
 * Turns trade-record packets for one instrument into a text grid: a header row, then one row per
 * record, either in a single block or split into two halves on a wide screen. onPacket is the
 * entry point. A 0x0097 packet replaces the whole record array and rebuilds the grid. A 0xfb
 * packet appends or shifts in single records that match the current instrument key and then
 * redraws. initGrid sizes the columns and writes the header, and fillRows writes the time, price,
 * volume and, in layout type 1, position columns into the cells. clearGrid, refresh, setMode and
 * checkRollover all rebuild through those two methods, and they share the records, recordCount,
 * sorter and grid fields.
 */
package com.app.quote;

import android.graphics.Paint;

import com.app.GridTable;
import com.net.packet.Clock;
import com.net.packet.ColorRecord;
import com.net.packet.Header;
import com.net.packet.MapInfo;
import com.net.packet.QueryRequest;
import com.app.quote.packet.RecordUpdate;
import com.net.packet.TimeSpan;
import com.net.packet.TimeTable;
import com.app.quote.packet.TradeRecord;
import com.app.schedule.util.CalendarUtils;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class TradeTableBuilder {
    /**
     * Rebuilt from scratch by initGrid. Row 0 holds titles and rows 1..halfWindow hold records;
     * clearGrid nulls every cell and then drops the reference.
     */
    private GridTable grid;
    /**
     * Width selector read by initGrid: 0 and 1 use the full computed width and 2 takes 280 off it.
     * initGrid resets it to 0, so a value from setMode only shapes the next build.
     */
    private int mode;
    private int[] columnWidths;
    private TradeSession owner = null;
    /**
     * Static, so it is shared by every instance. It holds the DOS time of the newest record in the
     * last snapshot, and checkRollover compares it with the current trading span.
     */
    private static int lastTime = 0;
    /**
     * Oldest record first, newest last. Snapshots replace the array, and updates grow it or shift
     * it in place once it holds 2 * halfWindow + 1 records.
     */
    private TradeRecord[] records = null;
    /**
     * Copy of the owner's current stock query, created on the first snapshot. Its key supplies the
     * market for lookups and filters incoming updates, and its decimals set how prices are
     * formatted.
     */
    private QueryRequest sorter = null;
    /**
     * Reference price passed to formatPrice for every price cell. A snapshot takes it from the
     * color record's green or red field, depending on layoutType.
     */
    private float priceBase = 0f;
    /**
     * 1 when the market's time-table entry has layer 0, else 0. Type 1 adds the two position
     * columns, giving 5 columns narrow or 10 wide instead of 3 or 6.
     */
    private int layoutType = 1;
    /**
     * Taken from the market entry's speed field and passed through to formatVolume.
     */
    private int precision = 0;
    /**
     * Capped at 2 * halfWindow + 1. When it is zero or less, fillRows builds the header grid and
     * writes no rows.
     */
    private int recordCount = 0;
    /**
     * Set only after a snapshot has been processed; until then, update packets are rejected.
     */
    public boolean loaded = false;
    /**
     * Set from the snapshot color record's blue field and later from each update record's time.
     */
    private int lastSeq = 0;

    public TradeTableBuilder(TradeSession o) {
        owner = o;
    }

    /**
     * Builds a sign plus a label. The sign is "+" for side 2, "-" for side 1 and a space
     * otherwise. The label depends on how delta compares with the first argument, which callers
     * fill with the trade volume. Example: volume 10 and delta 10 take the line-56 label; volume
     * 10 and delta -10 take the line-58 label; volume 10, delta 4 and side 2 give "+" with the
     * line-64 label.
     */
    private static String formatPosition(long prevHolding, long delta, int side) {
        String label = "-";
        // A zero delta is tested first, so it never reaches the equality branches even when the
        // first argument is also zero.
        if (delta == 0L) {
            if (side == 1) {
                label = "\u7A7A\u6362";
            } else if (side == 2) {
                label = "\u591A\u6362";
            }
        } else if (prevHolding == delta) {
            label = "\u53CC\u5F00";
        } else if (prevHolding == -delta) {
            label = "\u53CC\u5E73";
        } else if (delta < prevHolding) {
            if (delta > 0L) {
                if (side == 1) {
                    label = "\u7A7A\u5F00";
                } else if (side == 2) {
                    label = "\u591A\u5F00";
                }
            } else if (delta < 0L) {
                if (side == 1) {
                    label = "\u591A\u5E73";
                } else if (side == 2) {
                    label = "\u7A7A\u5E73";
                }
            }
        }
        String sign = " ";
        if (side == 2) {
            sign = "+";
        } else if (side == 1) {
            sign = "-";
        }
        return sign + label;
    }

    /**
     * Writes data into the grid cells and builds the grid first if there is none. Returns false
     * for null data, zero recordCount or a row index beyond the grid. Every exception, including
     * one caused by sorter not yet being set, ends the pass silently and still returns true, so
     * cells written before the failure stay as they are.
     */
    private boolean fillRows(TradeRecord[] data) {
        try {
            if (grid == null) {
                initGrid();
            }

            // A null array is a failure, but an empty one counts as success and leaves only the
            // header.
            if (data == null) return false;
            if (data.length <= 0) return true;
            int r = data.length;
            int i = 0;
            DosDateTime stamp = new DosDateTime();
            byte pd = sorter.decimals;
            String holding = "";
            int last = 0;
            // last is the number of columns the loops walk: 3 or 6 for layout type 0 and 5 or 10
            // for type 1. This matches the title count initGrid uses for the same settings.
            if (AppConfig.wide) {
                last = 6;
            } else {
                last = 3;
            }
            // The grid has already been built above, so with zero records the header still
            // appears.
            if (recordCount <= 0) {
                return false;
            }

            if (layoutType == 1) {
                if (AppConfig.wide) {
                    last = 10;
                } else {
                    last = 5;
                }
            }
            boolean wrap = false;
            int u = 0;
            // u0 splits the data. The newest halfWindow records, indices r-1 down to u0, fill the
            // left half newest first. In wide mode the next halfWindow older ones fill the
            // right half. With r = 25 and halfWindow = 10, u0 = 15: indices 24..15 go left and
            // 14..5 go right.
            int u0 = r - AppConfig.halfWindow;
            // The wide right half is filled first, from older records. When r is below 2 *
            // halfWindow, the n >= 0 test ends it early. Example: r = 12 and halfWindow = 10 give
            // u0 = 2, so only indices 1 and 0 land on the right.
            if (AppConfig.wide) {
                // ===== 宽屏布局：较早的记录 =====
                for (int n = u0 - 1; n > u0 - 1 - AppConfig.halfWindow; n--) {
                    if (n >= 0) {
                        TradeRecord rec = new TradeRecord();

                        if (data[n] == null) return false;
                        rec.copyFrom(data[n]);
                        u++;

                        // The row index is clamped to the last grid row.
                        if (u < grid.cells.length) {
                            i = u;
                        } else {
                            i = grid.cells.length - 1;
                        }
                        long prevHolding = 0;

                        int cnt = data.length;
                        // The first condition always holds inside this loop. n > 0 keeps data[n -
                        // 1] in range, so index 0 is compared against a previous position of 0.
                        if (cnt > n && n > 0) {
                            prevHolding = data[n - 1].position;
                        }

                        // The case labels are the absolute column numbers of the right half. For
                        // layout type 0 these are 3..5 (time, price, volume). For type 1 they are
                        // 5..9, and cases 3 and 4 fall through to break.
                        for (int cc = 0; cc < last; cc++) {
                            switch (cc) {
                                case 3: { // 时间
                                    if (layoutType == 1) {
                                        break;
                                    }
                                    stamp.setFromDosTime(rec.time);
                                    // 时区偏移 +8 小时
                                    int hr = (stamp.hour + 8 + 24) % 24;
                                    String tx = " " + NumberFormatter.padTwo(hr) +
                                            ":" + NumberFormatter.padTwo(stamp.minute);
                                    grid.cells[i][cc].painter.setAlign(TextPainter.FLAG_LEFT);
                                    grid.cells[i][cc].painter.setText(tx);
                                    // Compares this row's "hh:mm" text with the row drawn just
                                    // before it. When the minute changes, the row is drawn grey,
                                    // stroked and bold; row 1 is exempt. Example: rows reading
                                    // 10:01, 10:01, 10:02 highlight only the third. The flag then
                                    // styles the rest of that row's columns.
                                    wrap = !holding.equals(tx) && i != 1;
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    // holding carries across rows and into the left-half loop.
                                    // Clearing it would mark every row as a new minute.
                                    holding = tx;
                                    break;
                                }
                                case 4: { // 价格
                                    if (layoutType == 1) {
                                        break;
                                    }
                                    // Formats the price against priceBase, using the decimals of
                                    // the current query.
                                    String px = NumberFormatter.formatPrice(rec.price, priceBase, pd);
                                    grid.cells[i][cc].painter.setText(px);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    break;
                                }
                                case 5: {
                                    if (layoutType == 1) {
                                        // In layout type 1 the right half starts at column 5, so
                                        // this case draws the time rather than the volume.
                                        stamp.setFromDosTime(rec.time);
                                        int hr = (stamp.hour + 8 + 24) % 24;
                                        String tx = " " + NumberFormatter.padTwo(hr) +
                                                ":" + NumberFormatter.padTwo(stamp.minute);
                                        grid.cells[i][cc].painter.setAlign(TextPainter.FLAG_LEFT);
                                        grid.cells[i][cc].painter.setText(tx);
                                        wrap = !holding.equals(tx) && i != 1;
                                        if (wrap) {
                                            grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                            grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                            grid.cells[i][cc].painter.setBold(true);
                                        } else {
                                            grid.cells[i][cc].painter.setColor(0xff000000);
                                            grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                            grid.cells[i][cc].painter.setBold(false);
                                        }
                                        holding = tx;
                                    } else {
                                        String sgn = "+";
                                        if (rec.side == 2) {
                                            sgn = "+";
                                        } else if (rec.side == 1) {
                                            sgn = "-";
                                        } else {
                                            sgn = " ";
                                        }
                                        // A zero volume is shown as "-" instead of "0", prefixed
                                        // with the side sign like other volumes.
                                        String txt = NumberFormatter.formatVolume(rec.volume, 0, true, precision);
                                        if (txt.equals("0")) {
                                            txt = "-";
                                        }
                                        txt = sgn + txt;
                                        grid.cells[i][cc].painter.setText(txt);
                                        if (wrap) {
                                            grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                            grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                            grid.cells[i][cc].painter.setBold(true);
                                        } else {
                                            grid.cells[i][cc].painter.setColor(0xff000000);
                                            grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                            grid.cells[i][cc].painter.setBold(false);
                                        }
                                    }
                                    break;
                                }
                                case 6: { // 价格
                                    String px = NumberFormatter.formatPrice(rec.price, priceBase, pd);
                                    grid.cells[i][cc].painter.setText(px);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    break;
                                }
                                case 7: {
                                    String sgn = "+";
                                    if (rec.side == 2) {
                                        sgn = "+";
                                    } else if (rec.side == 1) {
                                        sgn = "-";
                                    } else {
                                        sgn = " ";
                                    }
                                    String txt = NumberFormatter.formatVolume(rec.volume, 0, true, precision);
                                    if (txt.equals("0")) {
                                        txt = "-";
                                    }
                                    txt = sgn + txt;
                                    grid.cells[i][cc].painter.setText(txt);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    break;
                                }
                                case 8: {
                                    // Shows the change in position from the previous record.
                                    // Example: a previous position of 1200 and a current one of
                                    // 1250 give " 50". The text color is set to yellow before the
                                    // shared style is applied.
                                    String txt1 = " " + String.valueOf(rec.position - prevHolding);
                                    grid.cells[i][cc].painter.setTextColor(0xffffff00);
                                    grid.cells[i][cc].painter.setText(txt1);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    break;
                                }
                                case 9: {
                                    // The position change is passed as the delta, and the record
                                    // volume as the comparison value.
                                    String txt1 = formatPosition(rec.volume, rec.position - prevHolding, rec.side);
                                    grid.cells[i][cc].painter.setText(txt1);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    break;
                                }
                            }

                        }

                    }
                }
            }
            // Restarting u at 0 makes the left half begin at grid row 1, below the header.
            u = 0;
            // Walks from the newest record down to u0, so the newest record lands on row 1. When r
            // is below halfWindow, u0 is negative and the walk covers every index down to 1.
            // Example: r = 5 covers indices 4..1.
            for (int n = r - 1; n >= u0; n--) {
                // n > 0 keeps data[n - 1] in range for the previous-position lookup below; null
                // entries are passed over.
                if (n > 0 && data[n] != null) {
                    TradeRecord rec = new TradeRecord();
                    rec.copyFrom(data[n]);
                    u++;

                    if (grid.cells == null) return false;

                    // u counts records that passed the null test, so this stops a pass that would
                    // index past the last row. Unlike the right half, the index is not clamped
                    // here.
                    if (u > grid.cells.length) return false;
                    i = u;
                    long prevHolding = 0;

                    int cnt = data.length;
                    if (cnt > n && cnt > 1) {
                        prevHolding = data[n - 1].position;
                    }
                    DosDateTime stm = new DosDateTime();

                    stm.setFromDosTime(rec.time);

                    // Only records whose time, after a round trip through DosDateTime, equals the
                    // value CalendarUtils resolves for the market's time-table entry are drawn.
                    // For any other record, u has already advanced, so that row keeps whatever it
                    // held before.
                    if (stm.toDosTime() != CalendarUtils.resolveCurrentValue(TimeTable.instance.findByKey(sorter.key.market))) continue;

                    for (int cc = 0; cc < last; cc++) {
                        switch (cc) {
                            case 0: { // 时间
                                stamp.setFromDosTime(rec.time);
                                int hr = (stamp.hour + 8 + 24) % 24;
                                String tx = " " + NumberFormatter.padTwo(hr) +
                                        ":" + NumberFormatter.padTwo(stamp.minute);
                                grid.cells[i][cc].painter.setAlign(TextPainter.FLAG_LEFT);
                                grid.cells[i][cc].painter.setText(tx);
                                wrap = !holding.equals(tx) && i != 1;
                                if (wrap) {
                                    grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                    grid.cells[i][cc].painter.setBold(true);
                                } else {
                                    grid.cells[i][cc].painter.setColor(0xff000000);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                    grid.cells[i][cc].painter.setBold(false);
                                }
                                holding = tx;
                                break;
                            }
                            case 1: { // 价格
                                String px = NumberFormatter.formatPrice(rec.price, priceBase, pd);
                                grid.cells[i][cc].painter.setText(px);
                                if (wrap) {
                                    grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                    grid.cells[i][cc].painter.setBold(true);
                                } else {
                                    grid.cells[i][cc].painter.setColor(0xff000000);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                    grid.cells[i][cc].painter.setBold(false);
                                }
                                break;
                            }
                            case 2: { // 成交
                                String sgn = "+";
                                if (rec.side == 2) {
                                    sgn = "+";
                                } else if (rec.side == 1) {
                                    sgn = "-";
                                } else {
                                    sgn = " ";
                                }
                                String txt = NumberFormatter.formatVolume(rec.volume, 0, true, precision);
                                if (txt.equals("0")) {
                                    txt = "-";
                                }
                                txt = sgn + txt;
                                // Only the text write is guarded; the style calls below still
                                // dereference the cell.
                                if (grid.cells[i][cc] != null) {
                                    grid.cells[i][cc].painter.setText(txt);
                                }
                                if (wrap) {
                                    grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                    grid.cells[i][cc].painter.setBold(true);
                                } else {
                                    grid.cells[i][cc].painter.setColor(0xff000000);
                                    grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                    grid.cells[i][cc].painter.setBold(false);
                                }
                                // In the wide layout-0 grid, the last column of the left half gets
                                // a grey underline. This matches the header styling in initGrid
                                // and marks the boundary between the halves.
                                if (layoutType != 1) {
                                    if (AppConfig.wide) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setUnderline();
                                    }
                                }

                                break;
                            }
                            case 3: {
                                // Columns 3 and 4 exist only in layout type 1; for type 0, last is
                                // at most 3 in narrow mode, and wide mode reaches these cases
                                // without drawing.
                                if (layoutType == 1) {
                                    String txt1 = " " + String.valueOf(rec.position - prevHolding);
                                    grid.cells[i][cc].painter.setTextColor(0xffffff00);
                                    grid.cells[i][cc].painter.setText(txt1);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                }
                                break;
                            }
                            case 4: {
                                if (layoutType == 1) {
                                    String txt = formatPosition(rec.volume, rec.position - prevHolding, rec.side);
                                    grid.cells[i][cc].painter.setText(txt);
                                    if (wrap) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setBold(true);
                                    } else {
                                        grid.cells[i][cc].painter.setColor(0xff000000);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL);
                                        grid.cells[i][cc].painter.setBold(false);
                                    }
                                    // Column 4 ends the left half of the wide type-1 grid, so it
                                    // takes the same grey underline as header cell [0][4].
                                    if (AppConfig.wide) {
                                        grid.cells[i][cc].painter.setColor(0xff7c7c7c);
                                        grid.cells[i][cc].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                                        grid.cells[i][cc].painter.setUnderline();
                                    }
                                }

                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Dropping the reference makes fillRows call initGrid, so the grid is rebuilt with the current
     * layout and mode before the rows are drawn.
     */
    private void rebuild() {
        grid = null;
        fillRows(records);
    }

    /**
     * Nulls each cell, then the grid itself; an exception is printed and swallowed. Callers must
     * run initGrid or rebuild afterwards, because getGrid returns null until then.
     */
    private void clearGrid() {
        try {
            if (grid != null) {
                if (grid.cells != null) {
                    int rows = grid.cells.length;
                    for (int r = 0; r < rows; r++) {
                        if (grid == null) return;
                        if (grid.cells[r] != null) {
                            int cols = grid.cells[r].length;
                            for (int c = 0; c < cols; c++) {

                                grid.cells[r][c] = null;
                            }
                        }
                    }
                }
                grid = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("成交明细表格出错");
        }
    }

    /**
     * Builds the grid for the current layoutType, screen shape and mode, writes the header titles
     * and resets mode to 0. Always returns true.
     */
    private boolean initGrid() {
        int iw = 0;
        String[] titles = null;
        if (layoutType == 1) {
            if (AppConfig.wide) {
                titles = new String[]{"时间", "价格", "现手", "仓差", "性质",
                        "时间", "价格", "现手", "仓差", "性质"};
                // radius is the screen's short side minus 20 when the view is landscape, and its
                // long side minus 20 otherwise. Example: a 1080x1920 portrait screen gives 1900.
                int radius = 0;
                if (JMarketTaxi.instance.landscape) {
                    if (AppConfig.screenWidth > AppConfig.screenHeight) {
                        radius = AppConfig.screenHeight - 20;
                    } else {
                        radius = AppConfig.screenWidth - 20;
                    }
                } else {
                    if (AppConfig.screenWidth > AppConfig.screenHeight) {
                        radius = AppConfig.screenWidth - 20;
                    } else {
                        radius = AppConfig.screenHeight - 20;
                    }
                }

                // Modes 0 and 1 use the whole radius and mode 2 uses radius - 280. Any other mode
                // value leaves iw at 0.
                if (mode == 1) {
                    iw += radius;
                }
                if (mode == 2) {
                    iw += radius - 300 + 20;
                }
                if (mode == 0) {
                    iw += radius;
                }
                // In portrait with other panels shown, this overrides the mode result with radius
                // - 320. Example: 1900 becomes 1580, and ten columns of 158 each.
                if (!JMarketTaxi.instance.landscape && JMarketTaxi.instance.isOtherTaxisShown()) {
                    radius -= 300;
                    iw = radius - 20;
                }

                // Integer division drops any remainder, so the columns together may be a few units
                // narrower than iw.
                int cw = iw / titles.length;
                columnWidths = new int[]{cw, cw, cw, cw, cw, cw, cw, cw, cw, cw};
            } else {
                titles = new String[]{"时间", "价格", "现手", "仓差", "性质"};
                // The narrow layout splits the converted price width evenly, and iw stays 0.
                int width = JMarketTaxi.instance.pxToDp(AppConfig.priceWidth);
                int cw = width / titles.length;
                columnWidths = new int[]{cw, cw, cw, cw, cw};
                iw = 0;
            }
        } else {
            if (AppConfig.wide) {
                int radius = 0;
                if (JMarketTaxi.instance.landscape) {
                    if (AppConfig.screenWidth > AppConfig.screenHeight) {
                        radius = AppConfig.screenHeight - 20;
                    } else {
                        radius = AppConfig.screenWidth - 20;
                    }
                } else {
                    if (AppConfig.screenWidth > AppConfig.screenHeight) {
                        radius = AppConfig.screenWidth - 20;
                    } else {
                        radius = AppConfig.screenHeight - 20;
                    }
                }

                if (mode == 1) {
                    iw += radius;
                }
                if (mode == 2) {
                    iw += radius - 300 + 20;
                }
                if (mode == 0) {
                    iw += radius;
                }
                if (!JMarketTaxi.instance.landscape && JMarketTaxi.instance.isOtherTaxisShown()) {
                    radius -= 300;
                    iw = radius - 20;
                }
                titles = new String[]{"时间", "价格", "现手", "时间", "价格", "现手"};
                // Unlike the other branches, this adds 6 before dividing, so the result rounds up.
                // Example: an iw of 1900 gives 317 per column, for 1902 in total.
                int u = (iw + 6) / 6;
                columnWidths = new int[]{u, u, u, u, u, u};
            } else {
                titles = new String[]{"时间", "价格", "现手"};
                int width = JMarketTaxi.instance.pxToDp(AppConfig.priceWidth);
                int cw = width / titles.length;
                columnWidths = new int[]{cw, cw, cw};
                iw = 0;
            }
        }
        int cols = titles.length;
        // One header row plus halfWindow data rows share rowHeight equally. Example: rowHeight 440
        // with halfWindow 10 gives 40 per row.
        int rows = AppConfig.halfWindow + 1;
        int ch = AppConfig.rowHeight / rows;
        grid = new GridTable(AppConfig.halfWindow + 1, cols,
                columnWidths, ch, columnWidths[0], ch,
                iw + 0,
                AppConfig.rowHeight, iw,
                AppConfig.rowHeight, 0,
                AppConfig.totalWidth, titles.length - 1);
        // The new grid starts hidden.
        grid.setVisible(false);
        for (int c = 0; c < cols; c++) {
            // Header titles are drawn in cyan.
            grid.cells[0][c].painter.setText(titles[c]);
            grid.cells[0][c].painter.setTextColor(0xff00ffff);
        }
        grid.cells[0][0].painter.setAlign(TextPainter.FLAG_LEFT);
        // In the wide layouts the first column of the right half is left-aligned like column 0,
        // and the last column of the left half is grey and underlined to separate the halves.
        if (AppConfig.wide) {
            if (layoutType == 1) {
                grid.cells[0][5].painter.setAlign(TextPainter.FLAG_LEFT);
                grid.cells[0][4].painter.setColor(0xff7c7c7c);
                grid.cells[0][4].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                grid.cells[0][4].painter.setUnderline();
            } else {
                grid.cells[0][3].painter.setAlign(TextPainter.FLAG_LEFT);
                grid.cells[0][2].painter.setColor(0xff7c7c7c);
                grid.cells[0][2].painter.setStyle(Paint.Style.FILL_AND_STROKE);
                grid.cells[0][2].painter.setUnderline();
            }
        }
        // Resetting here means any later rebuild from onPacket or checkRollover uses mode 0.
        mode = 0;
        return true;
    }

    /**
     * Only the array is dropped; recordCount and the grid are left as they are.
     */
    public final void clearRecords() {
        records = null;

    }

    /**
     * Stores the width mode, rebuilds the grid with it, redraws the current records and sends code
     * 6. Because initGrid resets mode, the value lasts only for this build.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        clearGrid();
        initGrid();
        fillRows(records);
        ToastHelper.sendCode(6);
    }

    /**
     * Decodes one packet while holding this object's lock. Returns false when the color record
     * cannot be read or an update arrives before any snapshot, and true otherwise, including after
     * an exception. The finally block closes the stream on every path.
     */
    public final boolean onPacket(DataInputStream coder, Header h) {
        try {
            synchronized (this) {
                // Snapshot packet: replaces all records and rebuilds the grid. With a null stream,
                // no data is read and the grid is rebuilt from the current records.
                if (h.command.code == 0x0097) {
                    if (sorter == null) {
                        sorter = new QueryRequest();
                    }
                    if (coder != null) {
                        sorter.copyFrom(owner.currentStock);
                        MapInfo mi = TimeTable.getInstance().findByKey(sorter.key.market);
                        // Layer 0 selects layout type 1 with its two position columns; every other
                        // layer selects type 0.
                        switch (mi.layer) {
                            case 0:
                                layoutType = 1;
                                break;
                            default:
                                layoutType = 0;
                                break;
                        }
                        precision = mi.speed;
                        ColorRecord c = new ColorRecord();
                        if (!c.readColor(coder)) {
                            return false;
                        }

                        // The record count comes from the packet length. Example: rawLength 133
                        // gives (133 - 38) / 19 = 5 records.
                        int r = (h.rawLength - 15 - 23) / 19;
                        if (r > 0) {
                            lastSeq = c.blue;
                            ArrayList<TradeRecord> received = new ArrayList<TradeRecord>();
                            for (int i = 0; i < r; i++) {
                                TradeRecord rec = new TradeRecord();
                                rec.read(coder);
                                received.add(rec);
                            }
                            // The whole array is replaced, so records from earlier snapshots and
                            // updates are discarded.
                            records = received.toArray(new TradeRecord[received.size()]);
                            // This test is always true inside the r > 0 block, so lastTime is
                            // taken from the newest record.
                            if (r > 0) {
                                lastTime = records[r - 1].time;
                            } else {
                                lastTime = records[0].time;
                            }
                            recordCount = r;
                            // Layout type 1 prefers the green field and falls back to red when
                            // green is zero; type 0 does the reverse.
                            if (layoutType == 1) {
                                priceBase = c.green;
                                if (priceBase == 0) {
                                    priceBase = c.red;
                                }
                            } else {
                                priceBase = c.red;
                                if (priceBase == 0) {
                                    priceBase = c.green;
                                }
                            }
                        } else {
                            // recordCount drops to 0, but records keeps its previous array, so
                            // fillRows draws the header only.
                            recordCount = 0;
                        }
                    }
                    // The grid is rebuilt fully, so a change of layoutType or of column count
                    // takes effect.
                    clearGrid();
                    initGrid();
                    fillRows(records);
                    loaded = true;
                    ToastHelper.sendCode(87);
                    ToastHelper.sendCode(6);
                    return true;
                } else if (h.command.code == 0xfb) {
                    if (!loaded) return false;
                    // One RecordUpdate is reused for every iteration. Stored records therefore
                    // receive copies via copyFrom, so the next read does not overwrite them.
                    RecordUpdate upd = new RecordUpdate();
                    // Each update takes 29 bytes after the first 15. Example: rawLength 73 gives
                    // (73 - 15) / 29 = 2 updates.
                    int r = (h.rawLength - 15) / 29;
                    if (r > 0) {
                        for (int i = 0; i < r; i++) {
                            upd.key.readKey(coder);
                            upd.record.read(coder);
                            lastSeq = upd.record.time;
                            TradeRecord[] tmp = null;
                            int currentSize = 0;
                            if (records != null) {
                                currentSize = records.length;
                                tmp = records;
                            } else {
                                tmp = null;
                                currentSize = 0;
                            }
                            // Updates for other instrument keys are read, to keep the stream
                            // aligned, but are not stored.
                            if (sorter.key.matches(upd.key)) {
                                // The window holds at most 2 * halfWindow + 1 records, 21 for a
                                // halfWindow of 10. At or above that, entries are shifted left in place
                                // and the update is copied into the last slot, so the array keeps
                                // its length and its objects.
                                if (currentSize >= AppConfig.halfWindow * 2 + 1) {
                                    for (int ii = 0; ii < currentSize - 1; ii++) {
                                        tmp[ii].copyFrom(tmp[ii + 1]);
                                    }
                                    tmp[currentSize - 1].copyFrom(upd.record);
                                } else if (currentSize < AppConfig.halfWindow * 2 + 1) {
                                    TradeRecord[] tmp2 = new TradeRecord[1];
                                    tmp2[0] = new TradeRecord();
                                    tmp2[0].copyFrom(upd.record);
                                    TradeRecord[] tmp3 = null;
                                    if (tmp != null) {
                                        int size = tmp.length;
                                        tmp3 = new TradeRecord[size + 1];
                                        System.arraycopy(tmp, 0, tmp3, 0, size);
                                    } else {
                                        tmp3 = new TradeRecord[1];
                                    }
                                    System.arraycopy(tmp2, 0, tmp3, tmp3.length - 1, 1);
                                    tmp = tmp3;
                                }
                                records = tmp;
                                // Counts applied updates and stops at 2 * halfWindow + 1, the same
                                // cap as the array length.
                                recordCount++;
                                if (recordCount > AppConfig.halfWindow * 2 + 1) {
                                    recordCount = AppConfig.halfWindow * 2 + 1;
                                }
                                // The grid is redrawn after each matching update, not once per
                                // packet.
                                fillRows(records);
                                ToastHelper.sendCode(6);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            // On any exception, code 87 is sent, as after a successful snapshot, and the method
            // still returns true.
            ToastHelper.sendCode(87);
            e.printStackTrace();
        } finally {
            if (coder != null) {
                try {
                    coder.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Tears the grid down and rebuilds it from the current records, then sends code 6.
     */
    public final void refresh() {

        clearGrid();
        rebuild();
        ToastHelper.sendCode(6);
    }

    /**
     * Returns null between clearGrid and the next initGrid.
     */
    public final GridTable getGrid() {
        return grid;
    }

    /**
     * Clears the table when a new trading span has started after the newest snapshot record.
     * Example: with a span of 1000..5000 epoch seconds, a current time of 2000 and a last record
     * at 900, it resets; with a last record at 1200 it does not.
     */
    public final void checkRollover() {
        if (sorter == null || grid == null) return;

        DosDateTime tm = new DosDateTime();
        tm.setFromDosTime(lastTime);
        long ts = CalendarUtils.toEpochSeconds(tm);
        short c = sorter.key.market;
        MapInfo mi = TimeTable.instance.findByKey(c);
        long s = 0;
        long e = 0;
        boolean within = false;
        // Without a time-table entry for the market, within stays false and nothing changes.
        if (mi != null) {
            TimeSpan sp = CalendarUtils.buildSpan(Clock.now, mi);
            s = sp.begin;
            e = sp.end;
            DosDateTime tm2 = new DosDateTime();
            tm2.setFromDosTime(Clock.now);
            long ts2 = CalendarUtils.toEpochSeconds(tm2);
            // The span is half-open: the current time must be at or after begin and before end.
            if (s <= ts2 && ts2 < e) {
                if (ts < s) within = true;
            }
        }

        // Only the records are dropped, and the header-only grid is rebuilt without calling
        // fillRows.
        if (within) {
            clearGrid();
            records = null;
            initGrid();
            ToastHelper.sendCode(6);
        }

    }
}
