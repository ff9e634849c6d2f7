package com.app.schedule.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds the schedule tables. serialize and deserialize share one stream layout: groups, markets,
 * functions, periods, spans, each led by an int count.
 */
public final class DataSet {
	public Period[] periods;
	
	public Rule[] markets;
	
	public Span[] spans;
	
	public Category[] groups;
	
	public FunctionEntry[] functions;
	
	/**
	 * Always returns null; results land in this object's fields. On IOException the trace is
	 * printed, sections read so far stay filled and later fields keep their old values.
	 */
	public final DataInputStream deserialize(final DataInputStream dataInputStream) {
		try {
			int len;
			len = dataInputStream.readInt();
			// A count of 0 gives an empty array, never null.
			groups = new Category[len];
			for (int i = 0; i < len; i++) {
				groups[i] = new Category();
				groups[i].name = dataInputStream.readUTF();
				groups[i].id = dataInputStream.readUTF();
				
				int lens;
				lens = dataInputStream.readInt();
				groups[i].items = new CategoryItem[lens];
				for (int s = 0; s < lens; s++) {
					groups[i].items[s] = new CategoryItem();
					groups[i].items[s].id = dataInputStream.readUTF();
					groups[i].items[s].name = dataInputStream.readUTF();
					groups[i].items[s].value = dataInputStream.readUTF();
				}
			}
			len = dataInputStream.readInt();
			markets = new Rule[len];
			for (int i = 0; i < len; i++) {
				markets[i] = new Rule();
				// Rule field order is name, id, days, start, end, mode; days sits before start
				// and must match serialize.
				markets[i].name = dataInputStream.readUTF();
				markets[i].id = dataInputStream.readUTF();
				markets[i].days = dataInputStream.readUTF();
				markets[i].start = dataInputStream.readUTF();
				markets[i].end = dataInputStream.readUTF();
				markets[i].mode = dataInputStream.readUTF();
			}
			len = dataInputStream.readInt();
			functions = new FunctionEntry[len];
			for (int i = 0; i < len; i++) {
				functions[i] = new FunctionEntry();
				functions[i].code = dataInputStream.readUTF();
				functions[i].value = dataInputStream.readUTF();
			}
			len = dataInputStream.readInt();
			periods = new Period[len];
			for (int i = 0; i < len; i++) {
				periods[i] = new Period();
				periods[i].start = dataInputStream.readUTF();
				periods[i].end = dataInputStream.readUTF();
			}
			len = dataInputStream.readInt();
			spans = new Span[len];
			for (int i = 0; i < len; i++) {
				spans[i] = new Span();
				spans[i].start = dataInputStream.readUTF();
				spans[i].end = dataInputStream.readUTF();
			}
		} catch (final IOException ioEx) {
			ioEx.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null array is written as count 0, so it reads back as an empty array. A null string or one
	 * over 65535 encoded bytes makes writeUTF throw; the catch then returns only the bytes written
	 * before it.
	 */
	public final byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream dataStream = null;
		try {
			dataStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream( dataStream );
			int len;
			len = ((groups != null) ? groups.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(groups[i].name);
				dataOutputStream.writeUTF(groups[i].id);
				
				int lens;
				lens = ((groups[i].items != null) ? groups[i].items.length : 0);
				dataOutputStream.writeInt(lens);
				for (int s = 0; s < lens; s++) {
					dataOutputStream.writeUTF(groups[i].items[s].id);
					dataOutputStream.writeUTF(groups[i].items[s].name);
					dataOutputStream.writeUTF(groups[i].items[s].value);
				}
			}
			len = ((markets != null) ? markets.length : 0); 
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(markets[i].name);
				dataOutputStream.writeUTF(markets[i].id);
				dataOutputStream.writeUTF(markets[i].days);
				dataOutputStream.writeUTF(markets[i].start);
				dataOutputStream.writeUTF(markets[i].end);
				dataOutputStream.writeUTF(markets[i].mode);
			}
			len = ((functions != null) ? functions.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(functions[i].code);
				dataOutputStream.writeUTF(functions[i].value);
			}
			len = ((periods != null) ? periods.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(periods[i].start);
				dataOutputStream.writeUTF(periods[i].end);
			}
			len = ((spans != null) ? spans.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(spans[i].start);
				dataOutputStream.writeUTF(spans[i].end);
			}
		} catch (final Exception uEx) {
			uEx.printStackTrace();
		}
		// DataOutputStream keeps no buffer of its own, so every written byte is already in
		// dataStream without a flush.
		if (dataStream!=null) data = dataStream.toByteArray();
		
		return data;
	}
}
