/*
 * Base for single-byte character sets: forName picks a subclass by name and falls back to
 * iso_8859_1 for any unrecognised name, and subclasses supply per-char encode, decode and
 * transcode plus their tables. The string methods here apply those per-char operations position by
 * position, so output length always equals input length.
 */
package dictionary;

import java.io.Serializable;
import java.nio.charset.CharacterCodingException;
import java.util.Arrays;

public abstract class IsoCharSet implements Serializable {

    public static IsoCharSet forName(String charset) {
        return switch (charset) {
            case "ISO-8859-5" -> new iso_8859_5();
            case "ISO-8859-9" -> new iso_8859_9();
            case "ISO-8859-15" -> new iso_8859_15();
            default -> new iso_8859_1();
        };
    }

    public abstract byte[] getEncodingTable();

    public abstract byte[] getDecodingTable();

    /**
     * Builds a paged reverse table in which spec.charAt(i) is the char for position i, and each
     * high byte seen gets its own 256-slot block in map, assigned in order of first appearance. A
     * char 0x0141 at position 5 claims a block for high byte 1 and stores 133 in that block's slot
     * 0x41, because positions below 128 gain 128 and the others lose 128. U+FFFD entries are
     * skipped, and U+FFFD also marks unset slots.
     */
    static void buildTable(String spec, char[] map, char[] page) {
        char missing = '\ufffd';
        Arrays.fill(page, missing);
        Arrays.fill(map, missing);
        // page holds, per high byte, the start of its 256-entry block in map
        int cnt = 0;
        for (int i = 0; i < spec.length(); i++) {
            char ch = spec.charAt(i);
            if (ch != '\ufffd') {
                int idx = ch >> 8;
                if (page[idx] == '\ufffd') {
                    page[idx] = (char) cnt;
                    cnt += 256;
                }
                map[page[idx] + (ch & 255)] = (char) (i >= 128 ? i - 128 : i + 128);
            }
        }
    }

    /**
     * Any CharacterCodingException from encodeChar aborts the whole string; there is no
     * replacement byte.
     */
    public byte[] encode(String text) throws CharacterCodingException {
        int len = text.length();
        byte[] ba = new byte[len];
        for (int i = 0; i < len; i++)
            ba[i] = encodeChar(text.charAt(i));
        return ba;
    }

    public abstract byte encodeChar(char ch) throws CharacterCodingException;

    public abstract char decodeChar(byte index);

    /**
     * Only the first length bytes are decoded, so bytes may be a larger buffer.
     */
    public StringBuilder decodeBytes(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(decodeChar(bytes[i]));
        return sb;
    }

    public String transcode(String text) {
        // Null and empty input both give an empty string.
        if (text == null || text.isEmpty()) return "";
        StringBuilder s = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
            s.append(transcodeChar(text.charAt(i)));
        return s.toString();
    }

    public abstract char transcodeChar(char ch);

}
