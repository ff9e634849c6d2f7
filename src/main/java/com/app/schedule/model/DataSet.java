/*
 * Bundles schedule tables and moves them to and from bytes in a fixed order: categories with their
 * nested items, then rules, entries, periods and spans. Each section is an int count followed by
 * that many records, and every string goes through writeUTF or readUTF, so serialize and
 * deserialize must list the same fields in the same order. The functions field is neither written
 * nor read.
 */
package com.app.schedule.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataSet {
	public Period[] periods;
	
	public Rule[] rules;
	
	public Span[] spans;
	
	public Category[] categories;
	
	public Entry[] entries;
	
	public FunctionEntry[] functions;
	
	/**
	 * Replaces each section's array with one read from the stream and returns null in every case,
	 * so callers read the fields. On an IOException, such as the stream ending early, the trace is
	 * printed and reading stops. Sections read so far keep their new arrays, the section being
	 * read keeps null slots from the failing record on, and later sections keep their old values.
	 */
	public final DataInputStream deserialize(final DataInputStream dataInputStream) {
		try {
			int len;
			len = dataInputStream.readInt();
			categories = new Category[len];
			for (int i = 0; i < len; i++) {
				categories[i] = new Category();
				// Categories go on the wire title first, then code, matching serialize.
				categories[i].title = dataInputStream.readUTF();
				categories[i].code = dataInputStream.readUTF();
				
				int lens;
				lens = dataInputStream.readInt();
				categories[i].items = new CategoryItem[lens];
				for (int s = 0; s < lens; s++) {
					categories[i].items[s] = new CategoryItem();
					categories[i].items[s].code = dataInputStream.readUTF();
					categories[i].items[s].name = dataInputStream.readUTF();
					categories[i].items[s].value = dataInputStream.readUTF();
				}
			}
			len = dataInputStream.readInt();
			rules = new Rule[len];
			for (int i = 0; i < len; i++) {
				rules[i] = new Rule();
				// Rule order on the wire is name, label, days, start, end, mode, not declaration
				// order.
				rules[i].name = dataInputStream.readUTF();
				rules[i].label = dataInputStream.readUTF();
				rules[i].days = dataInputStream.readUTF();
				rules[i].start = dataInputStream.readUTF();
				rules[i].end = dataInputStream.readUTF();
				rules[i].mode = dataInputStream.readUTF();
			}
			len = dataInputStream.readInt();
			entries = new Entry[len];
			for (int i = 0; i < len; i++) {
				entries[i] = new Entry();
				entries[i].key = dataInputStream.readUTF();
				entries[i].value = dataInputStream.readUTF();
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
	 * over 65535 encoded bytes makes writeUTF throw; the catch then returns null rather than
	 * partial bytes.
	 */
	public final byte[] serialize() {
		byte[] data = null;
		ByteArrayOutputStream dataStream = null;
		try {
			dataStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream( dataStream );
			int len;
			// Example: a DataSet whose arrays are all null writes five zero ints, 20 bytes in all.
			len = ((categories != null) ? categories.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(categories[i].title);
				dataOutputStream.writeUTF(categories[i].code);
				
				int lens;
				lens = ((categories[i].items != null) ? categories[i].items.length : 0);
				dataOutputStream.writeInt(lens);
				for (int s = 0; s < lens; s++) {
					dataOutputStream.writeUTF(categories[i].items[s].code);
					dataOutputStream.writeUTF(categories[i].items[s].name);
					dataOutputStream.writeUTF(categories[i].items[s].value);
				}
			}
			len = ((rules != null) ? rules.length : 0); 
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(rules[i].name);
				dataOutputStream.writeUTF(rules[i].label);
				dataOutputStream.writeUTF(rules[i].days);
				dataOutputStream.writeUTF(rules[i].start);
				dataOutputStream.writeUTF(rules[i].end);
				dataOutputStream.writeUTF(rules[i].mode);
			}
			len = ((entries != null) ? entries.length : 0);
			dataOutputStream.writeInt(len);
			for (int i = 0; i < len; i++) {
				dataOutputStream.writeUTF(entries[i].key);
				dataOutputStream.writeUTF(entries[i].value);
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
			return null;
		}
		// dataStream is non-null here because the catch returns, so bytes are copied out only
		// after every section is written.
		if (dataStream!=null) data = dataStream.toByteArray();
		
		return data;
	}
}
