/*
 * Breaks text into paragraphs at line separators, then wraps each paragraph into lines that fit a
 * given width, measuring glyphs with a TextMeasurer. Each line is a list of runs, and each run
 * carries its measured width as a WidthAttribute on an AttributedString, which measureWidth later
 * sums to get the line width.
 */
package app.scanner;

import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into paragraphs and wraps them into lines of a given width.
 */
public class MultiLineText {
	public final List<Paragraph> paragraphs;

	/**
	 * Creates a new instance.
	 * 
	 * @param text a string potentially containing newline characters.
	 */
	public MultiLineText(String text) {
		// Empty text yields a single empty paragraph.
		if (text.isEmpty()) {
			paragraphs = new ArrayList<Paragraph>(1);
			paragraphs.add(new Paragraph(""));
		} else {
			// Tabs become single spaces, and CRLF is tried before a lone LF or CR so it counts as
			// one break. String.split drops trailing empty strings, so "a\n\n" gives only the
			// paragraph "a".
			String[] splitText = text.replace('\t', ' ').split("\\r\\n|\\n|\\r|\\u2028|\\u2029");
			paragraphs = new ArrayList<Paragraph>(splitText.length);
			for (String line : splitText) {
				// Blank lines inside the text become a single space so they still produce a line.
				if (line.length() == 0) {
					line = " ";
				}
				paragraphs.add(new Paragraph(line));
			}
		}
	}

	public static class WidthAttribute extends AttributedCharacterIterator.Attribute {
		public static final AttributedCharacterIterator.Attribute WIDTH = new WidthAttribute("width");

		private static final long serialVersionUID = -3138885145941283005L;

		public WidthAttribute(String name) {
			super(name);
		}
	}

	public static class Paragraph {
		public final String text;

		public Paragraph(String text) {
			this.text = text;
		}

		
		public List<TextLine> wrap(TextMeasurer measurer, float fontSize, float width) throws IOException {
			BreakIterator lineBreakIterator = BreakIterator.getLineInstance();
			lineBreakIterator.setText(text);
			// Measurer widths are scaled by fontSize/1000: 500 at size 12 gives 6.
			float fontScaling = fontSize / 1000;
			int start = lineBreakIterator.first();
			int end = lineBreakIterator.next();

			ArrayList<TextLine> lines = new ArrayList<TextLine>();
			TextLine line = new TextLine();
			float lineWidth = 0;
			// end is -1 (BreakIterator.DONE) once the segments run out; empty text skips the loop
			// and returns one empty line.
			while (end != -1) {
				String candidate = text.substring(start, end);
				float candidateWidth = measurer.getStringWidth(candidate) * fontScaling;
				int charIndex = end - start;
				lineWidth += candidateWidth;
				// A trailing whitespace char does not push a line over: if the segment overflows,
				// its width is taken back out.
				if (lineWidth >= width && Character.isWhitespace(candidate.charAt(candidate.length() - 1))) {
					lineWidth -= measurer.getStringWidth(candidate.substring(candidate.length() - 1)) * fontScaling;
				}
				// On overflow the current line is closed and the segment starts the next one; a
				// line is not closed while it is still empty.
				if (lineWidth >= width && !line.runs.isEmpty()) {
					line.width = line.measureWidth(measurer, fontSize);
					lines.add(line);
					line = new TextLine();
					// The new line's width restarts at the segment's full width, trailing
					// whitespace included.
					lineWidth = measurer.getStringWidth(candidate) * fontScaling;
				}

				boolean candidateTooLong = candidateWidth > width && line.runs.isEmpty();

				if (candidateTooLong) {
					// cut the segment until it fits, keeping at least one character
					while (charIndex > 1 && !(candidateWidth < width)) {
						candidate = candidate.substring(0, --charIndex);
						candidateWidth = measurer.getStringWidth(candidate) * fontScaling;
					}
					lineWidth = candidateWidth;
				}

				AttributedString as = new AttributedString(candidate);
				as.addAttribute(WidthAttribute.WIDTH, candidateWidth);
				TextRun run = new TextRun(candidate);
				run.attributedString = as;
				line.runs.add(run);

				// A cut segment leaves end in place, so the next pass takes the rest from the cut
				// point.
				if (candidateTooLong && start + charIndex < end) {
					start = start + charIndex;
				} else {
					start = end;
					end = lineBreakIterator.next();
				}
			}
			// The last line is added even if it holds no runs.
			line.width = line.measureWidth(measurer, fontSize);
			lines.add(line);
			return lines;
		}
	}

	public static class TextRun {
		public final String text;
		public AttributedString attributedString;

		public TextRun(String text) {
			this.text = text;
		}
	}

	public static class TextLine {
		public final List<TextRun> runs = new ArrayList<TextRun>();
		public float width;

		
		public float measureWidth(TextMeasurer measurer, float fontSize) throws IOException {
			float fontScaling = fontSize / 1000;
			float lineWidth = 0;
			int i = 0;
			for (TextRun run : runs) {
				// Reads back the width stored when the run was made instead of measuring again.
				lineWidth += (Float) run.attributedString.getIterator().getAttribute(WidthAttribute.WIDTH);
				String text = run.text;
				// Only the last run's trailing whitespace is left out of the total.
				if (i == runs.size() - 1 && Character.isWhitespace(text.charAt(text.length() - 1))) {
					lineWidth -= measurer.getStringWidth(text.substring(text.length() - 1)) * fontScaling;
				}
				++i;
			}
			return lineWidth;
		}
	}
}
