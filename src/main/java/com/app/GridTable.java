package com.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnodor.FloatRect;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;

/**
 * A table of text cells drawn onto a canvas. Row 0 holds the titles and column 0 is the fixed
 * name column; the other columns scroll sideways and the rows scroll up and down by the offsets
 * that scroll() accumulates. Directions follow the D-pad key codes: 19 and 20 move the rows, 21
 * and 22 move the columns, and the delta is added to the offset either way.
 */
public final class GridTable
{
	private static final int LINE_COLOR = 0xff333333;
	private static final int BLINK_COLOR = 0xff3a3a78;
	private static final int CHECK_COLOR = 0xffc0c0c0;

	public Cell[][] cells;
	private int columnCount;
	private int[] widths;
	private int rowHeight;
	private int firstWidth;
	private int headerHeight;
	private int viewWidth;
	private int viewHeight;
	private int tableWidth;
	private int tableHeight;
	private int left;
	private int textHeight;
	private int visibleColumns;
	private int offsetX = 0;
	private int offsetY = 0;
	private boolean fixedHeader = false;
	private boolean selectable = true;
	private boolean linesVisible = true;

	/**
	 * Column 0 is firstWidth wide and column c of the others widths[c] wide, starting at x = left.
	 * Row 0 is headerHeight high and every other row rowHeight. viewHeight bounds the rows'
	 * scroll; visibleColumns (column 0 included) bounds the columns' scroll. textHeight places the
	 * text in its cell.
	 */
	public GridTable(int rows, int cols, int[] widths, int rowHeight, int firstWidth, int headerHeight,
			int viewWidth, int viewHeight, int tableWidth, int tableHeight, int left, int textHeight,
			int visibleColumns)
	{
		this.columnCount = cols;
		this.widths = widths;
		this.rowHeight = rowHeight;
		this.firstWidth = firstWidth;
		this.headerHeight = headerHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.tableWidth = tableWidth;
		this.tableHeight = tableHeight;
		this.left = left;
		this.textHeight = textHeight;
		this.visibleColumns = visibleColumns;
		cells = new Cell[rows][cols];
		float top = 0;
		for (int r = 0; r < rows; r++)
		{
			float h = (r == 0) ? headerHeight : rowHeight;
			float x = left;
			for (int c = 0; c < cols; c++)
			{
				float w = (c == 0) ? firstWidth : widths[c];
				cells[r][c] = new Cell(new FloatRect(x, top, x + w, top + h));
				x += w;
			}
			top += h;
		}
	}

	/**
	 * Width of the columns that can scroll out of sight, i.e. of columns 1 to
	 * cols - visibleColumns.
	 */
	private int maxOffsetX()
	{
		int max = 0;
		for (int c = 1; c <= columnCount - visibleColumns && c < columnCount; c++)
			max += widths[c];
		return max;
	}

	/**
	 * How far the rows reach below viewHeight.
	 */
	private int maxOffsetY()
	{
		int rows = (cells == null) ? 0 : cells.length;
		int height = (rows > 0) ? headerHeight + (rows - 1) * rowHeight : 0;
		return Math.max(0, height - viewHeight);
	}

	private void clampX()
	{
		int max = maxOffsetX();
		if (offsetX > max)
			offsetX = max;
		if (offsetX < 0)
			offsetX = 0;
	}

	public final void scroll(int direction, float delta)
	{
		switch (direction)
		{
		case 19:
		case 20:
			offsetY += (int) delta;
			break;
		case 21:
		case 22:
			offsetX += (int) delta;
			clampX();
			break;
		}
	}

	/**
	 * Brings both offsets back into the table, so rows pulled past either end snap back.
	 */
	public final void clampScroll()
	{
		int max = maxOffsetY();
		if (offsetY > max)
			offsetY = max;
		if (offsetY < 0)
			offsetY = 0;
		clampX();
	}

	public final int getOffsetX()
	{
		return offsetX;
	}

	public final int getOffsetY()
	{
		return offsetY;
	}

