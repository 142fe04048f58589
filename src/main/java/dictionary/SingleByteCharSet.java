/*
 * Builds a single-byte code page from the JDK charset of the given name. Every byte is decoded
 * once into spec, buildTable turns spec into the page and map reverse index, and the constructor
 * then derives the two fold tables. decodeChar is a plain string lookup, encodeChar goes through
 * page and map, and transcodeChar chains encode, both tables and decode.
 */
package dictionary;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.text.Normalizer;

/**
 * A one-byte charset whose tables are computed from the JDK charset of the same name.
 * The searches compare bytes as bkfrom[to[b]]: to folds to lower case, bkfrom strips accents.
 */
abstract class SingleByteCharSet extends IsoCharSet {
    // the chars of the signed bytes -128..127, in the order buildTable reads them
    private final String spec;
    private final char[] map, page = new char[256];
    private final byte[] to = new byte[256], bkfrom = new byte[256];

    SingleByteCharSet(String name) {
        byte[] bytes = new byte[256];
        for (int i = 0; i < 256; i++)
            bytes[i] = (byte) (i - 128);
        spec = new String(bytes, Charset.forName(name));
        // One 256-slot block of map for each distinct high byte among the decodable chars; bytes
        // that decode to U+FFFD add no block.
        map = new char[256 * (int) spec.chars().filter(c -> c != '\ufffd').map(c -> c >> 8).distinct().count()];
        buildTable(spec, map, page);
        // This loop must run after buildTable, because encodeOr calls encodeChar, which reads page
        // and map.
        for (int b = 0; b < 256; b++) {
            char ch = decodeChar((byte) b);
            to[b] = encodeOr(Character.toLowerCase(ch), b);
            bkfrom[b] = encodeOr(Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD).charAt(0), b);
        }
    }

    private byte encodeOr(char ch, int b) {
        try {
            return encodeChar(ch);
        } catch (CharacterCodingException e) {
            return (byte) b;
        }
    }

    @Override
    public byte[] getEncodingTable() {
        return to;
    }

    @Override
    public byte[] getDecodingTable() {
        return bkfrom;
    }

    @Override
    public byte encodeChar(char ch) throws CharacterCodingException {
        // page holds, for the high byte of ch, an offset into map, or U+FFFD when that block has
        // no encodable char; map holds the byte, or U+FFFD.
        char base = page[ch >> 8];
        if (base == '\ufffd' || map[base + (ch & 255)] == '\ufffd')
            throw new CharacterCodingException();
        return (byte) map[base + (ch & 255)];
    }

    @Override
    public char decodeChar(byte index) {
        return spec.charAt(index + 128);
    }

    @Override
    public char transcodeChar(char ch) {
        // the form the searches compare, or ch itself when the charset lacks it
        try {
            // Example in ISO-8859-1: 'É' encodes to 0xC9, to gives 0xE9 ('é'), bkfrom gives 0x65,
            // so the result is 'e'.
            return decodeChar(bkfrom[to[encodeChar(ch) & 255] & 255]);
        } catch (CharacterCodingException e) {
            return ch;
        }
    }
}
