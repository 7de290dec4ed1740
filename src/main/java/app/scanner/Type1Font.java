/*
 * Represents a parsed Type 1 font and serves glyph outlines, widths and names from its
 * charstrings. The static parse methods split the input into segments with Type1Segments and pass
 * the first segment and the rest to Type1Parser. Glyphs are built lazily: getGlyph parses a
 * charstring with the shared subroutines on first request and caches the result by name. getPath
 * and getWidth both go through getGlyph, so they share that cache and its fallback.
 */
package app.scanner;

import android.graphics.Path;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Type1Font implements FontSource, NameTableProvider, FontGlyphSource {

	public String fontName = "";
	public NameTable encoding = null;
	public List<Number> operands = new ArrayList<>();
	public List<Number> numbers = new ArrayList<>();

	/**
	 * Fields from the font dictionary.
	 */
	public String fullName = "";
	public String familyName = "";
	public String weight = "";
	public final List<byte[]> subroutines = new ArrayList<>();
	public final Map<String, byte[]> charStrings = new LinkedHashMap<>();

	public final Map<String, Glyph> glyphCache = new ConcurrentHashMap<>();

	public static Type1Font parse(InputStream in) throws IOException {
		Type1Segments segments = new Type1Segments(in);
		// lengths[0] is the size of the first segment, so this copies exactly its bytes from
		// offset 0, and rest() supplies the second part.
		byte[] bytes1 = Arrays.copyOfRange(segments.data, 0, segments.lengths[0]);
		return parse(bytes1, segments.rest());
	}

	public static Type1Font parse(byte[] bytes) throws IOException {
		Type1Segments segments = new Type1Segments(bytes);
		byte[] bytes1 = Arrays.copyOfRange(segments.data, 0, segments.lengths[0]);
		return parse(bytes1, segments.rest());
	}

	public Type1Font(byte[] segment1, byte[] segment2) {

	}

	public static Type1Font parse(byte[] bytes1, byte[] bytes2) throws IOException {
		return new Type1Parser().parse(bytes1, bytes2);
	}

	@Override
	public NameTable provide() {
		return encoding;
	}

	@Override
	public Path getPath(String glyphName) throws IOException {
		return getGlyph(glyphName).path();
	}

	@Override
	public float getWidth(String glyphName) throws IOException {
		return getGlyph(glyphName).width();
	}

	@Override
	public String getName() {
		return fontName;
	}

	@Override
	public List<Number> getValues() {
		// Callers get a read-only view: they cannot modify it, but later changes to operands still
		// show through.
		return Collections.unmodifiableList(operands);
	}

	@Override
	public Glyph getGlyph(String name) throws IOException {
		Glyph glyph = glyphCache.get(name);
		if (glyph == null) {
			byte[] glyphBytes = charStrings.get(name);
			// An unknown name falls back to the .notdef charstring, and the result is still cached
			// under the requested name, so later lookups of that name skip parsing.
			if (glyphBytes == null) {
				glyphBytes = charStrings.get(".notdef");
			}
			List<Object> type1Sequence = new CharStringParser(fontName, name).
					parse(glyphBytes, subroutines, new ArrayList<>());
			glyph = new Glyph(this, fontName, name);
			glyph.commands = type1Sequence;
			glyphCache.put(name, glyph);
		}
		return glyph;
	}

	@Override
	public boolean hasGlyph(String name) {
		// Checks only the charstring table, so this can return false for a name that getGlyph
		// still answers with the fallback glyph.
		return charStrings.get(name) != null;
	}

	@Override
	public String toString() {
		return Type1Font.class.getName() + "[fontName=" + fontName + ", fullName=" + fullName + ", encoding=" + encoding
				+ ", charStringsDict=" + charStrings + "]";
	}

	@Override
	public FontMetadata getMetadata() {
		return new FontMetadata(numbers);
	}
}
