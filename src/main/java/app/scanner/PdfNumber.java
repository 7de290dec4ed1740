/*
 * Base for PDF numeric operands with float, int and long accessors, plus a parser from token text.
 * parseNumber handles one-character tokens on their own. It then treats text containing '.' or 'e'
 * as real and everything else as an integer through Long.parseLong.
 */
package app.scanner;

import java.io.IOException;

public abstract class PdfNumber extends Operand {
    private static final PdfNumberValue ZERO = PdfNumberValue.ZERO;
    private static final PdfNumberValue ONE = PdfNumberValue.ONE;

    public PdfNumber() {
    }

    public static PdfNumber parseNumber(String value) throws IOException {
        // One character: a digit gives that integer ("7" gives 7), a lone "." or "-" gives ZERO,
        // and anything else, including "+", throws IOException.
        if (value.length() == 1) {
            char ch = value.charAt(0);
            if ('0' <= ch && ch <= '9') {
                return PdfNumberValue.of(ch - '0');
            } else if (ch == '.' || ch == '-') {
                return ZERO;
            } else {
                throw new IOException("Not a number: " + value);
            }
        }

        boolean isReal = false;
        for (int i = 0, length = value.length(); i < length; i++) {
            char ch = value.charAt(i);
            // Only lowercase 'e' marks a real: "1E5" goes to Long.parseLong, fails, then fails the
            // digit check on 'E' and throws.
            if (ch == '.' || ch == 'e') {
                isReal = true;
                break;
            }
        }

        if (isReal) {
            return new PdfReal(value);
        } else {
            try {
                // An empty string reaches charAt(0) here and throws
                // StringIndexOutOfBoundsException rather than IOException.
                if (value.charAt(0) == '+') {
                    return PdfNumberValue.of(Long.parseLong(value.substring(1)));
                } else {
                    return PdfNumberValue.of(Long.parseLong(value));
                }
            } catch (NumberFormatException e) {
                // A failed parse whose text, after an optional sign, is all digits means the value
                // is outside the long range; "-99999999999999999999" gives NEGATIVE_ZERO, the
                // unsigned or '+' form gives POSITIVE_ZERO, and text such as "12a" or "--5"
                // throws.
                String s = value.startsWith("+") || value.startsWith("-") ? value.substring(1) : value;
                if (s.matches("[0-9]*")) {
                    if (value.startsWith("-")) {
                        return PdfNumberValue.NEGATIVE_ZERO;
                    } else {
                        return PdfNumberValue.POSITIVE_ZERO;
                    }
                } else {
                    throw new IOException("Not a number: " + value);
                }
            }
        }
    }

    public abstract float toFloat();

    public abstract int toInt();

    public abstract long toLong();
}
