/*
 * Turns the owner's current quote into display text for a four-column grid: row title, left value,
 * sub-title and right value. The market's layer chooses a layout of 9 or 16 rows and the fill
 * routine that computes the values. Incoming changes are applied to the owner's currentQuote by
 * updateQuotes or applyChanges. A fill routine then writes the leftValues and rightValues arrays,
 * and refreshTable copies them, with that layout's titles, into the GridTable cells.
 * updateRowCount must run before createTable and refreshTable, because it sets marketInfo,
 * tableMode and rowCount; rebuild performs that full sequence.
 */
package com.app.quote;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.GridTable;
import com.net.packet.CharacterState;
import com.net.packet.MapInfo;
import com.net.packet.PacketState;
import com.net.packet.QueryRequest;
import com.net.packet.QuoteUpdate;
import com.net.packet.TimeTable;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;

import java.util.Vector;

public final class QuotePanel {
	/**
	 * Session whose currentStock picks the market and whose currentQuote supplies every value;
	 * read by all fill, refresh and update paths.
	 */
	private TradeSession owner = null;
	/**
	 * Reference price passed to every formatPrice call and used for change and percent. Each fill
	 * branch sets it before formatting: offsetW falling back to offsetZ, or offsetZ alone.
	 */
	private float prevClose = 0.0f;
	/**
	 * Decimal places from the quote. They drive price formatting and the zero text used when the
	 * formatter returns a bare "-".
	 */
	private int decimals = 0;
	/**
	 * Scratch buffer reused for each cell; every block assigns it before storing, so nothing
	 * carries over between blocks.
	 */
	private String text = "";
	/**
	 * Last price text from the most recent fill. When it is " -" and both book sums are zero, the
	 * ratio and difference rows show " -".
	 */
	private String lastPriceText = "";
	/**
	 * Volume divisor stored by the index branch; fillFutures uses a local of the same name
	 * instead.
	 */
	private int unit = 0;
	/**
	 * Grid row count, 16 until updateRowCount sets 9 or 16 for the market; createTable sizes the
	 * grid from it.
	 */
	private int rowCount = 16;
	private GridTable table;
	private int[] columnWidths = null;
	private String[] rowTitles = null;
	/**
	 * Column 1 text per row. Sixteen entries fit the 16-row layout; the 9-row layouts read the
	 * first nine, and entries a fill does not write keep their earlier text.
	 */
	private String[] leftValues = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Column 3 text per row, with the same size and persistence rules as leftValues.
	 */
	private String[] rightValues = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	private String[] subTitles = null;
	/**
	 * Layout code: 1, 2, 3 or 4 once a known layer is seen, 0 before that.
	 */
	private int tableMode = 0;
	/**
	 * Set per cell during refreshTable and cleared right after that cell is styled.
	 */
	private boolean highlightPending = false;
	/**
	 * Market info for currentStock, set by updateRowCount and read by refreshTable's layout
	 * switch.
	 */
	private MapInfo marketInfo;
	private static int refreshCount = 0;
	public QuotePanel(TradeSession parentComponent) {
		owner = parentComponent;
	}

