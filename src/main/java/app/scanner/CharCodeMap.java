/*
 * Holds glyph lookup tables for one font in one of two modes, fixed by cidFont. CID mode fills
 * codeToGlyph, keyed by CID, together with gidToCid. The other mode fills codeToGlyph,
 * glyphToCode, nameToGlyph and glyphToName together. Each method checks the mode first and throws
 * IllegalStateException when it is called in the wrong one. Lookups for unknown keys return 0
 * instead of null.
 */
package app.scanner;

import java.util.HashMap;
import java.util.Map;

public abstract class CharCodeMap {
	public final Map<Integer, Integer> codeToGlyph = new HashMap<>(250);
	public final Map<Integer, Integer> glyphToCode = new HashMap<>(250);
	public final Map<String, Integer> nameToGlyph = new HashMap<>(250);

	public final Map<Integer, Integer> gidToCid = new HashMap<>();

	public final Map<Integer, String> glyphToName = new HashMap<>(250);

	public final boolean cidFont;

	public CharCodeMap(boolean cidFont) {
		this.cidFont = cidFont;
	}

	public int cidToGlyph(int cid) {
		if (!cidFont) {
			throw new IllegalStateException("Not a CIDFont");
		}
		Integer gid = codeToGlyph.get(cid);
		if (gid == null) {
			return 0;
		} else {
			return gid;
		}
	}

	public int nameToGlyph(String name) {
		if (cidFont) {
			throw new IllegalStateException("Not a Type 1-equivalent font");
		}
		Integer gid = nameToGlyph.get(name);
		if (gid == null) {
			return 0;
		} else {
			return gid;
		}
	}

	public void addCidMapping(int gid, int cid) {
		if (!cidFont) {
			throw new IllegalStateException("Not a CIDFont");
		}
		codeToGlyph.put(cid, gid);
		gidToCid.put(gid, cid);
	}

	/**
	 * Repeating a code, gid or name overwrites only that map's earlier entry: adding gid 5 under
	 * code 65 and then under code 66 leaves glyphToCode at 66, while code 65 still maps to 5.
	 */
	public void addMapping(int gid, int code, String name) {
		if (cidFont) {
			throw new IllegalStateException("Not a Type 1-equivalent font");
		}
		codeToGlyph.put(code, gid);
		glyphToCode.put(gid, code);
		nameToGlyph.put(name, gid);
		glyphToName.put(gid, name);
	}

	public int codeToGlyph(int code) {
		if (cidFont) {
			throw new IllegalStateException("Not a Type 1-equivalent font");
		}
		Integer gid = codeToGlyph.get(code);
		if (gid == null) {
			return 0;
		} else {
			return gid;
		}
	}

	public int glyphToCode(int gid) {
		if (cidFont) {
			throw new IllegalStateException("Not a Type 1-equivalent font");
		}
		Integer code = glyphToCode.get(gid);
		if (code == null) {
			return 0;
		} else {
			return code;
		}
	}
}
