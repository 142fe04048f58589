/*
 * Holds one language's incremental dictionary update, read once from a checksummed binary stream
 * by load: new words, text patches keyed by entry offset, and replacement directive, template and
 * redirect maps. load must run before the other methods; until it does, every array is empty,
 * every map is empty and every flag is false. New-word lookups, listings and queries hand the
 * newWords byte block to PosIndex, while applyPatch edits a caller's StringBuilder in place from a
 * compact opcode stream. Word ids for this block are offset by a fixed base, which getWord and
 * decodeWord subtract.
 */
package dictionary;

import android.database.MatrixCursor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DictionaryData {

    private final HashMap directives = new HashMap();
    /**
     * Read position inside the current patch buffer; applyPatch resets it to 0 on each call and
     * advances it as it consumes opcode and payload bytes.
     */
    transient int decodePosition;
    IsoCharSet charSet;
    String langCode;
    int timestamp;
    private boolean hasNewWords;
    private boolean hasPatches;
    private boolean hasChangedDirectives;
    private boolean hasChangedTemplates;
    private boolean hasChangedRedirects;
    private final HashMap templates = new HashMap();
    private final HashMap redirects = new HashMap();
    /**
     * patchIndices and patchOffsets are parallel: entry j applies to offset patchIndices[j], and
     * its opcodes start at patchOffsets[j] in patchData and end where the next entry starts or
     * patchData ends.
     */
    private int[] patchIndices = new int[0];
    private int[] patchOffsets = new int[0];
    private byte[] patchData = new byte[0];
    private byte[] newWords = new byte[0];
    /**
     * Words from the stream's word list; slot k holds the word whose id is the base plus k.
     */
    private String[] wordList = new String[0];

    DictionaryData(IsoCharSet charSet) {
        this.charSet = charSet;
    }

    /**
     * Finds the patch for this exact offset by binary search, so patchIndices must be ascending;
     * with no patches, no matching offset or an empty patch, sb is left unchanged.
     */
    public void applyPatch(int offset, StringBuilder sb) {
        if (!hasPatches) return;
        int n = Arrays.binarySearch(patchIndices, offset);
        if (n < 0) return;
        int start = patchOffsets[n];
        // The last entry runs to the end of patchData; load has checked that offsets never
        // decrease and stay within patchData, so the slice length is never negative.
        int end = (n + 1) < patchOffsets.length ? patchOffsets[n + 1] : patchData.length;
        byte[] buf = new byte[end - start];
        System.arraycopy(patchData, start, buf, 0, buf.length);
        if (buf.length == 0) return;
        decodePosition = 0;
        int cursor = 0;
        // Each op byte carries the opcode in its top two bits and 6 length bits below. Bytes
        // tagged 0xC0 are continuation bytes: each adds its 6 bits and then shifts the total left
        // by 6, and the first non-0xC0 byte supplies the last 6 bits and the opcode. Example: 0xC1
        // 0x45 gives (1 << 6) + 5 = 69 with opcode 0x40.
        while (decodePosition < buf.length) {
            byte op = (byte) (buf[decodePosition] & 0xC0);
            int length = 0;
            while (op == (byte) 0xC0) {
                length += (buf[decodePosition++] & 0x3f);
                length <<= 6;
                op = (byte) (buf[decodePosition] & 0xC0);
            }
            length += buf[decodePosition++] & 0x3f;
            // 0x00 deletes length chars at the cursor without moving it, 0x40 inserts length bytes
            // of UTF-8 text, and 0x80 moves the cursor forward by length chars.
            if (op == 0x00) {
                sb.delete(cursor, cursor + length);
            } else if (op == 0x40) {
                String s = new String(buf, decodePosition, length, StandardCharsets.UTF_8);
                sb.insert(cursor, s);
                // The cursor advances by the decoded char count rather than the byte count,
                // because the cursor indexes sb while decodePosition indexes buf.
                cursor += s.length();
                decodePosition += length;
            } else if (op == (byte) 0x80) {
                cursor += length;
            }
        }
    }

    /**
     * Returns null when no new words were loaded; otherwise the result comes from PosIndex. The
     * phrase is encoded with JetDictionary.charset here, whereas queryWords encodes with this
     * instance's charSet.
     */
    public MatchedWord findEntry(String phrase) throws CharacterCodingException {
        if (newWords.length == 0) return null;
        // new word ids start at 3997696
        return PosIndex.findMatch(
                JetDictionary.charset.encode(phrase),
                newWords,
                false,
                false,
                null,
                3997696,
                1,
                charSet,
                true
        );
    }

    /**
     * The maps are returned as the live fields, so a caller's changes alter this object.
     */
    public HashMap getDirectives() {
        return directives;
    }

    public HashMap getRedirects() {
        return redirects;
    }

    public HashMap getTemplates() {
        return templates;
    }

    /**
     * Maps a word id back to the word list; e.g. id 3997698 returns wordList[2]. Ids below the
     * base or past the end of the list throw ArrayIndexOutOfBoundsException.
     */
    public String getWord(int i) {
        return wordList[i - 3997696];
    }

    /**
     * Returns null rather than an empty array when no new words were loaded.
     */
    public String[] getNewWords() {
        if (newWords.length == 0) return null;
        List words = PosIndex.getAll(newWords, false, charSet);
        return (String[]) words.toArray(new String[0]);
    }

    public int getDirectiveCount() {
        return directives.size();
    }

    public int getRedirectCount() {
        return redirects.size();
    }

    public int getTemplateCount() {
        return templates.size();
    }

    public int getNewWordCount() {
        if (newWords.length == 0) return 0;
        return PosIndex.countEntries(newWords, false, charSet);
    }

    public int getPatchCount() {
        return patchIndices.length;
    }

    public int[] getPatchIndices() {
        return patchIndices;
    }

    /**
     * Lists only the sections load found, each with its count, e.g. "#new words=3 #patches=2";
     * without new words the text starts with a space, as in " #patches=2", and with no section at
     * all it is "nothing".
     */
    public String summarize() {
        final StringBuilder sb = new StringBuilder();
        if (hasNewWords) sb.append("#new words=").append(getNewWordCount());
        if (hasPatches) sb.append(" #patches=").append(getPatchCount());
        if (hasChangedDirectives) sb.append(" #changed_directives=").append(getDirectiveCount());
        if (hasChangedTemplates) sb.append(" #changed_templates=").append(getTemplateCount());
        if (hasChangedRedirects) sb.append(" #changed_redirects_template=").append(getRedirectCount());

        if (!hasNewWords && !hasPatches && !hasChangedDirectives && !hasChangedTemplates && !hasChangedRedirects)
            sb.append("nothing");

        return sb.toString();
    }

    /**
     * Converts a word id to an offset in newWords by subtracting the base, then decodes the entry
     * there using JetDictionary.charset.
     */
    public StringBuilder decodeWord(int position) {
        return new PosIndex(position - 3997696, newWords, false).getNext(newWords, false, JetDictionary.charset);
    }

    /**
     * Hands the encoded phrase and the cursor to PosIndex; returns without touching the cursor
     * when nothing was loaded, the phrase is null or empty, or charSet cannot encode it.
     */
    public void queryWords(MatrixCursor cursor, String phrase, int chars_to_skip) {
        if (newWords.length == 0) return;
        if (phrase == null || phrase.isEmpty()) return;
        byte[] bytes;
        try {
            bytes = charSet.encode(phrase);
        } catch (CharacterCodingException e) {
            return;
        }
        // The wildcard checks scan the encoded bytes, so '*' and '?' are found only if charSet
        // encodes them to their ASCII byte values.
        boolean use_wildcard = false;
        for (byte b : bytes) {
            if (b == (byte) '*') {
                use_wildcard = true;
                break;
            }
        }
        boolean include_wildcard = false;
        for (byte b : bytes) {
            if (b == (byte) '?') {
                include_wildcard = true;
                break;
            }
        }
        // Either wildcard character leads to findWildcardMatch with identical arguments; only a
        // phrase with neither character uses findMatch.
        if (use_wildcard) {
            PosIndex.findWildcardMatch(
                    bytes,
                    newWords,
                    false,
                    true,
                    cursor,
                    3997696,
                    chars_to_skip,
                    charSet
            );
        } else if (include_wildcard) {
            PosIndex.findWildcardMatch(
                    bytes,
                    newWords,
                    false,
                    true,
                    cursor,
                    3997696,
                    chars_to_skip,
                    charSet
            );
        } else {
            PosIndex.findMatch(
                    bytes,
                    newWords,
                    false,
                    true,
                    cursor,
                    3997696,
                    chars_to_skip,
                    charSet,
                    false
            );
        }
    }

    /**
     * Reads the stream in a fixed order: a 36-byte header of nine big-endian ints (begin tag,
     * version, timestamp, six section sizes), its 16-byte MD5, the language code, then each
     * section in turn. Any mismatch or short read throws IOException, so true is the only value
     * returned; try-with-resources closes the stream either way.
     */
    boolean load(InputStream in, int timestamp, String langCode) throws IOException, NoSuchAlgorithmException {
        try (BufferedInputStream b = new BufferedInputStream(in)) {
            DataInputStream inp = new DataInputStream(b);
            byte[] buf = new byte[36];
            inp.readFully(buf, 0, 36);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
            // The digest covers exactly the 36 header bytes, and it is checked before any header
            // field is interpreted.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteBuffer.array());
            byte[] digest = md.digest();
            byte[] digestBuf = new byte[16];
            inp.readFully(digestBuf, 0, 16);
            if (!Arrays.equals(digest, digestBuf)) {
                throw new IOException("invalid checksum found");
            }

            int i = byteBuffer.getInt();
            if (i != -996776165) {
                throw new IOException("invalid begin tag found: " + i);
            }
            i = byteBuffer.getInt();
            if (i != 4) {
                throw new IOException("invalid dataStreamVersion found: " + i);
            }
            int t = byteBuffer.getInt();
            // The timestamp and language code are stored before they are compared, so after a
            // mismatch exception the fields hold the stream's values.
            this.timestamp = t;
            if (t != timestamp) {
                throw new IOException("invalid timestamp found: " + t + ", expected: " + timestamp);
            }
            // The language code follows the digest in the stream rather than sitting in the header
            // buffer.
            String s = inp.readUTF();
            this.langCode = s;
            if (!s.equals(langCode)) {
                throw new IOException("invalid langcode found: " + s);
            }

            int newWordsSize = byteBuffer.getInt();
            int wordsHeaderSize = byteBuffer.getInt();
            int patchIndicesSize = byteBuffer.getInt();
            int directivesmapSize = byteBuffer.getInt();
            int templatesmapSize = byteBuffer.getInt();
            int redirectsmapSize = byteBuffer.getInt();

            newWords = readBytes(inp, newWordsSize);
            // For the word list and the patch and map sections, a zero or negative count skips the
            // section and leaves its flag false; a negative newWordsSize is rejected by readBytes
            // instead.
            if (wordsHeaderSize > 0) {
                List<String> words = new ArrayList<>();
                for (int j = 0; j < wordsHeaderSize; j++) {
                    String word = inp.readUTF();
                    // For "ru", chars 1072 to 1103 move down to 0 to 31 and chars 0 to 31 move up
                    // to 1072 to 1103, swapping the two ranges; e.g. 1075 becomes 3 and 3 becomes
                    // 1075.
                    if (this.langCode.equals("ru")) {
                        StringBuilder sb = new StringBuilder(word.length());
                        for (int y = 0, len = word.length(); y < len; y++) {
                            char ch = word.charAt(y);
                            if (ch >= 1072 && ch <= 1103) ch = (char) (ch - 1072);
                            else if (ch >= 0 && ch <= 31) ch = (char) (ch + 1072);
                            sb.append(ch);
                        }
                        words.add(sb.toString());
                    } else words.add(word);
                }
                wordList = words.toArray(new String[0]);
                hasNewWords = true;
            }
            if (patchIndicesSize > 0) {
                int patchdataSize = inp.readInt();
                // The byte count is computed in long, so a count whose product with 8 exceeds
                // Integer.MAX_VALUE is rejected instead of wrapping; e.g. 300,000,000 entries
                // would need 2,400,000,000 bytes.
                if ((long) patchIndicesSize * 8 > Integer.MAX_VALUE) {
                    throw new IOException("invalid patch count found: " + patchIndicesSize);
                }
                // Each entry is two ints: the target offset, then the start of its opcodes in
                // patchData.
                ByteBuffer entries = ByteBuffer.wrap(readBytes(inp, patchIndicesSize * 8));
                int[] indices = new int[patchIndicesSize];
                int[] offsets = new int[patchIndicesSize];
                for (int j = 0; j < patchIndicesSize; j++) {
                    indices[j] = entries.getInt();
                    offsets[j] = entries.getInt();
                }
                patchData = readBytes(inp, patchdataSize);
                // Offsets must be non-decreasing and within patchData, which applyPatch relies on
                // when it slices out one entry.
                int prev = 0;
                for (int offset : offsets) {
                    if (offset < prev || offset > patchData.length) {
                        throw new IOException("invalid patch offset found: " + offset);
                    }
                    prev = offset;
                }
                // The patch arrays replace the empty defaults only after every check has passed.
                patchIndices = indices;
                patchOffsets = offsets;
                hasPatches = true;
            }
            if (directivesmapSize > 0) {
                for (int j = 0; j < directivesmapSize; j++) {
                    String entry = inp.readUTF();
                    // Each directive splits at its first colon into key and value.
                    int n = entry.indexOf(":");
                    directives.put(entry.substring(0, n), entry.substring(n + 1));
                }
                hasChangedDirectives = true;
            }
            if (templatesmapSize > 0) {
                for (int j = 0; j < templatesmapSize; j++) {
                    String entry = inp.readUTF();
                    // The key runs through the first "}}", braces included; e.g. "{{a}}text" maps
                    // "{{a}}" to "text".
                    int n = entry.indexOf("}}");
                    templates.put(entry.substring(0, n + 2), entry.substring(n + 2));
                }
                hasChangedTemplates = true;
            }
            if (redirectsmapSize > 0) {
                for (int j = 0; j < redirectsmapSize; j++) {
                    String entry = inp.readUTF();
                    // Each redirect splits at its first pipe into key and value.
                    int n = entry.indexOf("|");
                    redirects.put(entry.substring(0, n), entry.substring(n + 1));
                }
                hasChangedRedirects = true;
            }
        }
        return true;
    }

    /**
     * Copies size bytes in 8 KiB chunks, so the buffer grows with the bytes actually read rather
     * than being allocated up front from the declared size; size 0 yields an empty array and a
     * premature end of stream throws EOFException.
     */
    private static byte[] readBytes(DataInputStream inp, int size) throws IOException {
        if (size < 0) throw new IOException("invalid size found: " + size);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int n = inp.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
