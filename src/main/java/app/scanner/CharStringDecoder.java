/*
 * Decodes a charstring byte array into a flat list of numbers and CharStringToken operators, and
 * expands subroutine calls inline by decoding the called subroutine into the same list. decode
 * walks the bytes, and readNumber and readOperator each turn one leading byte, plus any bytes
 * after it, into a list entry. getOperands reads back the run of numbers on top of the list. The
 * operand stack and the two stem counters are shared across the recursive subroutine calls, so
 * only the outermost call should pass reset true. Because operandStack starts null, the first call
 * must pass reset true.
 */
package app.scanner;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CharStringDecoder {
    /**
     * Running count of horizontal stem hints: each operator 1 or 18 adds half the numbers just
     * before it, so four numbers add two stems. It is used to size hint masks.
     */
    public int hstemCount = 0;
    /**
     * Running count of vertical stems, added at operators 3 and 23. At 19 and 20 it also counts
     * any numbers left before the mask as vertical stems.
     */
    public int vstemCount = 0;
    /**
     * Decoded output, shared by the outer call and every nested subroutine call.
     */
    public List<Object> operandStack = null;
    // subroutine calls may be nested at most 10 levels deep
    private static final int MAX_SUBR_DEPTH = 10;
    /**
     * Current nesting depth. It is raised before each recursive decode and lowered in a finally
     * block, so an exception thrown inside a subroutine still restores it.
     */
    private int subrDepth = 0;

    public CharStringDecoder(String psName, int code) {
        String.format(Locale.US, "%04x", code);
    }

    public CharStringDecoder(String psName, String tag) {
    }

    /**
     * Returns the list held in operandStack itself, so calls made without reset append to the
     * output of earlier calls.
     */
    public final List<Object> decode(byte[] input, byte[][] localSubrs, byte[][] globalSubrs, boolean reset) throws EOFException {
        if (reset) {
            this.hstemCount = 0;
            this.vstemCount = 0;
            this.operandStack = new ArrayList();
        }

        ByteReader reader = new ByteReader(input);
        // When there are no subroutines of a kind, its call byte (10 for globals, 29 for locals)
        // is decoded as a plain operator token instead.
        boolean hasGlobals = globalSubrs != null && globalSubrs.length > 0;
        boolean hasLocals = localSubrs != null && localSubrs.length > 0;

        while (reader.hasRemaining()) {
            int idx = reader.readPositiveByte();

            int bias;
            if (idx == 10 && hasGlobals) {
                // The subroutine number is the last number pushed, and it is popped so it does not
                // appear in the output. With 500 global subroutines the bias is 107, so the
                // operand -107 selects index 0 and 392 selects index 499.
                Integer bi = (Integer)this.operandStack.remove(this.operandStack.size() - 1);
                // the subroutine number is biased by an amount depending on the subroutine count
                bias = globalSubrs.length;
                if (bias < 1240) {
                    idx = bi + 107;
                } else if (bias < 33900) {
                    idx = bi + 1131;
                } else {
                    idx = bi + 32768;
                }

                // An out-of-range index, or a call beyond MAX_SUBR_DEPTH, is skipped without
                // error, and the popped number stays removed.
                if (idx < 0 || idx >= globalSubrs.length || this.subrDepth >= MAX_SUBR_DEPTH) {
                    continue;
                }

                this.subrDepth++;
                try {
                    // Passing reset false makes the subroutine append to the same stack and stem
                    // counts as its caller.
                    this.decode(globalSubrs[idx], localSubrs, globalSubrs, false);
                } finally {
                    this.subrDepth--;
                }
                List<Object> ref = this.operandStack;
                Object item = ref.get(ref.size() - 1);
                // a trailing operator 11 (return) is dropped after the subroutine call
                if (!(item instanceof CharStringToken) || ((CharStringToken) item).operator.codes[0] != 11) {
                    continue;
                }
            } else {
                // Any byte other than a usable local call becomes a plain entry: bytes 0-27 and
                // 29-31 become operators, and 28 and 32-255 become numbers.
                if (idx != 29 || !hasLocals) {
                    List ref;
                    if (idx >= 0 && idx <= 27) {
                        ref = this.operandStack;
                        ref.add(this.readOperator(idx, reader));
                    } else if (idx == 28) {
                        ref = this.operandStack;
                        ref.add(this.readNumber(idx, reader));
                    } else if (idx >= 29 && idx <= 31) {
                        ref = this.operandStack;
                        ref.add(this.readOperator(idx, reader));
                    } else {
                        if (idx < 32 || idx > 255) {
                            throw new IllegalArgumentException();
                        }

                        ref = this.operandStack;
                        ref.add(this.readNumber(idx, reader));
                    }
                    continue;
                }

                Integer bi = (Integer)this.operandStack.remove(this.operandStack.size() - 1);
                bias = localSubrs.length;
                if (bias < 1240) {
                    idx = bi + 107;
                } else if (bias < 33900) {
                    idx = bi + 1131;
                } else {
                    idx = bi + 32768;
                }

                if (idx < 0 || idx >= localSubrs.length || this.subrDepth >= MAX_SUBR_DEPTH) {
                    continue;
                }

                this.subrDepth++;
                try {
                    this.decode(localSubrs[idx], localSubrs, globalSubrs, false);
                } finally {
                    this.subrDepth--;
                }
                List<Object> ref = this.operandStack;
                Object item = ref.get(ref.size() - 1);
                if (!(item instanceof CharStringToken) || ((CharStringToken)item).operator.codes[0] != 11) {
                    continue;
                }
            }
            // Both call branches reach this point only when a return token ends the subroutine;
            // every other path continues the loop before it.
            List<Object> ref = this.operandStack;
            ref.remove(ref.size() - 1);
        }

        return this.operandStack;
    }

    /**
     * b0 is the byte already read, and only 28 and 247-255 consume more bytes from reader. For
     * example, 139 gives 0, 32 gives -107, 246 gives 107, 247 then 0 gives 108, 250 then 255 gives
     * 1131, 251 then 0 gives -108, and 254 then 255 gives -1131.
     */
    public final Number readNumber(int b0, ByteReader reader) throws EOFException {
        if (b0 == 28) {
            // Casting to short reads the 16 bits as signed, so 0xFFFF becomes -1.
            short i1 = (short)reader.readUnsignedShort();
            return (int) i1;
        } else {
            int b1;
            if (b0 >= 32 && b0 <= 246) {
                return b0 - 139;
            } else if (b0 >= 247 && b0 <= 250) {
                b1 = reader.readPositiveByte();
                return (b0 - 247) * 256 + b1 + 108;
            } else if (b0 >= 251 && b0 <= 254) {
                b1 = reader.readPositiveByte();
                return -(b0 - 251) * 256 - b1 - 108;
            } else if (b0 == 255) {
                short i1 = (short)reader.readUnsignedShort();
                int f1 = reader.readUnsignedShort();
                // This is 16.16 fixed point: the signed high half plus the low half divided by
                // 65536, so 1 and 32768 give 1.5.
                return i1 + (double)f1 / 65536.0D;
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Stems are counted before the token is built, from the numbers currently on top of the stack.
     * Operator 12 reads a second byte into its token.
     */
    public final CharStringToken readOperator(int b0, ByteReader reader) throws EOFException {
        if (b0 != 1 && b0 != 18) {
            if (b0 == 3 || b0 == 19 || b0 == 20 || b0 == 23) {
                this.vstemCount += this.getOperands().size() / 2;
            }
        } else {
            this.hstemCount += this.getOperands().size() / 2;
        }

        int c;
        if (b0 == 12) {
            c = reader.readPositiveByte();
            return new CharStringToken(b0, c);
        } else if (b0 != 19 && b0 != 20) {
            return new CharStringToken(b0);
        } else {
            // the mask holds one bit per stem hint
            c = this.hstemCount + this.vstemCount;
            // The byte count is the stem total rounded up to whole bytes. With 10 stems, d is 2,
            // so f holds the operator followed by two mask bytes.
            int d = c / 8;
            if (c % 8 > 0) {
                ++d;
            }

            int[] f = new int[d + 1];
            f[0] = b0;

            for(int i = 1; i < f.length; ++i) {
                f[i] = reader.readPositiveByte();
            }

            return new CharStringToken(f);
        }
    }

    /**
     * Walks down from the top of operandStack, stops at the first entry that is not a number, and
     * returns those numbers in the order they were pushed. A stack [3, token, 5, 7] gives [5, 7].
     * An empty stack, or one with a token on top, gives an empty list.
     */
    public final List<Number> getOperands() {
        List<Number> operands = new ArrayList();
        int i = this.operandStack.size() - 1;

        while(i > -1) {
            Object item = this.operandStack.get(i);
            if (!(item instanceof Number)) {
                return operands;
            }

            operands.add(0, (Number)item);
            --i;
        }

        return operands;
    }
}
