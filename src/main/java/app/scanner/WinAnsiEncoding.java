/*
 * Two-way table between 256 codes and chars, filled once by the static block: most codes map to
 * the char with the same value, and 42 codes are then registered with other chars. encode turns a
 * string into one byte per char through charToCode, and isMapped tells whether a char has a code.
 * Both tables are public and can still be changed through register.
 */
package app.scanner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Character table for the WinAnsi encoding.
 */
public final class WinAnsiEncoding
{
    /**
     * Indexed by code 0 to 255; a code never registered, such as 173, holds 0.
     */
    public static final int[] codeToChar = new int[256];
    /**
     * Maps each char to its code; when two codes register the same char, the later call wins.
     */
    public static final Map<Character, Integer> charToCode = new HashMap<>(256);

    public static void register(int code, char c)
    {
        codeToChar[code] = c;
        // A char already present gets the new code, while its old code still points at it in
        // codeToChar.
        charToCode.put(c, code);
    }

    public static boolean isMapped(char c)
    { 
    	return charToCode.containsKey(c);
    }
    
    public static byte[] encode(String s)
    { 
    	ByteArrayOutputStream byteArrayout=new ByteArrayOutputStream();
    	final char[] charArray = s.toCharArray();//先转换成字符数组，然后一一判断字符是否可用winansi编码
        for (char singlecharacter:charArray)
    	{
        	// The lookup works per UTF-16 char, so a character outside the BMP yields two unmapped
        	// halves and two 0 bytes.
        	Integer singleCode = charToCode.get(singlecharacter);
            // An unmapped char writes 0, the same byte char 0 gives, so the two cannot be told
            // apart afterwards.
            if (singleCode == null)
            {
                // 不能被编码
            	byteArrayout.write((byte) 0);
            }
            else
            {
            	// write keeps the low 8 bits, so codes 128 to 255 become the matching unsigned
            	// byte; 160 goes out as 0xA0.
            	byteArrayout.write((byte) (int)singleCode);
            }
    	}
    	
    	return byteArrayout.toByteArray();
    	
    }
    
    static
    {
        for (int i = 0; i < 256; ++i)
        {
            // The skipped codes, 24 to 31, 127 to 160 and 173, are either registered below or left
            // unmapped.
            if ((i > 23 && i < 32) || (i > 126 && i < 161) || i == 173)
            {
                // not mapped to itself
                continue;
            }
            register(i, (char) i);
        }
        register(24, '\u02D8');
        register(25, '\u02C7');
        register(26, '\u02C6');
        register(27, '\u02D9');
        register(28, '\u02DD');
        register(29, '\u02DB');
        register(30, '\u02DA');
        register(31, '\u02DC');
        // Codes 127 and 159 both register U+FFFD, so the later call leaves charToCode mapping it
        // to 159.
        register(127, '\uFFFD');
        register(128, '\u2022');
        register(129, '\u2020');
        register(130, '\u2021');
        register(131, '\u2026');
        register(132, '\u2014');
        register(133, '\u2013');
        register(134, '\u0192');
        register(135, '\u2044');
        register(136, '\u2039');
        register(137, '\u203A');
        register(138, '\u2212');
        register(139, '\u2030');
        register(140, '\u201E');
        register(141, '\u201C');
        register(142, '\u201D');
        register(143, '\u2018');
        register(144, '\u2019');
        register(145, '\u201A');
        register(146, '\u2122');
        register(147, '\uFB01');
        register(148, '\uFB02');
        register(149, '\u0141');
        register(150, '\u0152');
        register(151, '\u0160');
        register(152, '\u0178');
        register(153, '\u017D');
        register(154, '\u0131');
        register(155, '\u0142');
        register(156, '\u0153');
        register(157, '\u0161');
        register(158, '\u017E');
        register(159, '\uFFFD'); // unused
        register(160, '\u20AC');
    }
}
