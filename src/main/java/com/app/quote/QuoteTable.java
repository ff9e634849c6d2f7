/*
 * Keeps one page of market quotes for a TradeSession and draws it into a GridTable. Row 0 of the
 * grid holds column titles and each later row holds one instrument. Rows arrive by several paths:
 * list replies through onPacket (readPacket or readRankList), pushed changes through applyUpdate
 * and onListUpdate, slices of a watch list through updatePage and refreshWatch, and stored pages
 * through loadCache. Each path leaves quoteItems and quoteRows index-aligned and then calls
 * fillCells to format the cells. columnTypes is assigned only in setMode and fillCells reads its
 * length, so setMode has to run before the first fill. saveCache and flushCache write the current
 * page back into QuoteCache so loadCache can read it later.
 */
package com.app.quote;

import android.graphics.Color;
import android.util.Log;

import com.app.GridTable;
import com.app.cache.QuoteCache;
import com.net.packet.QuoteListRecord;
import com.net.packet.CharacterState;
import com.net.packet.Header;
import com.net.packet.KeyBlock;
import com.net.packet.MapInfo;
import com.net.packet.PacketState;
import com.net.packet.PositionRecord;
import com.net.packet.QueryRequest;
import com.net.packet.QuoteUpdate;
import com.net.packet.RankHeader;
import com.net.packet.TimeTable;
import com.net.packet.TradeRecord;
import com.calnodor.AppState;
import com.calnodor.DosDateTime;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class QuoteTable
{
  /**
   * Text color for columns 20 to 25 in fillCells, and for columns 5 and 6 when they show " -".
   */
  private static final int CELL_COLOR_NORMAL = -256;
  /**
   * Type code of the last list reply: the PositionRecord id or the TradeRecord code in readPacket,
   * or the value stored with a cached page in loadCache; flushCache saves it with the page.
   */
  public int packetType;
  public GridTable table;
  public int[] columnWidths;
  public int pageSize;
  /**
   * Request keys of the rows on this page. quoteRows[i] holds the display values for
   * quoteItems[i], and fillCells writes that pair to table row i + 1; applyUpdate, saveCache and
   * flushCache rely on this pairing.
   */
  public QueryRequest[] quoteItems = null;
  public CharacterState[] quoteRows = null;
  private Vector pendingList = new Vector();
  /**
   * Scratch object reused by applyUpdate for every pushed update, so no object is allocated per
   * message; its contents only matter during one loop pass.
   */
  private QuoteUpdate tempRow = new QuoteUpdate();
  /**
   * Chooses the reply layout in readPacket and is copied to savedDirty by saveState.
   */
  public boolean dirty = false;
  public boolean highlightEnabled = false;
  public int requestKind = 0;
  /**
   * View mode set by setMode; it picks the column set, and 8888 turns off header sorting and sort
   * marks in rebuildTable.
   */
  public int mode = -1;
  /**
   * Marks that rows have been filled at least once; while it is false, fillCells first clears
   * dataReady.
   */
  public boolean filledRows = false;
  /**
   * pageNo and offset choose the slice of the watch list in updatePage and refreshWatch. When
   * pageNo > 0 and the list holds at least a page, the slice starts at pageNo * AppConfig.pageSize
   * + offset; otherwise it starts at offset. A non-zero offset also keeps the page out of the
   * cache in loadCache and flushCache.
   */
  public int pageNo = 0;
  public int offset = 0;
  private int sortOrder = 0;
  /**
   * Number of grid rows including the title row; fillCells compares it with quoteRows.length + 1
   * to decide whether to rebuild.
   */
  public int currentRow = 0;
  /**
   * Column codes, one per table column; each indexes ColumnConfig.columnTitles for the header and
   * selects a case in fillCells.
   */
  public byte[] columnTypes = null;
  /**
   * Last price text shown per table row, indexed like the table with row 0 unused, so a changed
   * price can make its cell blink; sized rowLimit + 1 so the last data row index still fits.
   */
  private String[] lastValues = new String[AppConfig.rowLimit + 1];
  /**
   * Table row, counted from 1 because row 0 holds titles, that fillCells paints with the highlight
   * background; it is reset to 1 when the page has fewer rows.
   */
  public int highlightRow = 1;
  /**
   * Page size plus the title row; initLayout and resetView divide AppConfig.tableHeight by it to
   * get rowHeight.
   */
  public int rowsPerPage = 0;
  public int selectedRow = -1;
  public int rowHeight = 25;
  /**
   * Left inset subtracted from the screen width in every width calculation; it stays 0 in this
   * class.
   */
  private int topMargin = 0;
  /**
   * Width of every column but the first, and the first column's own width, both set by initLayout.
   */
  private int columnWidth = 0;
  private int firstColumnWidth = 0;
  /**
   * Reused for each cell's text; fillCells empties it before every column.
   */
  private StringBuffer textBuffer = new StringBuffer();
  /**
   * Last text written by price column 1 in fillCells; columns 29 and 30 compare it with " -" to
   * decide whether to show " -".
   */
  private String lastText = null;
  public boolean dataReady = false;
  /**
   * Copied by saveState into savedOffset, which flushCache passes on to saveRanking.
   */
  public byte sortMode = 1;
  public boolean showTitle = true;
  /**
   * Column code whose header gets the sort mark in rebuildTable when highlightEnabled is set and
   * the mode is not 8888.
   */
  public int focusCode = -2;
  /**
   * Horizontal scroll start, saved from the old grid in fillCells and release and restored by
   * rebuildTable.
   */
  private int scrollPos = 0;
  /**
   * Values captured by saveState; when savedDirty is set, flushCache stores the page through
   * saveRanking with savedPage and savedOffset.
   */
  private int savedPage = -1;
  private int savedOffset = -1;
  private boolean savedDirty = false;
  public boolean locked = false;
  public boolean fromCache = false;
  public boolean frozen = false;
  private byte[] cacheBytes = null;
  public boolean codeQuery = false;
  public boolean codeMode = false;
  public boolean atEnd = false;
  public short flags = 0;
  public boolean useMarketTitle = false;
  public TradeSession owner;
  
  /**
   * Runs initLayout at once, so rowHeight, the column widths and currentRow are set before setMode
   * builds the grid.
   */
  public QuoteTable(TradeSession session)
  {
    owner = session;
    initLayout();
  }
  
  /**
   * Returns the requests' own key objects, not copies, so changing an entry changes the request.
   * Null input gives null and an empty array gives an empty array; the KeyBlock created in the
   * loop is replaced at once by the request's key.
   */
  public static KeyBlock[] toEntries(QueryRequest[] requests)
  {
    KeyBlock[] result;
    if (requests == null) {
      result = null;
    } else {
      int length = requests.length;
      result = new KeyBlock[length];
      for (int i = 0; i < length; i++) {
        result[i] = new KeyBlock();
        result[i] = requests[i].key;
      }
    }
    return result;
  }
  
  /**
   * Maps a column code to a second code, with -1 for columns that have no mapping; rebuildTable
   * enables header sorting only for mapped columns. For example code 1 gives 3 and code 15 gives
   * 1. Code 0 (the name column in fillCells) and codes 5, 6, 16, 17 and 20 to 24 give -1.
   */
  public static int mapColumnType(int colType)
  {
    int result;
    switch (colType) {
    case 1: 
      result = 3;
      break;
    case 2: 
      result = 2;
      break;
    case 4: 
      result = 7;
      break;
    case 14: 
      result = 5;
      break;
    case 15: 
      result = 1;
      break;
    case 9: 
      result = 4;
      break;
    case 3: 
      result = 6;
      break;
    case 18: 
      result = 14;
      break;
    case 7: 
      result = 8;
      break;
    case 8: 
      result = 22;
      break;
    case 10: 
      result = 9;
      break;
    case 11: 
      result = 11;
      break;
    case 12: 
      result = 12;
      break;
    case 13: 
      result = 21;
      break;
    case 25: 
      result = 23;
      break;
    case 26: 
      result = 15;
      break;
    case 27: 
      result = 18;
      break;
    case 28: 
      result = 19;
      break;
    case 19: 
      result = 13;
      break;
    case 29: 
      result = 16;
      break;
    case 30: 
      result = 17;
      break;
    case 31: 
      result = 10;
      break;
    default: 
      result = -1;
    }
    return result;
  }
  
  /**
   * Parses a list reply into fresh quoteItems and quoteRows. After a prefix, the body is a run of
   * QuoteListRecord entries whose lengths are subtracted from a byte count taken from
   * hdr.rawLength. Returns true when the body had data. Returns false when the body was empty or
   * the prefix could not be read; the empty case also shows a notice, blanks the cells and nulls
   * both arrays.
   */
  private boolean readPacket(DataInputStream in, Header hdr)
  {
    PositionRecord pr = new PositionRecord();
    TradeRecord tr = new TradeRecord();
    int remaining;
    // The PositionRecord prefix is read only when dirty is false and requestKind is 0 or 1; every
    // other state reads the TradeRecord prefix field by field.
    if ((!dirty) && ((requestKind == 0) || (requestKind == 1))) {
      if (!pr.readPosition(in)) {
        return false;
      }
      packetType = pr.id;
      // For example a rawLength of 124 leaves 124 - 15 - 9 = 100 body bytes.
      remaining = hdr.rawLength - 15 - 9;
    } else {
      try {
        tr.version = in.readByte();
        tr.kind = in.readByte();
        tr.time = in.readInt();
        tr.code = in.readShort();
        tr.status = in.readByte();
        tr.extra = in.readByte();
      }
      catch (IOException e1) {
        e1.printStackTrace();
        return false;
      }
      packetType = tr.code;
      // The 10 is the prefix just read: two bytes, an int, a short and two bytes (1 + 1 + 4 + 2 +
      // 1 + 1). A rawLength of 125 leaves 100 body bytes.
      remaining = hdr.rawLength - 15 - 10;
    }
    ToastHelper.sendCode(87);
    // With no body bytes the record loop is skipped and the empty-result branch below runs.
    if (remaining > 0)
    {
      Vector quoteList = new Vector();
      boolean done = false;
      // records are read until the announced body length is used up
      while (!done)
      {
        QuoteListRecord item = new QuoteListRecord();
        // A record header that fails to read ends the list; records read before it are kept.
        if (!item.baseRecord.read(in)) {
          break;
        }
        // typeId 0 records carry a packet body and any other type carries a track body; a
        // zero-length record has no body.
        if (item.baseRecord.length > 0) {
          if (item.baseRecord.typeId == 0) item.packet.read(in); else {
            item.trackRecord.parseBody(in);
          }
        }
        // A record of length 0 is still added but ends the loop; a negative length is dropped and
        // also ends it. Example: remaining 100 with records of 40 and 60 stops after the second
        // and keeps both.
        remaining -= item.baseRecord.length;
        if (item.baseRecord.length >= 0) {
          quoteList.addElement(item);
        }
        if ((remaining <= 0) || (item.baseRecord.length <= 0)) {
          done = true;
        }
      }
      int count = quoteList.size();
      quoteItems = new QueryRequest[count];
      QuoteListRecord[] items = new QuoteListRecord[count];
      quoteRows = new CharacterState[count];
      // Each record becomes an aligned pair: its key is copied into quoteItems[i] and its values
      // into quoteRows[i].
      for (int i = 0; i < count; i++)
      {
        items[i] = new QuoteListRecord();
        items[i] = ((QuoteListRecord)quoteList.elementAt(i));
        quoteItems[i] = new QueryRequest();
        quoteItems[i].copyFrom(items[i].baseRecord.key);
        quoteRows[i] = new CharacterState();
        CharacterState row = quoteRows[i];
        QuoteListRecord src = items[i];
        // The base fields are shifted by one name: row.scaleY takes baseRecord.scaleX and
        // row.scaleZ takes baseRecord.scaleY. fillCells shows scaleX as the price in column 1, and
        // scaleY and scaleZ in columns 10 and 11.
        row.scaleX = src.baseRecord.scale;
        row.scaleY = src.baseRecord.scaleX;
        row.scaleZ = src.baseRecord.scaleY;
        row.offsetX = src.baseRecord.offset;
        row.typeId = src.baseRecord.typeId;
        row.subId = src.baseRecord.subId;
        row.base.copyFrom(src.baseRecord.key);
        // The two record types fill different fields. Only the track branch sets offsetW, timeA,
        // timeD and timeE, so a typeId 0 row keeps those as a new CharacterState has them;
        // fillCells shows " -" in columns 20 to 25 for typeId 0 rows.
        if (row.typeId == 0) {
          row.offsetZ = src.packet.offsetZ;
          row.opacity = src.packet.opacity;
          row.timeB = src.packet.timeB;
          row.timeC = src.packet.timeC;
          row.offsetY = src.packet.offsetY;
          row.speed = src.packet.speed;
          row.angle = src.packet.angle;
          row.spin = src.packet.spin;
          row.countA = src.packet.countA;
          row.countB = src.packet.countB;
          row.framesA = src.packet.framesA;
          row.framesB = src.packet.framesB;
        } else {
          row.offsetZ = src.trackRecord.scaleX;
          row.offsetW = src.trackRecord.scaleY;
          row.opacity = src.trackRecord.scaleZ;
          row.timeA = src.trackRecord.keyTime;
          row.timeD = src.trackRecord.endFrame;
          row.timeE = src.trackRecord.length;
          row.timeC = src.trackRecord.startFrame;
          row.timeB = src.trackRecord.keyDuration;
          row.speed = src.trackRecord.speed;
          row.angle = src.trackRecord.loopCount;
          row.spin = src.trackRecord.flags;
          row.countA = src.trackRecord.boneCount;
          row.countB = src.trackRecord.keyCount;
          row.framesA = src.trackRecord.bones;
          row.framesB = src.trackRecord.keys;
        }
      }
      ToastHelper.sendCode(6);
      // quoteList is local, so clearing it only drops its references early.
      quoteList.removeAllElements();
      return true;
    }
    // Empty reply: the notice names the market title when useMarketTitle is set, or a fixed label
    // on tab 1; otherwise no notice is shown.
    String text = "";
    if (useMarketTitle) text = JMarketTaxi.instance.getTitleText();
    else if (owner.tabIndex == 1) text = "主力行情";
    if ((text != null) && (!text.equals("")))
      ToastHelper.showMessage("当前无" + text + "！");
    clearCells();
    quoteItems = null;
    quoteRows = null;
    ToastHelper.sendCode(6);
    return false;
  }
  
  /**
   * Writes fresh prices back into owner.watchList. For each request, the first watch entry with a
   * matching key and a different formatted price is replaced by the request object itself.
   * Matching entries with the same formatted price are kept and the search goes on. Returns false
   * for an empty watch list or null requests, otherwise true.
   */
  private boolean refreshSorted(QueryRequest[] requests)
  {
    boolean result = false;
    int listSize = owner.watchList.size();
    if (listSize <= 0) return false;
    if (requests != null)
    {
      int reqCount = requests.length;
      for (int i = 0; i < reqCount; i++)
      {
        for (int j = 0; j < listSize; j++)
        {
          QueryRequest qr0 = (QueryRequest)owner.watchList.elementAt(j);
          if (requests[i].key.matches(qr0.key))
          {
            String price0 = NumberFormatter.formatValue(requests[i].price);
            String price1 = NumberFormatter.formatValue(qr0.price);
            if (!price0.equals(price1))
            {
              owner.watchList.removeElementAt(j);
              owner.watchList.insertElementAt(requests[i], j);
              break;
            }
          }
        }
      }
      result = true;
    }
    return result;
  }
  
  /**
   * Reads a ranking reply into new quoteRows while keeping the current quoteItems. Record i takes
   * its key from quoteItems[i], so quoteItems must already hold at least as many entries as the
   * reply carries. Each record's header.flags serves as its byte length, with the same stop rules
   * as readPacket, and the count starts at rawLength - 15 - 2. Returns true.
   */
  private boolean readRankList(DataInputStream in, Header hdr)
  {
    RankHeader resp = new RankHeader();
    resp.read(in);
    int remaining = hdr.rawLength - 15 - 2;
    boolean done = false;
    Vector quoteList = new Vector();
    while (!done)
    {
      PacketState item = new PacketState();
      item.read(in, resp.kind, quoteItems);
      remaining -= item.header.flags;
      if (item.header.flags >= 0) {
        quoteList.addElement(item);
      }
      if ((remaining <= 0) || (item.header.flags <= 0)) {
        done = true;
      }
    }
    int count = quoteList.size();
    PacketState[] items = new PacketState[count];
    quoteRows = new CharacterState[count];
    for (int i = 0; i < count; i++)
    {
      items[i] = new PacketState();
      items[i] = ((PacketState)quoteList.elementAt(i));
      quoteRows[i] = new CharacterState();
      quoteRows[i].applyState(items[i]);
      quoteRows[i].base.copyFrom(quoteItems[i]);
    }
    quoteList.removeAllElements();
    return true;
  }
  
  /**
   * Sizes rows and columns from the screen. For example tableHeight 500 with pageSize 19 gives
   * rowsPerPage 20 and rowHeight 25. Width 490 with a sample text width of 120 gives 4 columns of
   * 122 and a first column of 490 - 4 * 122 + 122 = 124. Fewer than 3 fitting columns are raised
   * to 3.
   */
  public final void initLayout()
  {
    rowsPerPage = (AppConfig.pageSize + 1);
    rowHeight = AppConfig.tableHeight / rowsPerPage;
    int colSpan = TextMeasure.measureWidth("上海期货日");
    int columns = AppConfig.width / colSpan;
    columns = columns >= 3 ? columns : 3;
    // The count is stored in AppConfig.visibleColumns, which rebuildTable uses for its equal-width
    // case and its scroll limit.
    AppConfig.visibleColumns = columns;
    columnWidth = (AppConfig.width - topMargin) / columns;
    // the first column takes the width left over by the others
    firstColumnWidth = AppConfig.width - topMargin - columns * columnWidth + columnWidth;
    currentRow = rowsPerPage;
  }
  
  /**
   * Chooses the column set for a view mode: the user's visible list from AppState.config when
   * present, otherwise a ColumnConfig default. Modes 0, 5, 8, 9 and 11 and any unlisted mode use
   * the futures set; 1, 4, 6 and 7 use the stock set; 3 and 10 the index set; 2 the forex set;
   * 8888 the self set. Column 0 gets firstColumnWidth and every other column gets columnWidth.
   */
  public final void setMode(int viewMode)
  {
    currentRow = rowsPerPage;
    mode = viewMode;
    switch (mode)
    {
    case 0: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    case 1: 
      if (null != AppState.config.stockColumns.visible) {
        columnTypes = AppState.config.stockColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderB();
      }
      break;
    case 4: 
      if (null != AppState.config.stockColumns.visible) {
        columnTypes = AppState.config.stockColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderB();
      }
      break;
    case 5: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    case 10: 
      if (null != AppState.config.indexColumns.visible) {
        columnTypes = AppState.config.indexColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderC();
      }
      break;
    case 2: 
      if (null != AppState.config.forexColumns.visible) {
        columnTypes = AppState.config.forexColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderD();
      }
      break;
    case 3: 
      if (null != AppState.config.indexColumns.visible) {
        columnTypes = AppState.config.indexColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderC();
      }
      break;
    case 9: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    case 8: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    case 11: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    case 6: 
      if (null != AppState.config.stockColumns.visible) {
        columnTypes = AppState.config.stockColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderB();
      }
      break;
    case 7: 
      if (null != AppState.config.stockColumns.visible) {
        columnTypes = AppState.config.stockColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderB();
      }
      break;
    case 8888: 
      if (null != AppState.config.selfColumns.visible) {
        columnTypes = AppState.config.selfColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderE();
      }
      break;
    default: 
      if (null != AppState.config.futureColumns.visible) {
        columnTypes = AppState.config.futureColumns.visible;
      } else {
        columnTypes = ColumnConfig.getColumnOrderA();
      }
      break;
    }
    // The loop fills indexes down to 1; index 0 is set after it.
    columnWidths = new int[columnTypes.length];
    int i = columnTypes.length;
    while (i > 1)
    {
      columnWidths[i - 1] = columnWidth;
      i--;
    }
    columnWidths[0] = firstColumnWidth;
    // rebuildTable(false) builds only when no grid exists. With a grid already present, it is
    // rebuilt only when fillCells finds a row-count mismatch or fewer grid columns than
    // columnTypes.
    rebuildTable(false);
  }
  
  /**
   * Builds a new GridTable when none exists or force is set, and otherwise does nothing. Fewer
   * columns than AppConfig.visibleColumns split the full width evenly, e.g. 3 columns on a width
   * of 480 are 160 each. Otherwise the widths from setMode are used and only visibleColumns of
   * them fit at once. Title row 0 gets cyan column names, and the saved scroll start is restored.
   */
  public final void rebuildTable(boolean force)
  {
    if ((table == null) || (force))
    {
      int cols = 0;
      int visCols = columnTypes.length;
      int[] widths;
      if (visCols < AppConfig.visibleColumns)
      {
        int baseWidth = (AppConfig.width - topMargin) / visCols;
        widths = new int[visCols];
        for (int i = 0; i < visCols; i++)
          widths[i] = baseWidth;
      } else {
        visCols = AppConfig.visibleColumns;
        widths = columnWidths;
      }
      table = new GridTable(currentRow, columnTypes.length, widths, rowHeight, widths[0], rowHeight, AppConfig.width - topMargin, AppConfig.tableHeight, AppConfig.width, AppConfig.tableHeight, topMargin, AppConfig.textHeight, visCols);
      
      table.setSelectable(false);
      
      cols = columnTypes.length;
      for (int ci = 0; ci < cols; ci++)
      {
        table.cells[0][ci].label.setTextColor(Color.CYAN);
        table.cells[0][ci].label.setText(ColumnConfig.columnTitles[columnTypes[ci]]);
        
        // Column 1 gets a leading "<" and the last column a trailing ">"; with exactly two
        // columns, column 1 gets both.
        if (ci == 0)
          table.cells[0][ci].label.setText(ColumnConfig.columnTitles[columnTypes[ci]]);
        else {
          if (ci == 1)
            table.cells[0][ci].label.setText("<" + ColumnConfig.columnTitles[columnTypes[ci]]);
          if (ci == cols - 1)
            table.cells[0][ci].label.setText(ColumnConfig.columnTitles[columnTypes[ci]] + ">");
          if ((ci == 1) && (ci == cols - 1)) {
            table.cells[0][ci].label.setText("<" + ColumnConfig.columnTitles[columnTypes[ci]] + ">");
          }
        }
        // Only columns with a mapColumnType value become sortable, and none are in mode 8888.
        if (mapColumnType(columnTypes[ci]) != -1) {
          if (mode != 8888) {
            table.cells[0][ci].label.enableSort();
          }
        }
        // With highlighting on, every header whose code equals focusCode gets the sort mark with
        // showTitle as its flag; the inner loop sets the same marks again for each outer column.
        if ((!highlightEnabled) || 
          (mode == 8888)) continue;
        int sortCode = focusCode;
        int colCount = columnTypes.length;
        for (int cj = 0; cj < colCount; cj++)
          if (sortCode == columnTypes[cj])
          {
            table.cells[0][cj].label.setSortMarked(true);
            table.cells[0][cj].label.setSortFlag(showTitle);
          }
      }
      table.cells[0][0].label.setAlign(TextPainter.FLAG_LEFT);
      // A saved start that would leave fewer than visibleColumns columns on screen falls back to
      // 0: with 10 columns and 4 visible, start 6 is kept and start 7 becomes 0.
      if (scrollPos > table.getColumnCount() - AppConfig.visibleColumns)
        table.scrollTo(0); else {
        table.scrollTo(scrollPos);
      }
    }
  }
  
  /**
   * Handles a list reply. Commands 52 and 53 are parsed by readPacket, and command 153 by
   * readRankList when owner.groupCode is in the 0x7000 range; other commands are skipped. A reply
   * whose command differs from owner.lastCommand is dropped, returning true. Returns false only
   * when fillCells fails after a readPacket parse.
   */
  public final boolean onPacket(DataInputStream in, Header hdr)
  {
    boolean empty = false;
    if ((hdr.command.code != 52) && (hdr.command.code != 53))
    {
      // 0x7000 views get their rows through the rank list packet
      if ((hdr.command.code == 153) && ((owner.groupCode & 0xFF00) == 28672))
      {
        if (owner.lastCommand != hdr.command.code) {
          return true;
        }
        filledRows = true;
        if ((owner.groupCode & 0xFF00) != 28672) {
          ToastHelper.sendCode(87);
          return true;
        }
        readRankList(in, hdr);
        // The entries share key objects with quoteItems (see toEntries); they are sent as a
        // subscription only when AppState.subscribeQuotes is set.
        KeyBlock[] entries = toEntries(quoteItems);
        fillCells();
        filledRows = true;
        if (AppState.subscribeQuotes)
          owner.sendKeyBlocks(entries);
        ToastHelper.sendCode(87);
        if ((owner.groupCode & 0xFF00) == 28672)
          refreshSorted(quoteItems);
      }
    }
    else
    {
      if (owner.lastCommand != hdr.command.code) {
        return true;
      }
      // In a 0x7000 group, 52 and 53 replies are not parsed; that view is filled through command
      // 153.
      if ((owner.groupCode & 0xFF00) == 28672)
      {
        ToastHelper.sendCode(87);
        return true;
      }
      if (readPacket(in, hdr)) {
        // With rankType 1, a parsed page whose first row belongs to a market other than
        // owner.currentMarket is not drawn, although quoteItems and quoteRows already hold it.
        if ((quoteRows != null) && (quoteRows.length > 0) && (owner.rankType == 1) && (quoteRows[0].base.key.market != owner.currentMarket))
        {
          return true;
        }
        if (!fillCells()) {
          return false;
        }
        filledRows = true;
      } else {
        // empty stops code 899 from being sent below in online mode.
        empty = true;
      }
      owner.refreshCurrent();
      ToastHelper.sendCode(87);
      if (owner.viewMode == 1) ToastHelper.sendCode(102); else
        if (owner.viewMode == 0) { if (AppState.onlineMode) { if (!empty) ToastHelper.sendCode(899);  } else { ToastHelper.sendCode(900);
          }
        }
    }
    // Only paths that reach this point close the stream; every early return above leaves it open.
    if (in != null) {
      try {
        in.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    return true;
  }
  
  /**
   * Merges pushed updates into the page. Each update is copied into tempRow and applied to every
   * row whose request key matches, so duplicate keys on a page all change, while updates for keys
   * not on the page are ignored. Returns false when either array is missing or fillCells fails.
   */
  public final boolean applyUpdate(Vector updates)
  {
    if (quoteRows == null) return false;
    if (quoteItems == null) return false;
    int count = updates.size();
    int rows = quoteRows.length;
    for (int i = 0; i < count; i++)
    {
      QuoteUpdate tmp = tempRow;
      QuoteUpdate src = (QuoteUpdate)updates.elementAt(i);
      tmp.updateId = src.updateId;
      tmp.key.copyFrom(src.key);
      tmp.subId = src.subId;
      tmp.decimals = src.decimals;
      tmp.scaleX = src.scaleX;
      tmp.scaleY = src.scaleY;
      tmp.scaleZ = src.scaleZ;
      tmp.offsetX = src.offsetX;
      tmp.offsetY = src.offsetY;
      tmp.offsetZ = src.offsetZ;
      tmp.offsetW = src.offsetW;
      tmp.opacity = src.opacity;
      tmp.timeA = src.timeA;
      tmp.timeB = src.timeB;
      tmp.timeC = src.timeC;
      tmp.timeD = src.timeD;
      tmp.timeE = src.timeE;
      tmp.speed = src.speed;
      tmp.angle = src.angle;
      tmp.spin = src.spin;
      tmp.counts = src.counts;
      tmp.countB = src.countB;
      tmp.framesA = src.framesA;
      tmp.framesB = src.framesB;
      for (int j = 0; j < rows; j++)
        if ((j < quoteItems.length) && (quoteItems[j].key.matches(tempRow.key))) {
          quoteRows[j].applyUpdate(tempRow);
        }
    }
    if (!fillCells()) {
      System.out.println("return false");
      return false;
    }
    return true;
  }
  
  /**
   * Replaces the row values with a new list of states, aligned by index with the existing
   * quoteItems; a reply to a command other than owner.lastCommand is ignored. quoteRows is sized
   * by the reply, but only the first min(items, quoteItems) slots are filled, so any later slots
   * stay null. quoteItems must be non-null. Returns true.
   */
  public final boolean onListUpdate(Vector items, short requestCode)
  {
    if (owner.lastCommand != requestCode) return true;
    boolean result = true;
    int count = items.size();
    PacketState[] states = new PacketState[count];
    quoteRows = new CharacterState[count];
    for (int i = 0; (i < count) && (i < quoteItems.length); i++)
    {
      states[i] = new PacketState();
      states[i] = ((PacketState)items.elementAt(i));
      quoteRows[i] = new CharacterState();
      quoteRows[i].applyState(states[i]);
      quoteRows[i].base.copyFrom(quoteItems[i]);
    }
    KeyBlock[] entries = toEntries(quoteItems);
    synchronized (this)
    {
      fillCells();
    }
    filledRows = true;
    if (AppState.subscribeQuotes)
      owner.sendKeyBlocks(entries);
    ToastHelper.sendCode(87);
    if ((owner.groupCode & 0xFF00) == 28672)
      refreshSorted(quoteItems);
    return result;
  }
  
  /**
   * Tries to show a stored page without a request. It is refused for subType 5 and up (4 + 1 = 5
   * passes, 5 + 1 = 6 fails), when AppConfig.pageSize is below rowLimit, with a non-zero offset,
   * or while locked. Every key's quote must be in QuoteCache; one missing quote leaves the current
   * page untouched and returns false. With no stored key list, both arrays are cleared. On success
   * the keys go to owner.subscribeKeys.
   */
  public final boolean loadCache(short type, int subType)
  {
    boolean result = true;
    Log.e("ironman", "===读取板块缓存===");
    // only the first five pages are kept in the cache
    if ((subType + 1 > 5) || 
      (AppConfig.pageSize < AppConfig.rowLimit) || (offset > 0) || (locked)) return false;
    KeyBlock[] entries = QuoteCache.instance.pageStore.loadKeys(type, subType);
    if (entries != null)
    {
      int count = entries.length;
      CharacterState[] temps = new CharacterState[count];
      QueryRequest[] requests = new QueryRequest[count];
      boolean _break = false;
      for (int i = 0; i < count; i++)
      {
        temps[i] = QuoteCache.instance.getQuote(entries[i]);
        // loadItem runs before the null check, so requests[i] is filled even for the entry that
        // stops the loop; the array is then discarded.
        requests[i] = QuoteCache.instance.loadItem(entries[i]);
        if (temps[i] == null)
        {
          _break = true;
          break;
        }
      }
      if (!_break)
      {
        quoteItems = requests;
        quoteRows = temps;
        packetType = QuoteCache.instance.pageStore.loadPacketType(type);
        fillCells();
        owner.subscribeKeys(entries, 1);
        filledRows = true;
      }
      else
      {
        result = false;
      }
    } else {
      quoteItems = null;
      quoteRows = null;
      result = false;
    }
    System.out.println("--读取缓存--");
    return result;
  }
  
  /**
   * Back to the first row of the first page.
   */
  public final void resetPage()
  {
    pageNo = 0;
    offset = 0;
    highlightRow = 1;
  }
  
  /**
   * Recomputes rowHeight from the current rowsPerPage and AppConfig.tableHeight, for example after
   * the table height changes.
   */
  public final void resetView()
  {
    rowHeight = (AppConfig.tableHeight / rowsPerPage);
  }
  
  /**
   * Takes one page from the watch list. It rebuilds quoteItems as copies of the entries and,
   * unless owner.listLoaded is set, a blank quoteRows keyed by them. With forceRefresh off and
   * every row found in QuoteCache, the cached page is shown and false is returned with no request
   * sent. Otherwise cached rows fill what they can, owner.sendKeyPackets asks for the page, and
   * true is returned. An empty list or a page starting past the end returns false.
   */
  public final boolean updatePage(Vector data)
  {
    int total = data.size();
    int cnt;
    int from;
    int _max = AppConfig.rowLimit;
    int to = 0;
    if (total == 0) {
      ToastHelper.sendCode(87);
      return false;
    }
    // A page starting exactly at the end passes and gives an empty slice: pageSize 10, 20 entries
    // and pageNo 2 give from = 20, to = 20, cnt = 0.
    if (pageNo * AppConfig.pageSize > total) {
      ToastHelper.sendCode(87);
      return false;
    }
    // A later page ends rowLimit entries after its start, capped at the list size. With pageSize
    // 10, rowLimit 10 and 25 entries, pageNo 1 covers entries 10 to 19 and pageNo 2 covers 20 to
    // 24.
    if ((pageNo > 0) && (total >= AppConfig.pageSize))
    {
      from = pageNo * AppConfig.pageSize + offset;
      to = pageNo * AppConfig.pageSize + _max + offset;
      if (total < to) to = total;
      // A start past the end of the list, which after the guard above only offset can cause, falls
      // back to page 0 from entry 0.
      if (from > to)
      {
        pageNo = 0;
        offset = 0;
        if (total < _max) { _max = total; from = 0; } else from = 0;
      } else {
        _max = to;
      }
    }
    else {
      // The first page, or a list shorter than one page, starts at offset: offset 3 with rowLimit
      // 10 covers entries 3 to 12. A list shorter than pageSize runs from offset to its end.
      if (offset > 0) {
        _max = AppConfig.rowLimit + offset;
        from = offset;
      } else {
        _max = AppConfig.rowLimit;
        from = 0;
      }
      if (total < AppConfig.pageSize) _max = total;
    }
    if (total < _max)
      _max = total;
    cnt = _max - from;
    if ((cnt > total) && (pageNo <= 0)) {
      _max -= cnt - total;
      cnt = total;
    }
    if (total > 0)
    {
      quoteItems = null;
      quoteItems = new QueryRequest[cnt];
      for (int i = from; (i < _max) && (i <= total); i++)
      {
        QueryRequest item = (QueryRequest)data.elementAt(i);
        quoteItems[(i - from)] = new QueryRequest();
        quoteItems[(i - from)].copyFrom(item);
      }
      // When owner.listLoaded is set, the current row data survives this one call, and the flag is
      // cleared right after.
      if (!owner.listLoaded)
      {
        int j = quoteItems.length;
        quoteRows = new CharacterState[quoteItems.length];
        while (j > 0)
        {
          quoteRows[(j - 1)] = new CharacterState();
          quoteRows[(j - 1)].base.copyFrom(quoteItems[(j - 1)]);
          j--;
        }
      }
      owner.listLoaded = false;
      // With forceRefresh off, a page fully found in QuoteCache is shown from the cache and
      // subscribed, and no request is sent.
      if (!owner.forceRefresh)
      {
        boolean full = false;
        if (quoteItems != null)
        {
          KeyBlock[] entries = toEntries(quoteItems);
          int count = entries.length;
          CharacterState[] temps = new CharacterState[count];
          boolean _break = false;
          for (int i = 0; i < count; i++)
          {
            temps[i] = QuoteCache.instance.getQuote(entries[i]);
            if (temps[i] == null) _break = true;
          }
          if (!_break)
          {
            quoteRows = temps;
            fillCells();
            owner.subscribeKeys(entries, 1);
            filledRows = true;
            full = true;
          }
          else
          {
            // On a partial hit, cached values are copied into the matching rows before the request
            // below goes out.
            for (int i = 0; i < count; i++)
              if (temps[i] != null) {
                quoteRows[i].copyFrom(temps[i]);
              }
            fillCells();
          }
        }
        if (full)
        {
          ToastHelper.sendCode(87);
          return false;
        }
      }
      fillCells();
      if (owner.viewMode == 1) ToastHelper.sendCode(102); else
        if (owner.viewMode == 0) if (AppState.onlineMode) ToastHelper.sendCode(899); else
          ToastHelper.sendCode(900);
      // The request covers every key on the page, whether cached or not.
      owner.sendKeyPackets(toEntries(quoteItems), 0);
    }
    return true;
  }
  
  /**
   * Clears the sort mark on every title cell; does nothing without a grid.
   */
  public final void exitCodeMode()
  {
    if ((table == null) || (table.cells == null)) return;
    int cols = table.cells[0].length;
    while (cols > 0)
    {
      table.cells[0][(cols - 1)].label.setSortMarked(false);
      cols--;
    }
  }
  
  /**
   * Reslices the watch list like updatePage, but sends no request and reads no cache. Each new
   * item takes the values of the current row with the same base, so rows keep their numbers when
   * the list order changes. Items with no matching row get an empty CharacterState, and when
   * several rows match, the last one wins. quoteRows must be non-null.
   */
  public final void refreshWatch(Vector data)
  {
    int total = data.size();
    int count;
    int from;
    int _max = AppConfig.rowLimit;
    int to = 0;
    if (pageNo * AppConfig.pageSize > total) {
      ToastHelper.sendCode(87);
      return;
    }
    if ((pageNo > 0) && (total >= AppConfig.pageSize))
    {
      from = pageNo * AppConfig.pageSize + offset;
      to = pageNo * AppConfig.pageSize + _max + offset;
      if (total < to) to = total;
      if (from > to)
      {
        pageNo = 0;
        offset = 0;
        if (total < _max) { _max = total; from = 0; } else from = 0;
      } else {
        _max = to;
      }
    }
    else {
      if (offset > 0) {
        _max = AppConfig.rowLimit + offset;
        from = offset;
      } else {
        _max = AppConfig.rowLimit;
        from = 0;
      }
      if (total < AppConfig.pageSize) _max = total;
    }
    if (total < _max)
      _max = total;
    count = _max - from;
    if ((count > total) && (pageNo <= 0)) {
      _max -= count - total;
      count = total;
    }
    // An empty list leaves the page as it was.
    if (total <= 0) return;
    CharacterState[] temps = new CharacterState[count];
    quoteItems = new QueryRequest[count];
    for (int i = from; (i < _max) && (i <= total); i++)
    {
      QueryRequest item = (QueryRequest)data.elementAt(i);
      quoteItems[(i - from)] = new QueryRequest();
      quoteItems[(i - from)].copyFrom(item);
    }
    int num1 = quoteItems.length;
    int num2 = quoteRows.length;
    for (int i = 0; i < num1; i++)
    {
      temps[i] = new CharacterState();
      for (int j = 0; j < num2; j++)
        if (quoteItems[i].sameAs(quoteRows[j].base)) {
          temps[i].copyFrom(quoteRows[j]);
        }
    }
    quoteRows = temps;
    fillCells();
  }
  
  /**
   * Formats quoteRows into the grid, one table row per entry starting at row 1, up to
   * AppConfig.pageSize rows and the grid's own size. The grid is rebuilt first when its row count
   * differs from the data rows plus the title row, or when it has fewer columns than columnTypes.
   * Returns false with no grid or no quoteRows array, or when any cell throws, which stops the
   * pass; on success it sets dataReady.
   */
  public final synchronized boolean fillCells()
  {
    if (!filledRows) dataReady = false;
    int row = 0;
    int cols = columnTypes.length;
    if (quoteRows != null) row = quoteRows.length;
    if (table == null) return false;
    // For example 7 rows on a grid built for 10 (currentRow 11) set currentRow to 8 and force a
    // rebuild; the scroll start is saved first so the new grid keeps it.
    if ((row != currentRow - 1) || (currentRow > table.cells.length) || (table.cells[0].length < cols))
    {
      if (table != null) scrollPos = table.getScrollPosition();
      currentRow = (row + 1);
      rebuildTable(true);
    }
    if (quoteRows == null) return false;
    CharacterState tempRow = new CharacterState();
    if ((quoteRows == null) && (quoteItems != null))
    {
      if (row > quoteItems.length) row = quoteItems.length;
      int tempIdx = row * pageNo;
      quoteRows = new CharacterState[row];
      for (int i = 0; i < row; i++)
      {
        quoteRows[i] = new CharacterState();
        if (tempIdx + i <= quoteItems.length - 1) quoteRows[i].applyItem(quoteItems[i]);
      }
    }
    // highlightRow counts table rows, so with 3 data rows the valid values are 1 to 3.
    if (highlightRow > row) highlightRow = 1;
    for (int rows = 1; (rows < row + 1) && (rows <= AppConfig.pageSize) && (table != null) && (table.cells != null) && (table.cells.length > rows); rows++)
    {
      if (quoteRows == null) return false;
      try
      {
        // A row that cannot be copied is skipped and keeps its old text.
        tempRow.copyFrom(quoteRows[(rows - 1)]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        continue;
      }
      byte decimalPoint = tempRow.base.decimals;
      int quoteType = tempRow.typeId;
      // Rows whose market has no TimeTable entry are skipped and keep their old text; the entry
      // also supplies timeScale, the divisor used for volumes.
      MapInfo tkr = TimeTable.getInstance().findByKey(tempRow.base.key.market);
      if (tkr == null) continue;
      float prevClose;
      // prevClose, the base for columns 2, 15 and 18 and for every formatPrice call, is offsetW
      // first when the market's typeFlag is 1 and offsetZ otherwise; a 0.0 value falls back to the
      // other field.
      if (TradeSession.typeFlag(tkr.layer) == 1)
      {
        prevClose = tempRow.offsetW;
        if (prevClose == 0.0F) prevClose = tempRow.offsetZ;
      }
      else
      {
        prevClose = tempRow.offsetZ;
        if (prevClose == 0.0F) { prevClose = tempRow.offsetW;
        }
      }
      short timeScale = tkr.speed;
      int colIdx = 0;
      while (colIdx < cols)
      {
        try
        {
          if (table == null) return false;
          if (table.cells[rows][colIdx] == null) return false;
          if (table.cells[rows][colIdx].label == null) return false;
          // Every cell of this row gets the plain background, then the highlight row's cell in
          // this column gets the highlight background, so the highlight is repainted on each
          // column pass.
          table.cells[rows][colIdx].label.setBackground(-16777216);
          table.cells[highlightRow][colIdx].label.setBackground(-12500671);
          textBuffer.delete(0, textBuffer.length());
          switch (columnTypes[colIdx])
          {
          case 0: 
            textBuffer.append(NumberFormatter.toText(tempRow.base.name));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            table.cells[rows][colIdx].label.setAlign(TextPainter.FLAG_LEFT);
            break;
          case 1: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.scaleX, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            // The price cell blinks only when this row already had text and the new text differs.
            if ((!textBuffer.toString().equals(lastValues[rows])) && (lastValues[rows] != null))
              table.cells[rows][colIdx].label.setBlink(true);
            lastText = textBuffer.toString();
            lastValues[rows] = textBuffer.toString();
            break;
          case 2: 
          {
            // Change against prevClose. It shows " -" when the change is exactly zero or either
            // price is 0.0, e.g. price 0 against 100.
            float diff = tempRow.scaleX - prevClose;
            textBuffer.append(NumberFormatter.formatPrice(diff, 0.0F, decimalPoint));
            if (!(diff > 0.0F) && !(diff < 0.0F)) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            if ((prevClose == 0.0F) || (tempRow.scaleX == 0.0F)) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 18: 
          {
            table.cells[rows][colIdx].label.setTextColor(-7);
            // (scaleZ - offsetX) as a percent of prevClose: scaleZ 105, offsetX 95 and prevClose
            // 100 give 10.00. A zero scaleZ or prevClose shows " -".
            float diff = tempRow.scaleZ - tempRow.offsetX;
            textBuffer.append(NumberFormatter.formatDecimal(diff / prevClose * 100.0F, 2));
            if ((tempRow.scaleZ == 0.0F) || (prevClose == 0.0F)) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 15: 
          {
            // Percent change: price 102 against prevClose 100 formats 2.00, and a '+' is put in
            // front. A zero difference or a zero price shows " -".
            float diff = tempRow.scaleX - prevClose;
            textBuffer.append(NumberFormatter.formatDecimal(diff / prevClose * 100.0F, 2));
            if (diff > 0.0F) textBuffer.insert(0, '+'); else
              if (diff < 0.0F) textBuffer.insert(0, '-'); else {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            if ((tempRow.scaleX == 0.0F) || (prevClose == 0.0F)) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 16: 
            textBuffer.append(NumberFormatter.toCode(tempRow.base.key.code));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 4: 
            // Columns 3 and 4 show the first level of framesA or framesB, and " -" when that side
            // has no levels.
            if (tempRow.countB != 0) textBuffer.append(NumberFormatter.formatPrice(tempRow.framesB[0].price, prevClose, decimalPoint)); else
              textBuffer.append(" -");
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 3: 
            if (tempRow.countA != 0) textBuffer.append(NumberFormatter.formatPrice(tempRow.framesA[0].price, prevClose, decimalPoint)); else
              textBuffer.append(" -");
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 5: 
            // For typeId 0 the volume is cast to int, divided by timeScale, then formatted: 5000
            // with timeScale 100 gives 50. Other types show the raw volume.
            if (tempRow.countA != 0) {
              if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume((int) tempRow.framesA[0].volume / timeScale, 0, true, 1)); else
                textBuffer.append(String.valueOf(tempRow.framesA[0].volume));
            } else {
              textBuffer.append(" -");
              table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 6: 
            if (tempRow.countB != 0) {
              if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume((int) tempRow.framesB[0].volume / timeScale, 0, true, 1)); else
                textBuffer.append(String.valueOf(tempRow.framesB[0].volume));
            } else {
              textBuffer.append(" -");
              table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          // Column 7 passes timeScale to formatVolume instead of dividing first; column 8 prints
          // timeE as it is.
          case 7: 
            if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume(tempRow.timeC, 0, true, timeScale)); else
              textBuffer.append(String.valueOf(tempRow.timeC));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 8: 
            textBuffer.append(String.valueOf(tempRow.timeE));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          // Columns 20 to 25 show " -" for typeId 0 rows; column 20 shows timeE - timeA.
          case 20: 
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            if (quoteType == 0) textBuffer.append(" -"); else
              textBuffer.append(String.valueOf(tempRow.timeE - tempRow.timeA));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          // Column 21 is (timeC + (timeE - timeA)) / 2 and column 22 is (timeC - (timeE - timeA))
          // / 2: timeC 100, timeE 60 and timeA 20 give 70 and 30.
          case 21: 
            if (quoteType == 0) textBuffer.append(" -"); else {
              textBuffer.append(' ').append(String.valueOf((tempRow.timeC + (tempRow.timeE - tempRow.timeA)) / 2L));
            }
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 22: 
            if (quoteType == 0) textBuffer.append(" -"); else {
              textBuffer.append(' ').append(String.valueOf((tempRow.timeC - (tempRow.timeE - tempRow.timeA)) / 2L));
            }
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 13: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.offsetW, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 19: 
            table.cells[rows][colIdx].label.setTextColor(-16588044);
            textBuffer.append(' ');
            // Column 19 shows a value only for typeId 0 rows; other types get " -".
            if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume(tempRow.offsetY, decimalPoint, false, timeScale)); else
              textBuffer.delete(0, textBuffer.length()).insert(0, " -");
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 26: 
            // Column 26 signs speed against 1.0, not 0: above 1 gets '+', exactly 1 gets a space,
            // anything else gets '-'. A result of "-0.00" is shown as " -".
            if (tempRow.speed > 1.0F) textBuffer.append("+"); else if (tempRow.speed == 1.0F) textBuffer.append(" "); else {
              textBuffer.append("-");
            }
            textBuffer.append(NumberFormatter.formatDecimal(tempRow.speed, 2));
            if (textBuffer.toString().equals("-0.00")) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.append(" -");
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 27: 
            table.cells[rows][colIdx].label.setTextColor(Color.GREEN);
            textBuffer.append(' ');
            if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume(tempRow.angle, 0, true, timeScale)); else
              textBuffer.append((long) tempRow.angle);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 28: 
            table.cells[rows][colIdx].label.setTextColor(Color.RED);
            textBuffer.append(' ');
            if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume(tempRow.spin, 0, true, timeScale)); else
              textBuffer.append((long) tempRow.spin);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 24: 
          {
            // Columns 24 and 23 are (timeB - timeD) / 2 and (timeB + timeD) / 2. A result of " 0"
            // shows as " -", e.g. timeB 50 and timeD 50 in column 24.
            long highlow = (tempRow.timeB - tempRow.timeD) / 2L;
            if (quoteType == 0) textBuffer.append(" -"); else {
              textBuffer.append(' ').append(String.valueOf(highlow));
            }
            if (textBuffer.toString().equals(" 0")) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.append(" -");
            }
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 23: 
          {
            long highlow = (tempRow.timeB + tempRow.timeD) / 2L;
            if (quoteType == 0) textBuffer.append(" -"); else {
              textBuffer.append(' ').append(String.valueOf(highlow));
            }
            if (textBuffer.toString().equals(" 0")) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.append(" -");
            }
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 25: 
            if (quoteType == 0) textBuffer.append(" -"); else {
              textBuffer.append(' ').append(String.valueOf(tempRow.timeD));
            }
            if (textBuffer.toString().equals(" 0")) {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.append(" -");
            }
            table.cells[rows][colIdx].label.setTextColor(CELL_COLOR_NORMAL);
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 29: 
          {
            // Column 29 sums every level on each side, divides each sum by timeScale, and shows (A
            // - B) / (A + B) as a percent: sums 300 and 100 give 50.00 with a '+' in front. Equal
            // sums give " 0.00", except that both sums zero after a " -" price give " -".
            long countA = 0L;
            long countB = 0L;
            long totalA = 0L;
            long totalB = 0L;
            if (tempRow.countA != 0)
            {
              for (int j = 0; j < tempRow.countA; j++) { totalA += tempRow.framesA[j].volume;
              }
              countA = totalA / timeScale;
            }
            if (tempRow.countB != 0)
            {
              for (int j = 0; j < tempRow.countB; j++) { totalB += tempRow.framesB[j].volume;
              }
              countB = totalB / timeScale;
            }
            if ((lastText.equals(" -")) && (countA == 0L) && (countB == 0L))
            {
              textBuffer.append(" -");
            }
            else {
              double diffSum = countA - countB;
              double totalSum = countA + countB;
              if (totalSum != 0.0D) {
                textBuffer.append(NumberFormatter.formatDecimal((float)(diffSum / totalSum) * 100.0F, 2));
              } else {
                textBuffer.append(" -");
              }
            }
            if ((lastText.equals(" -")) && (countA == 0L) && (countB == 0L))
            {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            else
            {
              int totalDiffAbs = (int)(countA - countB);
              if (totalDiffAbs > 0) textBuffer.insert(0, '+'); else
                if (totalDiffAbs < 0) textBuffer.insert(0, '-'); else {
                textBuffer.delete(0, textBuffer.length());
                textBuffer.insert(0, " 0.00");
              }
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          case 30: 
          {
            // Column 30 shows the size of the difference between the two summed sides with its
            // sign: sums 100 and 300 give 200 with a '-' in front. Equal sums give " 0", and both
            // sums zero after a " -" price give " -".
            long countA = 0L;
            long countB = 0L;
            long totalA = 0L;
            long totalB = 0L;
            if (tempRow.countA != 0)
            {
              for (int j = 0; j < tempRow.countA; j++) { totalA += tempRow.framesA[j].volume;
              }
              countA = totalA / timeScale;
            }
            if (tempRow.countB != 0)
            {
              for (int j = 0; j < tempRow.countB; j++) { totalB += tempRow.framesB[j].volume;
              }
              countB = totalB / timeScale;
            }
            if ((lastText.equals(" -")) && (countA == 0L) && (countB == 0L))
            {
              textBuffer.append(" -");
            }
            else {
              int total = (int)(countA - countB);
              textBuffer.append(Integer.toString(Math.abs(total)));
            }
            if ((lastText.equals(" -")) && (countA == 0L) && (countB == 0L))
            {
              textBuffer.delete(0, textBuffer.length());
              textBuffer.insert(0, " -");
            }
            else {
              int total = (int)(countA - countB);
              if (total > 0) textBuffer.insert(0, '+'); else
                if (total < 0) textBuffer.insert(0, '-'); else {
                textBuffer.delete(0, textBuffer.length());
                textBuffer.insert(0, " 0");
              }
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          // Columns 31, 13, 10, 11, 12 and 9 format a stored price against prevClose with the
          // row's decimals.
          case 31: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.offsetZ, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 10: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.scaleY, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 11: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.scaleZ, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 12: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.offsetX, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 9: 
            textBuffer.append(NumberFormatter.formatPrice(tempRow.opacity, prevClose, decimalPoint));
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          // Column 14 divides timeB by timeScale for typeId 0 rows, as columns 5 and 6 do with
          // volumes.
          case 14: 
            if (quoteType == 0) textBuffer.append(NumberFormatter.formatVolume((int) tempRow.timeB / timeScale, 0, true, 1)); else {
              textBuffer.append(tempRow.timeB);
            }
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          case 17: 
          {
            DosDateTime lastTrade = new DosDateTime();
            // subId is unpacked as a DOS time value and shown through formatTime.
            lastTrade.setFromDosTime(tempRow.subId);
            textBuffer.append(lastTrade.formatTime());
            table.cells[rows][colIdx].label.setText(textBuffer.toString());
            break;
          }
          default: 
            break;
          }
          colIdx++;
        }
        catch (Exception e)
        {
          // A cell error ends the whole pass: later cells and rows are not written, and dataReady
          // keeps its earlier value.
          e.printStackTrace();
          System.out.println(e.toString());
          return false;
        }
      }
    }
    dataReady = true;
    ToastHelper.sendCode(6);
    return true;
  }
  
  /**
   * Frees the grid and the item list but keeps quoteRows and the scroll start. Until rebuildTable
   * builds a new grid (setMode calls it), fillCells returns false. The highlight goes back to row
   * 1.
   */
  public final void release()
  {
    dataReady = false;
    quoteItems = null;
    if (table != null) scrollPos = table.getScrollPosition();
    if (table != null) {
      table.dispose();
    }
    table = null;
    highlightRow = 1;
    System.gc();
  }
  
  /**
   * Blanks the text and background of every data row; title row 0 keeps its text.
   */
  public final void clearCells()
  {
    if (table != null)
    {
      int cols = table.getColumnCount();
      int rows = table.getRowCount();
      for (int i = 1; i < rows; i++)
        for (int j = 0; j < cols; j++) {
          table.cells[i][j].label.setText("");
          table.cells[i][j].label.setBackground(-16777216);
        }
    }
  }
  
  public final int getCount()
  {
    return quoteItems == null ? 0 : quoteItems.length;
  }
  
  /**
   * Captures pageSize, sortMode and dirty for flushCache; it has to run before flushCache for the
   * sorted-page branch to see these values.
   */
  public final void saveState()
  {
    savedPage = pageSize;
    savedOffset = sortMode;
    savedDirty = dirty;
  }
  
  /**
   * Writes each item with its row into QuoteCache; quoteRows must have at least as many entries as
   * quoteItems.
   */
  public final void saveCache()
  {
    if (quoteItems != null)
    {
      int rows = quoteItems.length;
      for (int i = 0; i < rows; i++)
        QuoteCache.instance.putQuote(quoteItems[i], quoteRows[i]);
    }
  }
  
  /**
   * Uses the same limits as loadCache, so every page written here can be read back there. Sorted
   * pages go through saveRanking with the values kept by saveState and set locked, which makes
   * loadCache return false while it stays set.
   */
  public final void flushCache()
  {
    int nextPage = pageNo + 1;
    if ((nextPage > 5) || (quoteItems == null) || (AppConfig.pageSize < AppConfig.rowLimit) || (offset > 0)) return;
    int rows = quoteItems.length;
    KeyBlock[] entries = new KeyBlock[rows];
    for (int i = 0; i < rows; i++)
    {
      QuoteCache.instance.putQuote(quoteItems[i], quoteRows[i]);
      // Unlike toEntries, the stored keys are copies, so later changes to quoteItems do not reach
      // the cache.
      entries[i] = new KeyBlock();
      entries[i].copyFrom(quoteItems[i].key);
    }
    // Both branches store the page under owner.currentMarket with pageNo and packetType.
    if (savedDirty)
    {
      locked = true;
      
      QuoteCache.instance.saveRanking(owner.currentMarket, entries, pageNo, packetType, savedPage, savedOffset);
    }
    else
    {
      QuoteCache.instance.pageStore.saveKeys(owner.currentMarket, entries, pageNo, packetType, AppConfig.pageSize);
    }
  }
}