	/**
	 * Number of whole columns scrolled out of sight on the left.
	 */
	public final int getScrollPosition()
	{
		int position = 0;
		int width = 0;
		for (int c = 1; c < columnCount && width + widths[c] <= offsetX; c++)
		{
			width += widths[c];
			position++;
		}
		return position;
	}

	/**
	 * Scrolls so that the given number of columns after column 0 is out of sight.
	 */
	public final void scrollTo(int position)
	{
		int width = 0;
		for (int c = 1; c <= position && c < columnCount; c++)
			width += widths[c];
		offsetX = width;
		clampX();
	}

	public final int getColumnCount()
	{
		return columnCount;
	}

	public final int getRowCount()
	{
		return (cells == null) ? 0 : cells.length;
	}

	/**
	 * A fixed header stays in place while the other rows scroll up and down.
	 */
	public final void setFixedHeader(boolean fixed)
	{
		fixedHeader = fixed;
	}

	/**
	 * Check boxes of checkable cells are drawn only in a selectable table.
	 */
	public final void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/**
	 * Shows or hides the lines between the cells.
	 */
	public final void setVisible(boolean visible)
	{
		linesVisible = visible;
	}

	public final void dispose()
	{
		cells = null;
	}

	public final void draw(Canvas canvas, Paint paint)
	{
		draw(canvas, paint, null, null);
	}

	/**
	 * Draws every cell. A sortable title marked as sorted gets the up bitmap for an ascending and
	 * the down bitmap for a descending order, when both bitmaps are given.
	 */
	public final void draw(Canvas canvas, Paint paint, Bitmap up, Bitmap down)
	{
		Cell[][] grid = cells;
		if (grid == null || grid.length == 0)
			return;
		TextPainter painter = new TextPainter(canvas, textHeight);
		float fixedRight = left + firstWidth;
		float bodyTop = fixedHeader ? headerHeight : 0;
		int firstRow = fixedHeader ? 1 : 0;
		// Scrolling cells first, then column 0 over them, then a fixed title row over both.
		canvas.save();
		canvas.clipRect(fixedRight, bodyTop, 100000f, 100000f);
		for (int r = firstRow; r < grid.length; r++)
			for (int c = 1; c < grid[r].length; c++)
				drawCell(canvas, paint, painter, grid[r][c], -offsetX, -offsetY, up, down);
		canvas.restore();
		canvas.save();
		canvas.clipRect(0f, bodyTop, 100000f, 100000f);
		for (int r = firstRow; r < grid.length; r++)
			drawCell(canvas, paint, painter, grid[r][0], 0, -offsetY, up, down);
		canvas.restore();
		if (fixedHeader)
		{
			canvas.save();
			canvas.clipRect(fixedRight, 0f, 100000f, 100000f);
			for (int c = 1; c < grid[0].length; c++)
				drawCell(canvas, paint, painter, grid[0][c], -offsetX, 0, up, down);
			canvas.restore();
			drawCell(canvas, paint, painter, grid[0][0], 0, 0, up, down);
		}
	}