	/**
	 * Fills the 9-row layout used for layer 2, with scaleY as the last price. It returns without
	 * writing anything when the quote's market is not found.
	 */
	private void fillQuote(CharacterState state) {
		int type = state.typeId;
		decimals = state.base.decimals;
		MapInfo mapInfo = TimeTable.getInstance().findByKey(state.base.key.market);
		if (mapInfo == null) {
			return;
		}
		// The quote's offsetW is preferred; offsetZ is used only when offsetW is exactly zero.
		prevClose = state.offsetW;
		if (prevClose == 0.0f) {
			prevClose = state.offsetZ;
		}
		short speed = mapInfo.speed;
		// Row 2 holds the last price; it is also kept in lastPriceText for the empty-book checks.
		text = NumberFormatter.formatPrice(state.scaleY, prevClose, decimals);
		lastPriceText = text;
		leftValues[2] = text;

		text = ""; // zhangdiefu
		// Change row: the difference is formatted against a zero reference. Neither >0 nor <0
		// means exactly zero (or NaN) and shows " 0.00"; a missing price or reference overrides
		// that with " -".
		float priceDiff = state.scaleY - prevClose;
		text = NumberFormatter.formatPrice(priceDiff, 0.0f, decimals);
		if (!(priceDiff > 0.0f) && !(priceDiff < 0.0f)) {
			text = " 0.00";
		}
		if (prevClose == 0.0f || state.scaleY == 0.0f) {
			text = " -";
		}
		// Only a bare "-" from the formatter reaches here; it becomes a zero matching the
		// decimals: 0 gives "0", 1 gives "0.0", 2 or more give "0.00".
		if (text.equals("-")) {
			if (decimals == 0) {
				text = "0";
			} else if (decimals == 1) {
				text = "0.0";
			} else {
				text = "0.00";
			}
		}
		leftValues[3] = text;

		priceDiff = state.scaleY - prevClose;
		// Percent of the reference, to two digits. For example, reference 10.00 and price 10.50
		// give a difference of 0.5, then 5.0 percent, prefixed "+". With a zero reference, float
		// division yields Infinity or NaN rather than an exception, and the check below replaces
		// it.
		text = NumberFormatter.formatDecimal(priceDiff / prevClose * 100.0f, 2);
		if (priceDiff > 0.0f) {
			text = "+" + text;
		} else if (priceDiff < 0.0f) {
			text = "-" + text;
		} else {
			text = " -";
		}
		if (state.scaleY == 0.0f || prevClose == 0.0f) {
			text = " -";
		}
		// Any " -" here, from an unchanged price or missing prices, is shown as " 0.00%".
		if (text.equals(" -")) {
			text = " 0.00";
		}
		leftValues[4] = text + "%";

		// Row 0 shows framesB's first level (price left, volume right) and row 1 shows framesA's;
		// an empty side shows " -".
		text = " -";
		if(state.countB != 0)
			text = NumberFormatter.formatPrice(state.framesB[0].price, prevClose, decimals);
		leftValues[0] = text;
		text = "";
		if(state.countB != 0)
			text += state.framesB[0].volume;
		if(text.equals(""))
			text = " -";
		rightValues[0] = text;

		text = " -";
		if(state.countA != 0)
			text = NumberFormatter.formatPrice(state.framesA[0].price, prevClose, decimals);
		leftValues[1] = text;
		text = "";
		if(state.countA != 0)
			text += state.framesA[0].volume;
		if(text.equals(""))
			text = " -";
		rightValues[1] = text;

		text = "\u3000";
		long waipan = state.timeC - (long) state.angle;
		text += waipan;
		rightValues[7] = text;
		// Right row 2 shows opacity; right row 3 shows the reference formatted against itself.
		text = NumberFormatter.formatPrice(state.opacity, prevClose, decimals);
		rightValues[2] = text;
		text = NumberFormatter.formatPrice(prevClose, prevClose, decimals);
		rightValues[3] = text;

		// Left row 5 is timeC as plain digits; zero shows " -".
		text = String.valueOf(state.timeC);
		if(text.equals("0"))
			text = " -";
		leftValues[5] = text;

		// Left row 6 is timeB scaled through formatVolume with the market's speed.
		text = NumberFormatter.formatVolume(state.timeB, 0, true, speed);
		if(text.equals("0"))
			text = " -";
		leftValues[6] = text;

		text = NumberFormatter.formatPrice(state.timeD, prevClose, decimals);
		rightValues[4] = text;
		text = NumberFormatter.formatPrice(state.timeE, prevClose, decimals);
		rightValues[5] = text;
		text = NumberFormatter.formatPrice(state.offsetX, prevClose, decimals);
		rightValues[6] = text;

		// angle and spin are truncated to long and given a fixed sign. For example, spin 1500.7
		// gives "+1500"; zero shows " -".
		text = "-";
		text += String.valueOf((long) state.angle);
		if(text.equals("-0"))
			text = " -";
		rightValues[8] = text;
		text = "+";
		text += String.valueOf((long) state.spin);
		if(text.equals("+0"))
			text = " -";
		leftValues[8] = text;
		text = "";
		if (state.speed > 1.0f) {
			text = "+";
		} else if (state.speed == 1.0f) {
			text = " ";
		} else {
			text = "-";
		}
		text += NumberFormatter.formatDecimal(state.speed, 2);
		if(text.equals("-0.00"))
			text = " -";

		/* 委比 */
		text = " -";
		long maimai5 = 0;
		long maimai1 = 0;
		if(state.countA != 0){
			for (int i = 0; i < state.countA; i++) {
				maimai5 += state.framesA[i].volume;
			}
			maimai5 /= speed;
		}
		if(state.countB != 0){
			for (int i = 0; i < state.countB; i++) {
				maimai1 += state.framesB[i].volume;
			}
			maimai1 /= speed;
		}
		if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
			text = " -";
		} else if ((maimai5 + maimai1) != 0) {
			double dww = maimai5 - maimai1;
			double dwd = maimai5 + maimai1;
			text = NumberFormatter.formatDecimal((float) (dww / dwd) * 100.0f, 2);
		} else {
			text = " -";
		}
		if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
			text = " -";
		} else if ((int) (maimai5 - maimai1) > 0) {
			text = "+" + text;
		} else if ((int) (maimai5 - maimai1) < 0) {
			text = "-" + text;
		} else {
			text = " 0.00";
		}

		/* 委差 */
		text = "";
		maimai5 = 0;
		maimai1 = 0;
		if(state.countA != 0){
			for (int i = 0; i < state.countA; i++) {
				maimai5 += state.framesA[i].volume;
			}
			maimai5 /= speed;
		}
		if(state.countB != 0){
			for (int i = 0; i < state.countB; i++) {
				maimai1 += state.framesB[i].volume;
			}
			maimai1 /= speed;
		}
		if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
			text = " -";
		} else {
			text = Integer.toString((int) (maimai5 - maimai1));
		}
		if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
			text = " -";
		} else if ((int) (maimai5 - maimai1) > 0) {
			text = "+" + text;
		} else if ((int) (maimai5 - maimai1) < 0) {
			text = "-" + text;
		} else {
			text = " 0";
		}

		/* 持仓量 */
		text = "";
		// Row 7 depends on typeId. Type 0 formats timeA with the quote's decimals and the market
		// speed; other types show timeC as digits; zero becomes " -".
		if(type == 0){
			text = NumberFormatter.formatVolume(state.timeA, decimals, false, speed);
		}else{
			text = "" + String.valueOf(state.timeC);
		}
		if (text.equals("0")) {
			text = " -";
		}
		// Drops exactly one leading '+', '-' or space, so " -" becomes "-" and "+12" becomes "12".
		// The text must be non-empty here.
		switch(text.charAt(0))
		{
		case '+':
		case '-':
		case ' ':
			text = text.substring(1);
		}
		leftValues[7] = text;

		// The sign shows speed relative to 1.0: 1.25 gives "+1.25", exactly 1 gives " 1.00", and 0
		// gives "-0.00", which is shown as " -".
		text = "";
		if (state.speed > 1.0f) {
			text = "+";
		} else if (state.speed == 1.0f) {
			text = " ";
		} else {
			text = "-";
		}
		text += NumberFormatter.formatDecimal((state.speed), 2);
		if(text.equals("-0.00"))
			text = " -";
		rightValues[7] = text;
	}

	/**
	 * Chooses a fill routine from the layer, and each branch writes only its own layout's rows.
	 * mapInfo must be non-null. Code 903 is sent after every call, even for unlisted layers that
	 * write nothing.
	 */
	private void fillByMarket(MapInfo mapInfo, CharacterState state) {
		switch (mapInfo.layer) {
		case 0:
		case 5:
		case 8:
		case 9:
		case 11:
		{
			// Same rules as fillQuote, but the last price is scaleX. It writes nothing for this
			// branch when the quote's own market lookup fails.
			decimals = state.base.decimals;
			MapInfo quoteInfo = TimeTable.getInstance().findByKey(state.base.key.market);
			if (quoteInfo != null) {
				prevClose = state.offsetW;
				if (prevClose == 0.0f) {
					prevClose = state.offsetZ;
				}
				short speed = quoteInfo.speed;
				text = NumberFormatter.formatPrice(state.scaleX, prevClose, decimals);
				lastPriceText = text;
				leftValues[2] = text;

				text = ""; // zhangdiefu
				float priceDiff = state.scaleX - prevClose;
				text = NumberFormatter.formatPrice(priceDiff, 0.0f, decimals);
				if (!(priceDiff > 0.0f) && !(priceDiff < 0.0f)) {
					text = " 0.00";
				}
				if (prevClose == 0.0f || state.scaleX == 0.0f) {
					text = " -";
				}
				if (text.equals("-")) {
					if (decimals == 0) {
						text = "0";
					} else if (decimals == 1) {
						text = "0.0";
					} else {
						text = "0.00";
					}
				}
				leftValues[3] = text;

				priceDiff = state.scaleX - prevClose;
				text = NumberFormatter.formatDecimal(priceDiff / prevClose * 100.0f, 2);
				if (priceDiff > 0.0f) {
					text = "+" + text;
				} else if (priceDiff < 0.0f) {
					text = "-" + text;
				} else {
					text = " -";
				}
				if (state.scaleX == 0.0f || prevClose == 0.0f) {
					text = " -";
				}
				if (text.equals(" -")) {
					text = " 0.00";
				}
				leftValues[4] = text + "%";

				text = " -";
				// The price needs both a non-zero count and a non-null first frame.
				if(state.countB != 0 && state.framesB[0] != null)
					text = NumberFormatter.formatPrice(state.framesB[0].price, prevClose, decimals);
				leftValues[0] = text;
				text = "";
				if(state.countB != 0)
					text += state.framesB[0].volume;
				if(text.equals(""))
					text = " -";
				rightValues[0] = text;

				text = " -";
				if(state.countA != 0)
					text = NumberFormatter.formatPrice(state.framesA[0].price, prevClose, decimals);
				leftValues[1] = text;
				text = "";
				if(state.countA != 0)
					text += state.framesA[0].volume;
				if(text.equals(""))
					text = " -";
				rightValues[1] = text;

				// Left row 7 is timeE after an ideographic space (U+3000).
				text = "\u3000" + String.valueOf(state.timeE);
				if(text.equals("0"))
					text = " -";
				leftValues[7] = text;

				text = "\u3000";
				long waipan = state.timeE - state.timeA;
				text += waipan;
				rightValues[7] = text;
				text = NumberFormatter.formatPrice(state.opacity, prevClose, decimals);
				rightValues[2] = text;
				text = NumberFormatter.formatPrice(prevClose, prevClose, decimals);
				rightValues[3] = text;

				text = String.valueOf(state.timeC);
				if(text.equals("0"))
					text = " -";
				leftValues[5] = text;

				text = NumberFormatter.formatVolume(state.timeB, 0, true, speed);
				if(text.equals("0"))
					text = " -";
				leftValues[6] = text;

				// Right rows 4 to 6 come from scaleY, scaleZ and offsetX.
				text = NumberFormatter.formatPrice(state.scaleY, prevClose, decimals);
				rightValues[4] = text;
				text = NumberFormatter.formatPrice(state.scaleZ, prevClose, decimals);
				rightValues[5] = text;
				text = NumberFormatter.formatPrice(state.offsetX, prevClose, decimals);
				rightValues[6] = text;

				text = "-";
				text += String.valueOf((long) state.angle);
				if(text.equals("-0"))
					text = " -";
				rightValues[8] = text;
				text = "+";
				text += String.valueOf((long) state.spin);
				if(text.equals("+0"))
					text = " -";
				leftValues[8] = text;
				text = "";
				if (state.speed > 1.0f) {
					text = "+";
				} else if (state.speed == 1.0f) {
					text = " ";
				} else {
					text = "-";
				}
				text += NumberFormatter.formatDecimal(state.speed, 2);
				if(text.equals("-0.00"))
					text = " -";

				/* 委比 */
				text = " -";
				long maimai5 = 0;
				long maimai1 = 0;
				if(state.countA != 0){
					for (int i = 0; i < state.countA; i++) {
						maimai5 += state.framesA[i].volume;
					}
					maimai5 /= speed;
				}
				if(state.countB != 0){
					for (int i = 0; i < state.countB; i++) {
						maimai1 += state.framesB[i].volume;
					}
					maimai1 /= speed;
				}
				if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
					text = " -";
				} else if ((maimai5 + maimai1) != 0) {
					double dww = maimai5 - maimai1;
					double dwd = maimai5 + maimai1;
					text = NumberFormatter.formatDecimal((float) (dww / dwd) * 100.0f, 2);
				} else {
					text = " -";
				}
				if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
					text = " -";
				} else if ((int) (maimai5 - maimai1) > 0) {
					text = "+" + text;
				} else if ((int) (maimai5 - maimai1) < 0) {
					text = "-" + text;
				} else {
					text = " 0.00";
				}

				/* 委差 */
				text = "";
				maimai5 = 0;
				maimai1 = 0;
				if(state.countA != 0){
					for (int i = 0; i < state.countA; i++) {
						maimai5 += state.framesA[i].volume;
					}
					maimai5 /= speed;
				}
				if(state.countB != 0){
					for (int i = 0; i < state.countB; i++) {
						maimai1 += state.framesB[i].volume;
					}
					maimai1 /= speed;
				}
				if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
					text = " -";
				} else {
					text = Integer.toString((int) (maimai5 - maimai1));
				}
				if (lastPriceText.equals(" -") && maimai5 == 0 && maimai1 == 0) {
					text = " -";
				} else if ((int) (maimai5 - maimai1) > 0) {
					text = "+" + text;
				} else if ((int) (maimai5 - maimai1) < 0) {
					text = "-" + text;
				} else {
					text = " 0";
				}
			}
		}
			break;
		case 1:
		case 4:
		case 6:
		case 7:
			// These layers use the 16-row ladder layout built by fillFutures.
			fillFutures(state);
			break;
		case 2:
			fillQuote(state);
			break;
		case 3:
		case 10:
		{
			// Index layout: only rightValues is written, because refreshTable skips column 1 in
			// mode 4.
			int type = state.typeId;
			decimals = state.base.decimals;
			MapInfo mapInfo2 = TimeTable.getInstance().findByKey(state.base.key.market);
			if (mapInfo2 != null) {

				// The reference is offsetZ with no fallback, and the market speed is kept in the
				// unit field for the volume rows below.
				prevClose = state.offsetZ;
				unit = mapInfo2.speed;

				text = " -";
				if (state.countB != 0) {
					text = NumberFormatter.formatPrice(state.framesB[0].price, prevClose,
							decimals);
				}
				text = " -";
				if (state.countA != 0) {
					text = NumberFormatter.formatPrice(state.framesA[0].price, prevClose,
							decimals);
				}
				// Right row 0 is the index value from scaleY.
				text = NumberFormatter.formatPrice(state.scaleY, prevClose, decimals);
				rightValues[0] = text;

				text = NumberFormatter.formatPrice(state.opacity, prevClose, decimals);
				text = ""; // zhangdiefu

				float priceDiff = state.scaleY - prevClose;
				text = NumberFormatter.formatPrice(priceDiff, 0.0f, decimals);
				if (!(priceDiff > 0.0f) && !(priceDiff < 0.0f)) {
					text = " 0.00";
				}
				if (prevClose == 0.0f || state.scaleY == 0.0f) {
					text = " -";
				}
				if (text.equals("-")) {
					if (decimals == 0) {
						text = "0";
					} else if (decimals == 1) {
						text = "0.0";
					} else {
						text = "0.00";
					}
				}
				// Change and percent go in right rows 3 and 4, following the same zero and missing
				// rules as fillQuote.
				rightValues[3] = text;
				priceDiff = state.scaleY - prevClose;
				text = NumberFormatter.formatDecimal(priceDiff / prevClose * 100.0f, 2);
				if (priceDiff > 0.0f) {
					text = "+" + text;
				} else if (priceDiff < 0.0f) {
					text = "-" + text;
				} else {
					text = " -";
				}
				if (state.scaleY == 0.0f || prevClose == 0.0f) {
					text = " -";
				}
				if (text.equals(" -")) {
					text = " 0.00";
				}
				rightValues[4] = text + "%";
				// Right rows 2, 1, 5 and 6 hold the reference, timeD, timeE and offsetX.
				text = NumberFormatter.formatPrice(prevClose, prevClose, decimals);
				rightValues[2] = text;
				text = NumberFormatter.formatPrice(state.timeD, prevClose,
						decimals);
				rightValues[1] = text;
				text = NumberFormatter.formatPrice(state.timeE, prevClose,
						decimals);
				rightValues[5] = text;
				text = NumberFormatter.formatPrice(state.offsetX, prevClose, decimals);
				rightValues[6] = text;
				text = "";
				// Right row 7: type 0 scales timeC by unit, and other types show a space plus the
				// raw digits.
				if (type == 0)
					text = NumberFormatter.formatVolume(state.timeC, 0, true, unit);
				else
					text = " " + String.valueOf(state.timeC);
				if (text.equals("0"))
					text = " -";
				rightValues[7] = text;
				text = "";
				if (type == 0)
					text = NumberFormatter.formatVolume(state.timeA, decimals, false, unit);
				else
					text = "" + String.valueOf(state.timeC);
				if (text.equals("0"))
					text = " -";
				// Strips one leading sign or space before storing in right row 8.
				switch (text.charAt(0)) {
				case '+':
				case '-':
				case ' ':
					text = text.substring(1);
				}
				rightValues[8] = text;
			}
		}
			break;
		default:
			break;
		}
		// Sent on every call, whether or not a branch wrote values.
		ToastHelper.sendCode(903);
	}

	/**
	 * Fills the 16-row layout: row 0 the book ratio and difference, rows 1 to 10 the five-level
	 * ladder, rows 11 to 15 price and volume figures. mapInfo.speed is read with no null check, so
	 * the quote's market must be registered in TimeTable.
	 */
	private void fillFutures(CharacterState state) {
		MapInfo mapInfo = TimeTable.getInstance().findByKey(state.base.key.market);
		int type = state.typeId;
		// The reference is offsetZ alone, with no offsetW fallback.
		prevClose = state.offsetZ;
		short unit = mapInfo.speed;
		decimals = state.base.decimals;
		text = NumberFormatter.formatPrice(state.scaleY, prevClose,
				decimals);
		// Row 11 holds the last price, also saved for the empty-book checks.
		lastPriceText = text;
		leftValues[11] = text;
		text = "";
		text = NumberFormatter.formatPrice(state.offsetZ, prevClose,
				decimals);
		text = "";
		text = NumberFormatter.formatPrice(state.opacity, prevClose,
				decimals);
		text = NumberFormatter.formatVolume((int) state.timeB / unit, 0, true, 1);
		if (text.equals("0")) {
			text = " -";
		}
		text = "";
		if (type == 0) {
			text = NumberFormatter.formatVolume(state.timeA, decimals, false, unit);
		} else {
			text = "" + String.valueOf(state.timeC);
		}
		if (text.equals("0")) {
			text = " -";
		}
		switch (text.charAt(0)) {
		case '+':
		case '-':
		case ' ':
			text = text.substring(1);
		}
		text = " -";
		// Ratio: framesA volumes sum into maimai1 and framesB into maimai5, each divided by unit
		// in float, then (A−B)/(A+B)×100. For example, A 300 and B 100 with unit 1 give 50 and
		// "+50.00%". The sign comes from the integer-truncated difference, so a difference under 1
		// in size shows " 0.00%".
		float maimai5 = 0;
		float maimai1 = 0;
		if(state.countA != 0){
			for (int i = 0; i < state.countA; i++) {
				maimai1 += state.framesA[i].volume;
			}
			maimai1 /= unit;
		}
		if(state.countB != 0){
			for (int i = 0; i < state.countB; i++) {
				maimai5 += state.framesB[i].volume;
			}
			maimai5 /= unit;
		}
		if (!(lastPriceText.equals(" -") && maimai1 == 0 && maimai5 == 0)) {
			float dww = maimai1 - maimai5;
			float dwd = maimai1 + maimai5;
			if (dwd != 0) {
				text = NumberFormatter.formatDecimal((dww / dwd) * 100, 2);
			} else {
				text = " -";
			}
		} else {
			text = " -";
		}
		if (lastPriceText.equals(" -") && maimai1 == 0 && maimai5 == 0) {
			text = " -";
		} else if ((int) (maimai1 - maimai5) > 0) {
			text = "+" + text;
		} else if ((int) (maimai1 - maimai5) < 0) {
			text = "-" + text;
		} else {
			text = " 0.00";
		}
		leftValues[0] = text + "%";

		text = "";
		// Difference: long sums are integer-divided by unit, the size is taken with abs, and the
		// sign is prefixed. For example, 120 against 200 gives "-80"; equal sums give " 0"; the
		// result goes in right row 0.
		long sumA = 0;
		long sumB = 0;
		if(state.countA != 0){
			for (int i = 0; i < state.countA; i++) {
				sumA += state.framesA[i].volume;
			}
			sumA /= unit;
		}
		if(state.countB != 0){
			for (int i = 0; i < state.countB; i++) {
				sumB += state.framesB[i].volume;
			}
			sumB /= unit;
		}
		if (lastPriceText.equals(" -") && sumA == 0 && sumB == 0) {
			text = " -";
		} else {
			text = Integer.toString(Math.abs((int) (sumA - sumB)));
		}
		if (lastPriceText.equals(" -") && sumA == 0 && sumB == 0) {
			text = " -";
		} else if ((int) (sumA - sumB) > 0) {
			text = "+" + text;
		} else if ((int) (sumA - sumB) < 0) {
			text = "-" + text;
		} else {
			text = " 0";
		}
		rightValues[0] = text;

		// spin and angle are divided by 100 and truncated. For example, 250 gives "+2", and 99
		// gives "+0", which shows " -".
		text = "+";
		text += String.valueOf((int) (state.spin / 100.0f));
		if (text.equals("+0")) {
			text = " -";
		}
		leftValues[15] = text;
		text = "-";
		text += String.valueOf((int) (state.angle / 100.0f));
		if (text.equals("-0")) {
			text = " -";
		}
		rightValues[15] = text;

		// Right rows 12 and 13 hold timeE and offsetX.
		text = NumberFormatter.formatPrice(state.timeE, prevClose,
				decimals);
		rightValues[12] = text;
		text = NumberFormatter.formatPrice(state.offsetX, prevClose,
				decimals);
		rightValues[13] = text;

		text = ""; // zhangdiefu
		// Row 12 is the change, with the same rules as fillQuote.
		float priceDiff = state.scaleY - prevClose;
		text = NumberFormatter.formatPrice(priceDiff, 0.0f, decimals);
		if (!(priceDiff > 0.0f) && !(priceDiff < 0.0f)) { // float==0.0
			text = " 0.00";
		}
		if (prevClose == 0.0f || state.scaleY == 0.0f) {
			text = " -";
		}
		if (text.equals("-")) {
			if (decimals == 0) {
				text = "0";
			} else if (decimals == 1) {
				text = "0.0";
			} else {
				text = "0.00";
			}
		}
		leftValues[12] = text;

		// Row 13 uses the quote's decimals instead of two digits and adds no "%". An unchanged or
		// missing price stays " -", because only a bare "-" is replaced.
		priceDiff = state.scaleY - prevClose;
		text = NumberFormatter.formatDecimal(priceDiff / prevClose * 100.0f,
				decimals);
		if (priceDiff > 0.0f) {
			text = "+" + text;
		} else if (priceDiff < 0.0f) {
			text = "-" + text;
		} else {
			text = " -";
		}
		if (state.scaleY == 0.0f || prevClose == 0.0f) {
			text = " -";
		}
		if (text.equals("-")) {
			text = "0.00";
		}
		leftValues[13] = text;

		text = "";
		// Left row 14 is the volume: type 0 scales timeC by unit; other types show a space plus
		// digits.
		if (type == 0) {
			text = NumberFormatter.formatVolume(state.timeC, 0, true, unit);
		} else {
			text = " " + String.valueOf(state.timeC);
		}
		if (text.equals("0")) {
			text = " -";
		}
		leftValues[14] = text;
		text = "";
		// Right row 14 is the speed ratio, with the same sign rule as fillQuote.
		if (state.speed > 1.0f) {
			text = "+";
		} else if (state.speed == 1.0f) {
			text = " ";
		} else {
			text = "-";
		}
		text += NumberFormatter.formatDecimal(state.speed, 2);
		if (text.equals("-0.00")) {
			text = " -";
		}
		rightValues[14] = text;

		/********************** 左右5档 *********************************/

		text = NumberFormatter.formatPrice(state.timeD, prevClose,
				decimals);
		// Right row 11 holds timeD.
		rightValues[11] = text;

		// Ladder: framesA level k goes to row 6+k and framesB level k to row 5−k, prices left and
		// volumes right. Level 0 needs a non-zero count. Levels 1 to 4 need more than four levels,
		// otherwise they show " -".
		text = " -";
		if(state.countA != 0)
			text = NumberFormatter.formatPrice(state.framesA[0].price, prevClose, decimals);
		leftValues[6] = text;
		// The int cast applies before division, so the volume is truncated and then
		// integer-divided by unit. For example, 1250 and 100 give 12, which is formatted with
		// divisor 1 because it is already scaled.
		text = " -";
		if(state.countA != 0)
			text = NumberFormatter.formatVolume((int) state.framesA[0].volume / unit, 0, true, 1);
		rightValues[6] = text;

		text = " -";
		if(state.countB != 0)
			text = NumberFormatter.formatPrice(state.framesB[0].price, prevClose, decimals);
		leftValues[5] = text;
		text = " -";
		if(state.countB != 0)
			text = NumberFormatter.formatVolume((int) state.framesB[0].volume / unit, 0, true, 1);
		rightValues[5] = text;

		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatPrice(state.framesA[1].price, prevClose, decimals);
		leftValues[7] = text;
		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatVolume((int) state.framesA[1].volume / unit, 0, true, 1);
		rightValues[7] = text;

		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatPrice(state.framesB[1].price, prevClose, decimals);
		leftValues[4] = text;
		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatVolume((int) state.framesB[1].volume / unit, 0, true, 1);
		rightValues[4] = text;

		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatPrice(state.framesA[2].price, prevClose, decimals);
		leftValues[8] = text;
		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatVolume((int) state.framesA[2].volume / unit, 0, true, 1);
		rightValues[8] = text;

		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatPrice(state.framesB[2].price, prevClose, decimals);
		leftValues[3] = text;
		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatVolume((int) state.framesB[2].volume / unit, 0, true, 1);
		rightValues[3] = text;

		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatPrice(state.framesA[3].price, prevClose, decimals);
		leftValues[9] = text;
		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatVolume((int) state.framesA[3].volume / unit, 0, true, 1);
		rightValues[9] = text;

		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatPrice(state.framesB[3].price, prevClose, decimals);
		leftValues[2] = text;
		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatVolume((int) state.framesB[3].volume / unit, 0, true, 1);
		rightValues[2] = text;

		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatPrice(state.framesA[4].price, prevClose, decimals);
		leftValues[10] = text;
		text = " -";
		if(state.countA > 4)
			text = NumberFormatter.formatVolume((int) state.framesA[4].volume / unit, 0, true, 1);
		rightValues[10] = text;

		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatPrice(state.framesB[4].price, prevClose, decimals);
		leftValues[1] = text;
		text = " -";
		if(state.countB > 4)
			text = NumberFormatter.formatVolume((int) state.framesB[4].volume / unit, 0, true, 1);
		rightValues[1] = text;
	} // fillFutures()

	/**
	 * Builds a new grid of rowCount rows by four columns, each 300/4 = 75 px wide. It replaces any
	 * current table reference without clearing the old cells, and always returns true.
	 */
	private boolean createTable() {
		String headers[] = { "时间", "价格", "现手", "仓差" };
		int textWidth = 300 / headers.length;
		columnWidths = new int[]{textWidth, textWidth, textWidth, textWidth};
		int tableWidth = headers.length;
		int tableHeight = rowCount;
		Paint localpaint = new Paint();
		localpaint.setAntiAlias(true);
		localpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		localpaint.setTextSize(26F);
		String measureText = "时";
		// The measured width of one full-width glyph at 26 px is used as the row height.
		int textHeight = TextMeasure.measureWidthWithPaint(measureText, localpaint);
		table = new GridTable(tableHeight, tableWidth, columnWidths,
				textHeight, columnWidths[0], textHeight, AppConfig.leftMargin
						+ 0, textHeight * rowCount,
				AppConfig.leftMargin, textHeight * rowCount, 0,
				AppConfig.textHeight,
				3);
		// Header row 0 gets a grey, bold fill; modes 2 and 4 hide it.
		table.setSelectable(false);
		table.cells[0][0].label.setAlign(TextPainter.FLAG_LEFT);
		for (int i = 0; i < 4; i++) {
			table.cells[0][i].label.setBackground(0xff7c7c7c);
			table.cells[0][i].label
					.setStyle(Paint.Style.FILL_AND_STROKE);
			table.cells[0][i].label.setBold(true);
			if (tableMode == 2 || tableMode == 4) {
				table.cells[0][i].label.hide();
			}
		}
		return true;
	}

	/**
	 * Writes titles and values into the cells, creating the grid only if none exists.
	 * updateRowCount runs first so marketInfo and tableMode match the current stock; marketInfo
	 * must be non-null for the switch.
	 */
	private boolean refreshTable() {
		if(table == null)
			createTable();
		updateRowCount();
		// These 16-row titles stay only for unlisted layers; every listed layer replaces them
		// below.
		rowTitles = new String[] { "委比", "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②",
				"买③", "买④", "买⑤", "现价", "涨跌", "涨幅", "总量", "外盘" };
		subTitles = new String[] { "委差", "", "", "", "", "", "", "", "", "", "",
				"最新", "涨跌", "今开", "最高", "最低", "量比", "内盘" };

		switch (marketInfo.layer) {
		case 0:
		case 5:
		case 8:
		case 9:
		case 11:
			rowTitles = new String[] { "卖出", "买入", "最新", "涨跌",
					"幅度", "总手", "现手", "持仓", "外盘" };
			subTitles = new String[] { "", "", "均价", "昨结", "开盘",
					"最高", "最低", "仓差", "内盘" };
			rowCount = 9;
			tableMode = 1;
			break;

		case 1:
		case 4:
		case 6:
		case 7:
			rowTitles = new String[] { "委比", "卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②",
					"买③", "买④", "买⑤", "现价", "涨跌", "涨幅", "总量", "外盘" };
			subTitles = new String[] { "委差", "", "", "", "", "", "", "", "", "", "",
					"今开", "最高", "最低", "量比", "内盘" };
			rowCount = 16;
			tableMode = 2;
			break;

		case 2:
			rowTitles = new String[] { "卖出", "买入", "最新", "涨跌",
					"幅度", "总手", "现手", "金额", "外盘" };
			subTitles = new String[] { "", "", "均价", "昨结", "开盘",
					"最高", "最低", "量比", "内盘" };
			rowCount = 9;
			tableMode = 3;
			break;

		case 3:
		case 10:
			rowTitles = new String[] { "最新指数", "今日开盘", "昨日收盘", "指数涨跌", "指数涨幅", "最高指数", "最低指数",
					"成交总量", "总成交额" };
			subTitles = new String[] { "", "", "", "", "", "",
					"", "", "" };
			rowCount = 9;
			tableMode = 4;
			break;

		default:
			break;
		}
		// Writes each row's four columns: title, left value, sub-title, right value.
		for (int j1 = 0; j1 < rowTitles.length; j1++) {
			for (int k1 = 0; k1 < 4; k1++) {
				// Highlighted rows are 2, 7 and 8 in modes 1 and 3, and 1, 6, 11 and 15 in mode 2;
				// mode 4 has none. The flag is set again for each column, so the whole row is
				// styled.
				switch (tableMode)
				{
				case 1:
					if (j1 == 2 || j1 == 7
							|| j1 == 8) {
						highlightPending = true;
					}
					break;
				case 2:
					if (j1 == 1 || j1 == 6 || j1 == 11 || j1 == 15) {
						highlightPending = true;
					}
					break;
				case 3:
					if (j1 == 2 || j1 == 7 || j1 == 8) {
						highlightPending = true;
					}
					break;

				}
				switch (k1) {
				case 0: // rowTitles
					table.cells[j1][k1].label
							.setText(rowTitles[j1]);
					table.cells[j1][k1].label
							.setAlign(TextPainter.FLAG_LEFT);
					break;

				// In mode 4, continue skips column 1 entirely, including the highlight step, so
				// those cells keep whatever the grid already held.
				case 1: // leftValues
					if (tableMode != 4) {
						table.cells[j1][k1].label
								.setText(leftValues[j1]);
						break;
					}
					continue;

				case 2: // subTitles
					table.cells[j1][k1].label
							.setText(subTitles[j1]);
					break;
				case 3:
					table.cells[j1][k1].label
							.setText(""+rightValues[j1]);
					// Index mode gives right row 8 a separate text colour.
					if (tableMode == 4 && j1 == 8) {
						table.cells[j1][k1].label
								.setTextColor(0xff02e2f4);
					}
					break;
				}
				if (highlightPending) {
						table.cells[j1][k1].label
								.setBackground(0xff7c7c7c);
					table.cells[j1][k1].label
							.setStyle(
									Paint.Style.FILL_AND_STROKE);
					table.cells[j1][k1].label.setBold(true);
					highlightPending = false;
				}
			}
		}

		return true;
	}

	/**
	 * Maps the layer to rowCount and tableMode with the same grouping refreshTable uses. Without a
	 * current stock nothing changes. An unknown market sets marketInfo to null and keeps the old
	 * counts; unlisted layers also keep them.
	 */
	private void updateRowCount() {
		if (owner.currentStock != null) {
			marketInfo = TimeTable.getInstance().findByKey(owner.currentStock.key.market);
			if (marketInfo == null) {
				return;
			}
			switch (marketInfo.layer) {
			case 0:
			case 5:
			case 8:
			case 9:
			case 11:
				rowCount = 9;
				tableMode = 1;
				break;
			case 1:
			case 4:
			case 6:
			case 7:
				rowCount = 16;
				tableMode = 2;
				break;
			case 2:
				rowCount = 9;
				tableMode = 3;
				break;
			case 3: // 指数
			case 10:
				rowCount = 9;
				tableMode = 4;
				break;
			}
		}
	}

	/**
	 * Full reset: each old cell is nulled and the grid dropped, the layout is recomputed, values
	 * are filled from currentQuote, a grid sized to the new rowCount is created, and text is
	 * written. updateRowCount must precede createTable so the grid has 9 or 16 rows for this
	 * market.
	 */
	public final void rebuild() {
		if(table != null){
			if(table.cells != null){
				int s = table.cells.length;
				for(int i = 0; i < s; i++)
					if(table.cells[i] != null) {
						int size = table.cells[i].length;
						for(int j = 0; j < size; j++){
							table.cells[i][j] = null;
						}
					}
			}
			table = null;
		}
		updateRowCount();
		fillByMarket(marketInfo, owner.currentQuote);
		createTable();
		refreshTable();
		// Sent after the rebuild completes, as the update paths do.
		ToastHelper.sendCode(6);
	}

	/**
	 *
	 * @param vector
	 *            <PacketState>
	 */
	public final synchronized boolean updateQuotes(Vector vector) {
		// Synchronized on this panel. Each PacketState is applied to currentQuote in vector order
		// before one refill and refresh. An empty vector still refreshes and returns true; a null
		// vector returns false with nothing changed.
		boolean updated = false;
		if (vector != null) {
			int i = vector.size();
			PacketState aState[] = new PacketState[i];
			for (i = 0; i < aState.length; i++) {
				aState[i] = new PacketState();
				aState[i] = (PacketState) vector.elementAt(i);
				owner.currentQuote.applyState(aState[i]);
			}
			CharacterState quote = owner.currentQuote;
			// The refill is skipped when no quote exists or the market is unknown, but the table
			// is still refreshed with the earlier values.
			if (quote != null) {
				MapInfo mapInfo = TimeTable.getInstance().findByKey(owner.currentStock.key.market);
				if (mapInfo != null) {
					fillByMarket(mapInfo, quote);
				}
			}
			refreshTable();
			ToastHelper.sendCode(6);
			return true;
		}
		return updated;
	}

	/**
	 * Returns null before the first build; rebuild and applyChanges replace the grid, so callers
	 * should fetch it again after those.
	 */
	public final GridTable getTable() {
		return table;
	}

	/**
	 *
	 * @param vector QuoteUpdate[]
	 */
	public final boolean applyChanges(Vector vector) {
		// Copies currentStock into a request only to compare keys. Each update for that key is
		// applied to currentQuote in order, with a refill after each; updates for other keys are
		// ignored.
		QueryRequest aRequest = new QueryRequest();
		aRequest.copyFrom(owner.currentStock);
		for (int i = 0; i < vector.size(); i++) {
			if (((QuoteUpdate) vector.get(i)).key.matches(aRequest.key)) {
				QuoteUpdate change = (QuoteUpdate) vector.elementAt(i);
				if (change != null) {
					CharacterState snap = owner.currentQuote;
					snap.applyUpdate(change);
					MapInfo mapInfo = TimeTable.getInstance().findByKey(
										owner.currentStock.key.market);
					// An unknown market skips only the refill; the update itself is already
					// applied.
					if (mapInfo == null) {
						continue;
					}
					fillByMarket(mapInfo, snap);
				}
			}
		}
		// A new grid is created on every call, sized from the current rowCount, then filled; the
		// method always returns false.
		createTable();
		refreshTable();
		ToastHelper.sendCode(6);
		return false;
	}

}
