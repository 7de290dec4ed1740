/*
 * Loads a table section made of a version followed by fourteen short values, stored in read order
 * as entry0 through entry13.
 */
package app.scanner;

import java.io.IOException;

public class MetricsTable extends Section {

	public int entry0;
	public int entry1;
	public int entry2;
	public int entry3;
	public int entry4;
	public int entry5;
	public int entry6;
	public int entry7;
	public int entry8;
	public int entry9;
	public int entry10;
	public int entry11;
	public int entry12;
	public int entry13;

	public MetricsTable(BoxInput in) {
		super(in);
	}

	@Override
	public void load(BoxInput in, BoxReader r) throws IOException {
		// The version's value is not kept, but it must be read first so the fourteen values start
		// at the right position.
		r.readVersion();
		entry0 = r.readShort();
		entry1 = r.readShort();
		entry2 = r.readShort();
		entry3 = r.readShort();
		entry4 = r.readShort();
		entry5 = r.readShort();
		entry6 = r.readShort();
		entry7 = r.readShort();
		entry8 = r.readShort();
		entry9 = r.readShort();
		entry10 = r.readShort();
		entry11 = r.readShort();
		entry12 = r.readShort();
		entry13 = r.readShort();
		// This runs only after all fourteen reads succeed; if a read throws, the flag is left
		// unchanged.
		cancelled = true;
	}
}