	private void drawCell(Canvas canvas, Paint paint, TextPainter painter, Cell cell, float dx, float dy,
			Bitmap up, Bitmap down)
	{
		Label label = cell.label;
		FloatRect rect = new FloatRect(cell.rect.left + dx, cell.rect.top + dy, cell.rect.right + dx,
				cell.rect.bottom + dy);
		int color = paint.getColor();
		Paint.Style style = paint.getStyle();
		boolean bold = paint.isFakeBoldText();
		int background = label.blink ? BLINK_COLOR : label.background;
		label.blink = false;
		if (background != 0)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(background);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
		if (linesVisible)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(LINE_COLOR);
			canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
		if (!label.hidden)
		{
			if (selectable && label.checkable)
			{
				// A square box at the left of the cell, filled when checked.
				float size = Math.min(rect.height() - 8, 16);
				float top = rect.top + (rect.height() - size) / 2;
				paint.setColor(CHECK_COLOR);
				paint.setStyle(label.checked ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawRect(rect.left + 4, top, rect.left + 4 + size, top + size, paint);
				rect.left += size + 6;
			}
			paint.setColor(label.textColor);
			paint.setStyle(label.style);
			paint.setFakeBoldText(label.bold);
			String text = (label.text == null) ? "" : label.text;
			if (label.sortable && label.sortMarked && up != null && down != null)
			{
				painter.drawTextWithIcon(text, rect, label.align, paint, label.descending ? 2 : 1, up, down);
			}
			else
			{
				painter.drawText(text, rect, label.align, paint);
			}
			if (label.underline && text.length() > 0)
			{
				float width = Math.min(TextMeasure.measureWidthWithPaint(text, paint), rect.width());
				float x;
				if ((TextPainter.FLAG_LEFT & label.align) != 0)
					x = rect.left + 2;
				else if ((TextPainter.FLAG_RIGHT & label.align) != 0)
					x = rect.right - width;
				else
					x = rect.left + (rect.width() - width) / 2;
				paint.setStyle(Paint.Style.FILL);
				canvas.drawLine(x, rect.bottom - 2, x + width, rect.bottom - 2, paint);
			}
		}
		paint.setColor(color);
		paint.setStyle(style);
		paint.setFakeBoldText(bold);
	}

	/**
	 * One cell: its place in the table and its label.
	 */
	public static final class Cell
	{
		public final Label label = new Label();
		/**
		 * The same label, under the name TradeTableBuilder uses.
		 */
		public final Label painter = label;
		private final FloatRect rect;

		Cell(FloatRect rect)
		{
			this.rect = rect;
		}

		/**
		 * The cell's rectangle before any scrolling.
		 */
		public final FloatRect bounds()
		{
			return rect;
		}
	}

	/**
	 * What a cell shows and how.
	 */
	public static final class Label
	{
		private String text = "";
		private int textColor = 0xffffffff;
		private int background = 0;
		private int align = TextPainter.FLAG_RIGHT;
		private Paint.Style style = Paint.Style.FILL;
		private boolean bold = false;
		private boolean underline = false;
		private boolean hidden = false;
		private boolean blink = false;
		private boolean checkable = false;
		private boolean checked = false;
		private boolean sortable = false;
		private boolean sortMarked = false;
		private boolean descending = false;

		public final void setText(String text)
		{
			this.text = text;
		}

		public final void setTextColor(int color)
		{
			textColor = color;
		}

		/**
		 * 0 leaves the background unpainted.
		 */
		public final void setBackground(int color)
		{
			background = color;
		}

		/**
		 * setBackground, under the name TradeTableBuilder uses.
		 */
		public final void setColor(int color)
		{
			background = color;
		}

		/**
		 * TextPainter flags.
		 */
		public final void setAlign(int align)
		{
			this.align = align;
		}

		public final void setStyle(Paint.Style style)
		{
			this.style = style;
		}

		public final void setBold(boolean bold)
		{
			this.bold = bold;
		}

		public final void setUnderline()
		{
			underline = true;
		}

		/**
		 * The cell keeps its background but draws no text.
		 */
		public final void hide()
		{
			hidden = true;
		}

		/**
		 * The next draw paints the cell in the blink colour once.
		 */
		public final void setBlink(boolean blink)
		{
			this.blink = blink;
		}

		public final void setCheckable(boolean checkable)
		{
			this.checkable = checkable;
		}

		public final boolean isCheckable()
		{
			return checkable;
		}

		public final void setChecked(boolean checked)
		{
			this.checked = checked;
		}

		public final boolean isChecked()
		{
			return checked;
		}

		/**
		 * Lets a title show the sort bitmaps.
		 */
		public final void enableSort()
		{
			sortable = true;
		}

		public final void setSortMarked(boolean marked)
		{
			sortMarked = marked;
		}

		/**
		 * true for a descending, false for an ascending order.
		 */
		public final void setSortFlag(boolean descending)
		{
			this.descending = descending;
		}
	}
}
