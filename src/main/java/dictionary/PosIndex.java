/*
 * Decodes and searches a packed word list whose first three bytes give the start of the entries,
 * followed by a header that alternates each sub-index's first entry number with the byte offset of
 * the sub-index after it. Each walker reads that header, then rebuilds words entry by entry into a
 * 128-byte buffer, either copying an absolute entry or keeping part of the previous word and
 * adding new bytes, and, when the utf flag is set, skips or decodes the position trailer after
 * each word. Searches by exact or prefix match, wildcard pattern or one edit, and lookups by entry
 * number or byte offset, compare bytes after passing them through the charset's encoding and
 * decoding tables. An instance is a cursor of entry number, entry offset and last absolute offset:
 * the position constructor places it, advance moves it, appendNext reads it, and Parcel and clone
 * copy it. countEntries and getAll share a class-wide buffer and print messages when headers or
 * word order disagree with the data.
 */
package dictionary;

import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// A sequential index starts with the 3-byte offset of its entries, followed by 3-byte sub-index headers.
// Each entry's head byte either has the high bit set (absolute entry, the low 7 bits being the word length)
// or holds in its low nibble the number of characters dropped from the previous word and in bits 4-6
// the number of new characters that follow.
public class PosIndex implements Parcelable, Cloneable {

    /**
     * Rebuilds a cursor by reading index, offset and lastAbsolute in the order writeToParcel
     * writes them.
     */
    public static final Creator<PosIndex> CREATOR = new Creator<PosIndex>() {
        @Override
        public PosIndex createFromParcel(Parcel parcel) {
            return new PosIndex(parcel);
        }

        @Override
        public PosIndex[] newArray(int i) {
            return new PosIndex[i];
        }
    };

    /**
     * Class-wide 128-byte word buffer written by countEntries and getAll; the other decoders
     * declare a local buffer of the same name and size, which hides this one.
     */
    private static final byte[] scratch = new byte[128];

    /**
     * Entry number the cursor points at, counted from 0 across all sub-indexes; advance increments
     * it.
     */
    public int index;
    /**
     * Byte offset of the current entry's head byte within the sequential index.
     */
    public int offset;
    /**
     * Byte offset of the nearest absolute entry at or before offset; appendNext rewinds to it
     * because a relative entry only stores its difference to the previous word.
     */
    private int lastAbsolute;

    /**
     * Appends the word whose head byte sits at byte offset pos, and does nothing for -1. An
     * absolute entry is decoded in place. Otherwise the header is scanned for the sub-index
     * holding pos, and its entries are walked twice: first only tracking lengths until pos is met,
     * then again from the last absolute entry while copying bytes into the local buffer.
     */
    public static void appendFrom(final StringBuilder caller, final int pos,
                                  final byte[] sequentialIndex, final boolean utf, IsoCharSet isoCharSet) {
        if (pos == -1) return;
        int iat = pos;
        if ((sequentialIndex[iat] & ~0x7F) != 0) {
            // XOR with 0xFFFFFF80 clears the sign-extended high bits of the byte: head 0x85 reads
            // as 0xFFFFFF85 and gives a length of 5.
            int len = sequentialIndex[iat] ^ 0xFFFFFF80;
            iat++;
            caller.ensureCapacity(caller.length() + len);
            while (len-- > 0) caller.append(isoCharSet.decodeChar(sequentialIndex[iat++]));
            return;
        }

        byte[] scratch = new byte[128];
        int word_length = 0;
        // Big-endian offset of the first entry, which is also the end of the header; bytes 0x00
        // 0x01 0x0C give 268.
        final int dataStart = ((sequentialIndex[0] & 0xFF) << 8 | sequentialIndex[1] & 0xFF) << 8 | sequentialIndex[2] & 0xFF;
        int start = dataStart;
        int end;
        int iti = 3;
        do {
            iti += 3; // skips the first entry number of the sub-index
            if (iti < dataStart) {
                // Offset where the next sub-index begins; a pos at or past it lies in a later
                // sub-index, so the walk moves there without decoding this one.
                end = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
                end = end << 8 | sequentialIndex[iti++] & 0xFF;
                if (pos >= end) {
                    start = end;
                    continue;
                }
            } else end = sequentialIndex.length;
            // matched is 0 during the first pass, when no bytes are copied, and 1 during the
            // replay from the last absolute entry.
            int matched = 0;
            int lastAbsoluteStart = 0;
            while (start < end) {
                int next = start + 1;
                byte head = sequentialIndex[start];

                if ((head & ~0x7F) != 0) {
                    if (matched == 1)
                        System.arraycopy(sequentialIndex, next, scratch, 0, head ^ 0xFFFFFF80);
                    word_length = head ^ 0xFFFFFF80;
                    next += word_length;
                    lastAbsoluteStart = start;
                }
                else {
                    // A relative head keeps a prefix of the previous word and appends new bytes:
                    // with a previous length of 6 and head 0x32, 6 - 2 = 4 bytes are kept and 3
                    // are added, giving 7.
                    int overlappingPart = word_length - (head & 0x0f);
                    int newPart = (head & 0x70) >>> 4;
                    if (matched == 1)
                        System.arraycopy(sequentialIndex, next, scratch, overlappingPart, newPart);
                    word_length = overlappingPart + newPart;
                    next += newPart;
                }

                // Only an exact head offset matches; if pos falls inside an entry or past the
                // data, nothing is appended.
                if (pos == start) {
                    if (matched == 0) {
                        // rebuilds the word from the last absolute entry
                        matched = 1;
                        start = lastAbsoluteStart;
                        continue;
                    }
                    caller.ensureCapacity(caller.length() + word_length);
                    for (int i = 0; i < word_length; i++)
                        caller.append(isoCharSet.decodeChar(scratch[i]));
                    return;
                }

                // Steps over the position trailer. A clear high bit means one byte, a top bit pair
                // of 10 means three bytes, and otherwise the low nibble counts 3-byte values after
                // the lead byte, so 0xC2 takes 7 bytes.
                if (utf) {
                    if ((sequentialIndex[next] & 0x80) == 0)
                        next += 1;
                    else if ((sequentialIndex[next] & ((byte) 0xC0)) == (byte) 0x80)
                        next += 3;
                    else next += (sequentialIndex[next] & 0x0F) * 3 + 1;
                }
                start = next;
            }
        } while (iti < dataStart);
    }

    /**
     * Walks the entries in order and returns how many there are, or 0 for an empty array. Along
     * the way it rebuilds each word into the shared buffer. It prints a message when a header's
     * first entry number disagrees with the running count, or when a word sorts below its
     * predecessor.
     */
    public static int countEntries(final byte[] sequentialIndex, final boolean utf, IsoCharSet isoCharSet) {
        if(sequentialIndex.length == 0) return 0; // empty entry
        byte[] to = isoCharSet.getEncodingTable();
        byte[] bkfrom = isoCharSet.getDecodingTable();
        byte[] previous = new byte[128];
        final int dataStart = ((sequentialIndex[0] & 0xFF) << 8 | sequentialIndex[1] & 0xFF) << 8 | sequentialIndex[2] & 0xFF;
        int entries = 0;
        int length = 0;
        int previousLength = 0;
        int start = dataStart;
        int end;
        int iti = 3;
        do {
            int subHead = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
            subHead = subHead << 8 | sequentialIndex[iti++] & 0xFF;
            if (iti < dataStart) {
                end = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
                end = end << 8 | sequentialIndex[iti++] & 0xFF;
            } else end = sequentialIndex.length;

            // Each header should hold the number of entries seen before its sub-index; a mismatch
            // is only printed, and counting goes on.
            if(subHead != entries) System.out.println("wrong pos:"+subHead);

            while (start < end) {
                byte head = sequentialIndex[start++];
                entries++;

                if ((head & ~0x7F) != 0) {
                    length = head ^ 0xFFFFFF80;
                    System.arraycopy(sequentialIndex, start, scratch, 0, length);
                    start += length;
                } else {
                    int overlappingPart = length - (head & 0x0f);
                    int newPart = (head & 0x70) >>> 4;
                    System.arraycopy(sequentialIndex, start, scratch, overlappingPart, newPart);
                    start += newPart;

                    length = overlappingPart + newPart;
                }

                if (utf) {
                    if ((sequentialIndex[start] & 0x80) == 0)
                        start += 1;
                    else if ((sequentialIndex[start] & ((byte) 0xC0)) == (byte) 0x80)
                        start += 3;
                    else start += (sequentialIndex[start] & 0x0F) * 3 + 1;
                }

                // Compares this word with the previous one after mapping both through the decoding
                // and then the encoding table; entry number 0 has no predecessor and is not
                // compared.
                if(subHead > 0) {
                    int k = 0;
                    while ( k < length && k < previousLength) {
                        if (to[bkfrom[scratch[k]&0x00FF]&0x00FF] != to[bkfrom[previous[k]&0x00FF]&0x00FF]) {
                            break;
                        }
                        k++;
                    }
                    // Only a first differing byte that is smaller triggers the message, so a word
                    // that is a prefix of the one before it, or the reverse, passes silently.
                    if((k < length && k < previousLength) && (to[bkfrom[scratch[k]&0x00FF]&0x00FF]&0xFF) < (to[bkfrom[previous[k]&0x00FF]&0x00FF]&0xFF)) {
                        System.out.println("monotonicity error at pos:" + subHead);
                    }
                }
                // previous keeps a copy because the next relative entry overwrites scratch in
                // place.
                System.arraycopy(scratch, 0, previous, 0, length);

                subHead++;
                previousLength = length;
            }
        } while (iti < dataStart);
        return entries;
    }

    /**
     * Lists the words within one edit of the pattern: one byte inserted, dropped or replaced, or
     * none. Matches are joined with '|' into the returned builder and, when a cursor is given,
     * added as rows. The search stops after maxRows matches, and an empty pattern returns null.
     */
    static StringBuilder findMatches(final byte[] matched_utf8, final byte[] entry, final boolean utf,
                                     final MatrixCursor matrixCursor, final int externalIndexOffset, final int maxRows,
                                     IsoCharSet isoCharSet) {
        byte matched_bk[];
        int length = matched_utf8.length;
        if (length == 0) return null;
        byte[] scratch = new byte[128];
        StringBuilder toReturn = new StringBuilder();
        byte[] to = isoCharSet.getEncodingTable();
        byte[] bkfrom = isoCharSet.getDecodingTable();
        // Normalizes the pattern in place through the encoding and then the decoding table, which
        // changes the caller's array; entry bytes get the same mapping before each comparison.
        for (int i = 0; i < matched_utf8.length; i++)
            matched_utf8[i] = bkfrom[to[matched_utf8[i] & 0x00FF] & 0x00FF];
        matched_bk = matched_utf8;

        final int start = ((entry[0] & 0xFF) << 8 | entry[1] & 0xFF) << 8 | entry[2] & 0xFF;
        int word_start = start;
        int word_end;
        int entry_length = 0;
        int entry_match_counter = 0;
        int iti = 3;
        do {
            int subHead = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
            subHead = subHead << 8 | entry[iti++] & 0xFF;
            if (iti < start) {
                word_end = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
                word_end = word_end << 8 | entry[iti++] & 0xFF;
            } else word_end = entry.length;

            // Skips a whole sub-index when the first byte of its first word differs from the
            // pattern's, unless the normalized pattern starts with '?'.
            if ((matched_bk[0] != (byte) '?') && (bkfrom[to[entry[word_start + 1] & 0x00FF] & 0x00FF] != matched_bk[0])) {
                word_start = word_end;
                continue;
            }

            int position = -1;
            int entry_match_current = 0;
            while (word_start < word_end) {
                int word_stop = word_start + 1;
                byte new_entry_length = entry[word_start];

                if ((new_entry_length & ~0x7F) != 0) {
                    entry_length = new_entry_length ^ 0xFFFFFF80;
                    System.arraycopy(entry, word_stop, scratch, 0, entry_length);
                    word_stop += entry_length;
                    // An absolute entry shares nothing with the previous word, so the matched
                    // prefix restarts at 0.
                    entry_match_current = 0;
                } else {
                    int overlappingPart = entry_length - (new_entry_length & 0x0f);
                    int newPart = (new_entry_length & 0x70) >>> 4;
                    System.arraycopy(entry, word_stop, scratch, overlappingPart, newPart);
                    word_stop += newPart;
                    entry_length = overlappingPart + newPart;
                    // Bytes before overlappingPart are unchanged from the previous word, so the
                    // matched prefix still holds up to there: a prefix of 5 with 3 kept bytes
                    // drops to 3.
                    if (entry_match_current > overlappingPart) entry_match_current = overlappingPart;
                }

                if (utf) {
                    byte posHead = entry[word_stop];
                    if ((posHead & 0x80) == 0) {
                        // A one-byte trailer is a delta on the previous position, which starts at
                        // -1: 0x05 after -1 gives 4.
                        position += posHead & 0x7F;
                        word_stop += 1;
                    } else if ((posHead & 0xC0) == 0x80) {
                        // A top bit pair of 10 holds an absolute position in the low 6 bits plus
                        // two more bytes: 0x83 0x01 0x02 gives 0x030102.
                        position = ((posHead & 0x3F) << 8 | entry[word_stop + 1] & 0xFF) << 8 | entry[word_stop + 2] & 0xFF;
                        word_stop += 3;
                    } else {
                        // Otherwise the low nibble counts 3-byte positions after the lead byte,
                        // and only the first of them is used.
                        word_stop += 1;
                        position = ((entry[word_stop] & 0x3F) << 8 | entry[word_stop + 1] & 0xFF) << 8 | entry[word_stop + 2] & 0xFF;
                        word_stop += (posHead & 0x0F) * 3;
                    }
                } else position = subHead;

                // Extends the shared prefix between the rebuilt word and the pattern.
                while (entry_match_current < length && entry_match_current < entry_length
                        && bkfrom[to[scratch[entry_match_current] & 0x00FF] & 0x00FF] == matched_bk[entry_match_current])
                    entry_match_current++;

                // accepts one inserted, missing or substituted character
                boolean matches;
                // Past the shared prefix, the rest is compared shifted by one byte. For pattern
                // 'cat' and word 'cart', the prefix is 2 and scratch[3] equals pattern[2], so the
                // extra 'r' is accepted.
                if (entry_length != length) {
                    if (entry_length == (length + 1)) {
                        int i;
                        for (i = entry_match_current; i < length; i++)
                            if (bkfrom[to[scratch[i + 1] & 0x00FF] & 0x00FF] != matched_bk[i])
                                break;
                        matches = i == length;
                    } else if (entry_length == (length - 1)) {
                        int i;
                        for (i = entry_match_current; i < entry_length; i++)
                            if (bkfrom[to[scratch[i] & 0x00FF] & 0x00FF] != matched_bk[i + 1])
                                break;
                        matches = i == entry_length;
                    } else matches = false;
                } else {
                    int i;
                    // Same length: the first differing byte counts as replaced, and the rest must
                    // agree. An exact match starts i at length + 1, which also passes.
                    for (i = entry_match_current + 1; i < length; i++)
                        if (bkfrom[to[scratch[i] & 0x00FF] & 0x00FF] != matched_bk[i])
                            break;
                    matches = i >= entry_length;
                }

                if (matches) {
                    StringBuilder word = isoCharSet.decodeBytes(scratch, entry_length);
                    if(toReturn.length()>0) toReturn.append('|');
                    toReturn = toReturn.append(word);
                    // Row columns are the position, the word, the position shifted by
                    // externalIndexOffset, and the constant "_-1"; without utf the position is the
                    // entry number.
                    if(matrixCursor!=null) matrixCursor.addRow(new String[]{String.valueOf(position), word.toString(), String.valueOf(position + externalIndexOffset), "_-1"});
                    // The counter runs across sub-indexes, so a maxRows of 0 or 1 stops at the
                    // first match.
                    if (++entry_match_counter >= maxRows)
                        return toReturn;
                }

                subHead++;
                word_start = word_stop;
            }
        } while (iti < start);
        return toReturn;
    }

    /**
     * Finds words matching a pattern with '*' and '?', returns the first as a MatchedWord, and
     * adds each match up to maxRows as a cursor row. Bytes before the first '*' are checked here
     * entry by entry, and the rest by matchesWildcard; anyfix lets a word run past the end of the
     * pattern. Returns null for an empty pattern or when nothing matches.
     */
    static MatchedWord findWildcardMatch(final byte[] matched_utf8, final byte[] entry, final boolean utf,
                                         final boolean anyfix, MatrixCursor matrixCursor, final int externalIndexOffset, int maxRows,
                                         IsoCharSet isoCharSet) {
        final int length = matched_utf8.length;
        if (length == 0) return null;
        final byte[] scratch = new byte[128];
        byte[] to = isoCharSet.getEncodingTable();
        byte[] from = isoCharSet.getDecodingTable();
        // As in findMatches, the pattern is normalized in place.
        for (int i = 0; i < matched_utf8.length; i++)
            matched_utf8[i] = from[to[matched_utf8[i] & 0x00FF] & 0x00FF];

        // posStar ends at the first '*', or at the pattern length when there is none.
        int posStar = 0;
        while(posStar<length) if(matched_utf8[posStar]=='*') break; else posStar++;

        final int start = ((entry[0] & 0xFF) << 8 | entry[1] & 0xFF) << 8 | entry[2] & 0xFF;
        MatchedWord toReturn = null;
        int word_start = start;
        int word_end;
        int entry_length = 0;
        int iti = 3;
        do {
            int subHead = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
            subHead = subHead << 8 | entry[iti++] & 0xFF;
            if (iti < start) {
                word_end = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
                word_end = word_end << 8 | entry[iti++] & 0xFF;
            } else word_end = entry.length;
            int position = -1;
            int absoluteStart = 0;
            int currentStartOffset = 0;

            while (word_start < word_end) {
                int word_stop = word_start + 1;
                byte new_word_length = entry[word_start];

                if ((new_word_length & ~0x7F) != 0) {
                    entry_length = new_word_length ^ 0xFFFFFF80;
                    System.arraycopy(entry, word_stop, scratch, 0, entry_length);
                    word_stop += entry_length;
                    // absoluteStart holds the offset of the absolute entry the current word is
                    // built from; it goes into the MatchedWord.
                    absoluteStart = word_start;
                } else {
                    int overlappingPart = entry_length - (new_word_length & 0x0f);
                    int newPart = (new_word_length & 0x70) >>> 4;
                    System.arraycopy(entry, word_stop, scratch, overlappingPart, newPart);
                    word_stop += newPart;
                    entry_length = overlappingPart + newPart;
                }

                if (utf) {
                    byte posHead = entry[word_stop];
                    if ((posHead & 0x80) == 0) {
                        position += posHead & 0x7F;
                        word_stop += 1;
                        // currentStartOffset is nonzero only when the trailer lists several
                        // positions, and then it points at the trailer's lead byte.
                        currentStartOffset = 0;
                    } else if ((posHead & 0xC0) != 0x80) {
                        // several positions: their count is in the low nibble, 3 bytes each follow
                        currentStartOffset = word_stop;
                        position = ((entry[word_stop + 1] & 0x3F) << 8 | entry[word_stop + 2] & 0xFF) << 8 | entry[word_stop + 3] & 0xFF;
                        word_stop += 1 + (posHead & 0x0F) * 3;
                    } else {
                        position = ((posHead & 0x3F) << 8 | entry[word_stop + 1] & 0xFF) << 8 | entry[word_stop + 2] & 0xFF;
                        word_stop += 3;
                        currentStartOffset = 0;
                    }
                } else position = subHead;

                int entry_match_current = 0;
                boolean prefixMatches = true;
                // Checks the bytes before the first star, with '?' accepting any byte. It stops
                // early for a shorter word, and matchesWildcard then starts at that word position.
                while (entry_match_current < entry_length && entry_match_current < posStar) {
                    byte character = matched_utf8[entry_match_current];
                    if (character != from[to[scratch[entry_match_current] & 0x00FF] & 0x00FF] && character != '?') {
                        prefixMatches = false;
                        break;
                    }
                    entry_match_current++;
                }

                if (prefixMatches) {
                    if(matchesWildcard(entry_match_current, matched_utf8, length, scratch, entry_length, anyfix, to, from)) {

                        StringBuilder word = isoCharSet.decodeBytes(scratch, entry_length);
                        if (matrixCursor != null) {
                            matrixCursor.addRow(new String[]{String.valueOf(position), word.toString(), String.valueOf(position + externalIndexOffset), "_-1"});
                        }
                        // Only the first match becomes the result. It gets the entry number plus
                        // externalIndexOffset, the entry and absolute-entry offsets and the word.
                        // With utf it also gets the positions: each value of a multi-position
                        // trailer, or else the single decoded position.
                        if (toReturn == null)
                            if (!utf)
                                toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word);
                            else if(currentStartOffset != 0){
                                int offset = currentStartOffset;
                                int number = entry[offset]&0x0F;
                                offset++;
                                int[] subset=new int[number];
                                for(int i=0; i<number;i++) {
                                    subset[i] = ((entry[offset] & 0x3F) << 8 | entry[offset + 1] & 0xFF) << 8 | (entry[offset + 2] & 0xFF);
                                    offset += 3;
                                }
                                toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word, subset);
                            } else toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word, new int[]{position});
                        // maxRows counts down per match, so a value of 1 or less returns after the
                        // first.
                        if (--maxRows <= 0)
                            return toReturn;
                    }
                }

                subHead++;
                word_start = word_stop;
            }
        } while (iti < start);
        return toReturn;
    }

    /**
     * Exact search, or prefix search with anyfix, that returns the first match as a MatchedWord
     * and lists up to maxRows matches as cursor rows. It rejects sub-indexes on their first word's
     * leading bytes. It then compares only the bytes a relative entry adds, and uses how much of
     * the pattern the previous word matched to skip words or stop early.
     */
    static MatchedWord findMatch(final byte[] matched_utf8, final byte[] entry, final boolean utf8,
                                         final boolean anyfix, MatrixCursor matrixCursor, final int externalIndexOffset, int maxRows,
                                         IsoCharSet isoCharSet, boolean searchOld) {
        final int length = matched_utf8.length;
        if (length == 0) return null;
        final byte[] scratch = new byte[128];
        // matchYomi is set when the raw pattern contains ':'; it turns the early stop on the third
        // byte into a skip of that one sub-index.
        boolean matchYomi = false;
        for(int i=0; i<matched_utf8.length;i++)
            if(matched_utf8[i]==(byte)':') {
                matchYomi = true;
                break;
            }
        byte[] to = isoCharSet.getEncodingTable();
        byte[] bkfrom = isoCharSet.getDecodingTable();
        // Unlike the other searches, the pattern only goes through the encoding table here; each
        // comparison applies the decoding table where it is needed.
        for (int i = 0; i < matched_utf8.length; i++)
            matched_utf8[i] = to[matched_utf8[i] & 0xFF];
        boolean noPureAscii = false;
        // noPureAscii is set when the decoding table changes some encoded pattern byte. exclude
        // then marks those positions, which are compared on the encoded byte alone instead of
        // after decoding.
        for(byte b : matched_utf8) noPureAscii=noPureAscii || (b!=bkfrom[b&0xFF]);
        boolean exclude[] = new boolean[length];
        if(noPureAscii) for(int i=0; i<length; i++) exclude[i]=matched_utf8[i]!=bkfrom[matched_utf8[i]&0xFF];

        final int start = ((entry[0] & 0xFF) << 8 | entry[1] & 0xFF) << 8 | entry[2] & 0xFF;
        MatchedWord toReturn = null;
        int word_start = start;
        int word_end;
        int entry_length = 0;
        int iti = 3;
        do {
            int subHead = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
            subHead = subHead << 8 | entry[iti++] & 0xFF;
            if (iti < start) {
                word_end = (entry[iti++] & 0xFF) << 8 | entry[iti++] & 0xFF;
                word_end = word_end << 8 | entry[iti++] & 0xFF;
            } else word_end = entry.length;

            // rejects the whole sub-index on the leading characters of its first word
            int firstLength = entry[word_start] ^ 0xFFFFFF80;
            byte first = entry[word_start + 1];
            // Both sides end up as the decoding of an encoded byte. A sub-index's first entry is
            // read as absolute, so the byte after its head is its first character; a mismatch
            // skips to the next sub-index.
            if (bkfrom[to[first & 0x00FF] & 0x00FF] != bkfrom[matched_utf8[0] & 0xFF]) {
                word_start = word_end;
                continue;
            }
            if (firstLength > 1 && length > 1) {
                byte second = entry[word_start + 2];
                if (bkfrom[to[second & 0x00FF] & 0x00FF] != bkfrom[matched_utf8[1] & 0xFF]) {
                    word_start = word_end;
                    continue;
                }
                // When the next sub-index's first word starts with the same two bytes, the third
                // bytes of the two first words decide which sub-index can hold the pattern.
                if (firstLength > 2 && length > 2 && word_end != entry.length && (entry[word_end] ^ 0xFFFFFF80) > 1
                        && bkfrom[to[first & 0x00FF] & 0x00FF] == bkfrom[to[entry[word_end + 1] & 0x00FF] & 0x00FF]
                        && bkfrom[to[second & 0x00FF] & 0x00FF] == bkfrom[to[entry[word_end + 2] & 0x00FF] & 0x00FF]) {
                    int third = bkfrom[to[entry[word_start + 3] & 0x00FF] & 0x00FF] & 0xFF;
                    int matchedThird = bkfrom[matched_utf8[2] & 0xFF] & 0xFF;
                    // This sub-index already starts above the pattern's third byte. The scan ends
                    // with the results gathered so far, or, when matchYomi is set, only this
                    // sub-index is skipped.
                    if (third > matchedThird) {
                        if (matchYomi) { word_start = word_end; continue; }
                        return toReturn;
                    }
                    // The next sub-index's first word has a third character smaller than the
                    // pattern's, so this sub-index is skipped in favour of later ones.
                    if ((bkfrom[to[entry[word_end + 3] & 0x00FF] & 0x00FF] & 0xFF) < matchedThird) {
                        word_start = word_end;
                        continue;
                    }
                }
            }

            int position = -1;
            int matchedSoFar = 0;
            boolean found = false;
            int absoluteStart = 0;
            int currentStartOffset = 0;
            while (word_start < word_end) {
                int word_stop = word_start + 1;
                byte new_word_length = entry[word_start];
                int next;
                int matchIndex;

                if ((new_word_length & ~0x7F) != 0) {
                    entry_length = new_word_length ^ 0xFFFFFF80;
                    next = word_stop + entry_length;
                    absoluteStart = word_start;
                    // An absolute entry restarts comparison at byte 0 and clears the count of
                    // matched pattern bytes.
                    matchIndex = 0;
                    matchedSoFar = 0;
                } else {
                    // matchIndex starts at the number of bytes kept from the previous word; the
                    // scratch bytes below it were filled while earlier words were compared.
                    matchIndex = entry_length - (new_word_length & 0x0f);
                    int newPart = (new_word_length & 0x70) >>> 4;
                    next = word_stop + newPart;
                    entry_length = matchIndex + newPart;
                }

                if (utf8) {
                    byte posHead = entry[next];
                    if ((posHead & 0x80) == 0) {
                        position += posHead & 0x7F;
                        next += 1;
                        currentStartOffset = 0;
                    } else if ((posHead & 0xC0) != 0x80) {
                        // several positions: their count is in the low nibble, 3 bytes each follow
                        currentStartOffset = next;
                        position = ((entry[next + 1] & 0x3F) << 8 | entry[next + 2] & 0xFF) << 8 | entry[next + 3] & 0xFF;
                        next += 1 + (posHead & 0x0F) * 3;
                    } else {
                        position = ((posHead & 0x3F) << 8 | entry[next + 1] & 0xFF) << 8 | entry[next + 2] & 0xFF;
                        next += 3;
                        currentStartOffset = 0;
                    }
                } else position = subHead;

                // matchedSoFar is how many pattern bytes the previous word matched. For pattern
                // 'cat' after 'cab' (2 matched), a word keeping 3 bytes repeats the mismatch and
                // is skipped uncompared, and one keeping 2 is compared. One keeping 1 byte is
                // skipped unless its new byte equals the pattern's second. Once a match is found,
                // every word is compared.
                if (matchIndex != matchedSoFar && !found
                        && (matchIndex >= matchedSoFar || bkfrom[to[entry[word_stop] & 0x00FF] & 0x00FF] != bkfrom[matched_utf8[matchIndex] & 0xFF])) {
                    // the shared prefix ends inside the matched part: the rest of this sub-index can't match
                    if (matchIndex < matchedSoFar) {
                        word_start = word_end;
                        break;
                    }
                } else {
                    // searchOld compares encoded bytes only, the pure case compares decoded bytes,
                    // and the mixed case picks per position from exclude; each mode copies the
                    // matched bytes into scratch.
                    if (searchOld) {
                        while (matchIndex < length && matchIndex < entry_length) {
                            byte character = entry[word_stop];
                            if (to[character & 0x00FF] != matched_utf8[matchIndex]) break;
                            scratch[matchIndex] = character;
                            matchIndex++;
                            word_stop++;
                        }
                    } else if (!noPureAscii) {
                        while (matchIndex < length && matchIndex < entry_length) {
                            byte character = entry[word_stop];
                            if (bkfrom[to[character & 0x00FF] & 0x00FF] != matched_utf8[matchIndex]) break;
                            scratch[matchIndex] = character;
                            matchIndex++;
                            word_stop++;
                        }
                    } else {
                        for (; matchIndex < length && matchIndex < entry_length
                                && (exclude[matchIndex] ? to[entry[word_stop] & 0x00FF] : bkfrom[to[entry[word_stop] & 0x00FF] & 0x00FF]) == matched_utf8[matchIndex];
                             matchIndex++, word_stop++) {
                            scratch[matchIndex] = entry[word_stop];
                        }
                    }

                    // All pattern bytes matched. Without anyfix the word must have the pattern's
                    // length; with anyfix longer words count too, and their remaining bytes are
                    // copied before decoding. So 'cat' matches 'cats' only with anyfix.
                    if (matchIndex >= length && (anyfix || entry_length == length)) {
                        if (anyfix && matchIndex < entry_length)
                            System.arraycopy(entry, word_stop, scratch, matchIndex, entry_length - matchIndex);
                        StringBuilder word = isoCharSet.decodeBytes(scratch, entry_length);
                        if (matrixCursor != null) {
                            matrixCursor.addRow(new String[]{String.valueOf(position), word.toString(), String.valueOf(position + externalIndexOffset), "_-1"});
                        }
                        matchedSoFar = matchIndex;
                        if (toReturn == null)
                            if (!utf8)
                                toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word);
                            else if(currentStartOffset != 0){
                                int offset = currentStartOffset;
                                int number = entry[offset]&0x0F;
                                offset++;
                                int[] subset=new int[number];
                                for(int i=0; i<number;i++) {
                                    subset[i] = ((entry[offset] & 0x3F) << 8 | entry[offset + 1] & 0xFF) << 8 | (entry[offset + 2] & 0xFF);
                                    offset += 3;
                                }
                                toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word, subset);
                            } else toReturn = new MatchedWord(subHead + externalIndexOffset, word_start, absoluteStart, word, new int[]{position});
                        // maxRows counts down, and the result is returned once it reaches 0.
                        if (--maxRows <= 0) return toReturn;
                        found = true;
                    } else {
                        matchedSoFar = matchIndex;
                        // After a match, the first word that fails ends the search, since in
                        // sorted order the matches form one run.
                        if (found) return toReturn;
                    }
                }

                subHead++;
                word_start = next;
            }
        } while (iti < start);
        return toReturn;
    }

    /**
     * Returns the word with entry number matched_position, or null when that number is negative or
     * never reached. The header is scanned to the sub-index whose first entry number is the
     * largest not above the target. Its entries are then walked twice: first counting, then
     * replaying from the last absolute entry while copying bytes.
     */
    public static StringBuilder getString(final int matched_position,final byte[] sequentialIndex, final boolean utf8, IsoCharSet isoCharSet) {
        if (matched_position < 0)
            return null;
        final byte[] scratch = new byte[128];
        final int dataStart = ((sequentialIndex[0] & 0xFF) << 8 | sequentialIndex[1] & 0xFF) << 8 | sequentialIndex[2] & 0xFF;
        int subHead = ((sequentialIndex[3] & 0xFF) << 8 | sequentialIndex[4] & 0xFF) << 8 | sequentialIndex[5] & 0xFF;
        int iti = 6;
        int length = 0;
        int start = dataStart;

        // The last sub-index is reached when iti equals dataStart, and its data runs to the end of
        // the array.
        while (iti <= dataStart) {
            int end;
            if (iti < dataStart) {
                end = ((sequentialIndex[iti] & 0xFF) << 8 | sequentialIndex[iti + 1] & 0xFF) << 8 | sequentialIndex[iti + 2] & 0xFF;
                iti += 3;
                int nextSubHead = ((sequentialIndex[iti] & 0xFF) << 8 | sequentialIndex[iti + 1] & 0xFF) << 8 | sequentialIndex[iti + 2] & 0xFF;
                // A target at or past the next sub-index's first entry number moves the walk to
                // that sub-index's offset.
                if (matched_position >= nextSubHead) {
                    iti += 3;
                    subHead = nextSubHead;
                    start = end;
                    continue;
                }
            } else end = sequentialIndex.length;

            int lastAbsoluteSubHead = -1;
            int matched = 0;
            int lastAbsoluteStart = 0;
            while (start < end) {
                int next = start + 1;
                byte head = sequentialIndex[start];
                if ((head & ~0x7F) != 0) {
                    if (matched == 1) System.arraycopy(sequentialIndex, next, scratch, 0, head ^ 0xFFFFFF80);
                    length = head ^ 0xFFFFFF80;
                    next += length;
                    lastAbsoluteSubHead = subHead;
                    lastAbsoluteStart = start;
                }
                else {
                    int overlappingPart = length - (head & 0x0f);
                    int newPart = (head & 0x70) >>> 4;
                    if (matched == 1) System.arraycopy(sequentialIndex, next, scratch, overlappingPart, newPart);
                    length = overlappingPart + newPart;
                    next += newPart;
                }

                // The first hit only tracked lengths, so the walk rewinds to the last absolute
                // entry and its entry number and replays with copying; the second hit returns the
                // copied bytes.
                if (subHead == matched_position) {
                    if (matched == 0) {
                        // rebuilds the word from the last absolute entry
                        subHead = lastAbsoluteSubHead;
                        matched = 1;
                        start = lastAbsoluteStart;
                        continue;
                    }
                    StringBuilder word = new StringBuilder(length);
                    for (int i = 0; i < length; i++)
                        word.append(isoCharSet.decodeChar(scratch[i]));
                    return word;
                }

                if (utf8) {
                    if ((sequentialIndex[next] & 0x80) == 0)
                        next += 1;
                    else if ((sequentialIndex[next] & ((byte) 0xC0)) == (byte) 0x80)
                        next += 3;
                    else next += (sequentialIndex[next] & 0x0F) * 3 + 1;
                }

                subHead++;
                start = next;
            }
            // The last sub-index has been walked without a hit, so the search gives up.
            if (iti == dataStart) break;
        }

        return null;
    }

    /**
     * Same walk and diagnostics as countEntries, but it also collects each word, decoded to a
     * String, in index order; an empty array gives an empty list.
     */
    public static ArrayList getAll(final byte[] sequentialIndex, final boolean utf, IsoCharSet isoCharSet) {
        ArrayList toReturn = new ArrayList();
        if(sequentialIndex.length == 0) return toReturn; // empty entry
        byte[] to = isoCharSet.getEncodingTable();
        byte[] bkfrom = isoCharSet.getDecodingTable();
        byte[] previous = new byte[128];
        final int dataStart = ((sequentialIndex[0] & 0xFF) << 8 | sequentialIndex[1] & 0xFF) << 8 | sequentialIndex[2] & 0xFF;
        int entries = 0;
        int length = 0;
        int previousLength = 0;
        int start = dataStart;
        int end;
        int iti = 3;
        do {
            int subHead = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
            subHead = subHead << 8 | sequentialIndex[iti++] & 0xFF;
            if (iti < dataStart) {
                end = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
                end = end << 8 | sequentialIndex[iti++] & 0xFF;
            } else end = sequentialIndex.length;

            if(subHead != entries) System.out.println("wrong pos:"+subHead);

            while (start < end) {
                byte head = sequentialIndex[start++];
                entries++;

                if ((head & ~0x7F) != 0) {
                    length = head ^ 0xFFFFFF80;
                    System.arraycopy(sequentialIndex, start, scratch, 0, length);
                    start += length;
                } else {
                    int overlappingPart = length - (head & 0x0f);
                    int newPart = (head & 0x70) >>> 4;
                    System.arraycopy(sequentialIndex, start, scratch, overlappingPart, newPart);
                    start += newPart;

                    length = overlappingPart + newPart;
                }

                if (utf) {
                    if ((sequentialIndex[start] & 0x80) == 0)
                        start += 1;
                    else if ((sequentialIndex[start] & ((byte) 0xC0)) == (byte) 0x80)
                        start += 3;
                    else start += (sequentialIndex[start] & 0x0F) * 3 + 1;
                }

                if(subHead > 0) {
                    int k = 0;
                    while ( k < length && k < previousLength) {
                        if (to[bkfrom[scratch[k]&0x00FF]&0x00FF] != to[bkfrom[previous[k]&0x00FF]&0x00FF]) {
                            break;
                        }
                        k++;
                    }
                    if((k < length && k < previousLength) && (to[bkfrom[scratch[k]&0x00FF]&0x00FF]&0xFF) < (to[bkfrom[previous[k]&0x00FF]&0x00FF]&0xFF)) {
                        System.out.println("monotonicity error at pos:" + subHead);
                    }
                }

                // Decodes from the shared buffer before the next entry overwrites it.
                toReturn.add(isoCharSet.decodeBytes(scratch, length).toString());
                System.arraycopy(scratch, 0, previous, 0, length);

                subHead++;
                previousLength = length;
            }
        } while (iti < dataStart);
        return toReturn;
    }

    // leading characters of the sub-index runs spanning at least LIMIT entries
    public static char[] getChars(final byte[] sequentialIndex, IsoCharSet isoCharSet) {
        final byte[] to = isoCharSet.getEncodingTable();
        final byte[] from = isoCharSet.getDecodingTable();
        final int LIMIT = 10;
        ArrayList<Byte> known = new ArrayList<Byte>();
        final int dataStart = (((sequentialIndex[0] & 0xFF) << 8 | (sequentialIndex[1] & 0xFF)) << 8) | (sequentialIndex[2] & 0xFF);
        // stock is the normalized first byte of the first word, read just after its absolute head.
        // Runs compare normalized bytes, so bytes that map alike share a run.
        byte stock = from[to[sequentialIndex[dataStart + 1] & 0x00FF] & 0x00FF];
        // start and end hold entry numbers from the headers, while sub_holder holds a byte offset,
        // so a run is sized in entries. For example, sub-indexes starting at entries 0, 8 and 15
        // with first characters a, a and b make a run of 15 for a. The last run ends at the last
        // entry.
        int start = (((sequentialIndex[3] & 0xFF) << 8 | sequentialIndex[4] & 0xFF) << 8 | sequentialIndex[5] & 0xFF);
        int index = 6;
        int sub_holder;
        int end;
        while (index < dataStart) {
            // sub_holder is the next sub-index's byte offset, and end is its first entry number,
            // so end - start sizes the run just closed.
            sub_holder = (((sequentialIndex[index] & 0xFF) << 8 | sequentialIndex[index + 1] & 0xFF) << 8 | sequentialIndex[index + 2] & 0xFF);
            index+=3;
            end = (((sequentialIndex[index] & 0xFF) << 8 | sequentialIndex[index + 1] & 0xFF) << 8) | sequentialIndex[index + 2] & 0xFF;
            index+=3;
            byte sub_first_byte = from[to[sequentialIndex[sub_holder+1]& 0x00FF]& 0x00FF];
            // A changed first byte closes the run; a character is added only once, even when it
            // heads several qualifying runs, and the result keeps the order of first addition.
            if (sub_first_byte != stock) {
                if(end-start>=LIMIT) if(!known.contains(stock)) known.add(stock);
                stock = sub_first_byte;
                start = end;
            }
        }
        // The final run closes at the total entry count, which countEntries gets by walking the
        // whole index again and which may print its diagnostics.
        if(countEntries(sequentialIndex, false, isoCharSet)-start>=LIMIT) if(!known.contains(stock)) known.add(stock);
        char[] toReturn = new char[known.size()];
        for(int i=0;i<known.size();i++) toReturn[i]=isoCharSet.decodeChar(known.get(i));
        return toReturn;
    }

    /**
     * Appends the cursor's current word without its last skip characters, so a 4-character word
     * with skip 2 appends its first 2. It decodes forward from lastAbsolute, entry by entry, into
     * a local buffer until it reaches the entry at offset. The cursor fields must therefore come
     * from the position constructor or advance.
     */
    public final void appendNext(final StringBuilder caller, final byte[] sequentialIndex, final boolean utf, IsoCharSet isoCharSet, int skip) {
        int iat = lastAbsolute;
        // Offset 0 lies in the header, so it marks a cursor whose lastAbsolute was never set.
        if (iat == 0) throw new RuntimeException("PosIdx.getIndex: lastAbsolute not initialized");
        byte[] to_return = new byte[128];
        int word_length = 0;
        do {
            int word_end = offset;
            // Tested before decoding, because decoding moves iat past the entry.
            boolean lastWord = word_end == iat;
            if ((sequentialIndex[iat] & ~0x7F) != 0) {
                word_length = sequentialIndex[iat] ^ 0xFFFFFF80;
                System.arraycopy(sequentialIndex, iat + 1, to_return, 0, word_length);
                iat = iat + word_length + 1;
            } else {
                int overlappingPart = word_length - (sequentialIndex[iat] & 0x0f);
                int newPart = (sequentialIndex[iat++] & 0x70) >>> 4;
                System.arraycopy(sequentialIndex, iat, to_return, overlappingPart, newPart);
                iat += newPart;
                word_length = overlappingPart + newPart;
            }
            if (lastWord) {
                caller.ensureCapacity(caller.length() + word_length - skip);
                for (int i = 0; i < word_length - skip; i++)
                    caller.append(isoCharSet.decodeChar(to_return[i]));
                return;
            }
            if (utf) {
                if ((sequentialIndex[iat] & 0x80) == 0)
                    iat += 1;
                else if ((sequentialIndex[iat] & ((byte) 0xC0)) == (byte) 0x80)
                    iat += 3;
                else iat += (sequentialIndex[iat] & 0x0F) * 3 + 1;
            }
        } while (true);
    }

    /**
     * A plain field copy is enough, as the cursor holds only ints.
     */
    @Override
    public PosIndex clone() throws CloneNotSupportedException {
        return (PosIndex) super.clone();
    }

    /**
     * Returns the current word in a new builder, with nothing cut from its end.
     */
    public final StringBuilder getNext(final byte[] sequentialIndex, final boolean utf, IsoCharSet isoCharSet) {
        StringBuilder toReturn = new StringBuilder();
        appendNext(toReturn, sequentialIndex, utf, isoCharSet, 0);
        return toReturn;
    }

    /**
     * Moves the cursor to the next entry and returns true, or returns false and leaves it
     * unchanged when no entry follows. No header is consulted, because consecutive sub-indexes lie
     * back to back in the data.
     */
    public final boolean advance(final byte[] sequentialIndex, final boolean utf) {
        byte this_char = sequentialIndex[offset];
        // Head byte plus word bytes: absolute head 0x85 gives 1 + 5, and relative head 0x32 gives
        // 1 + 3.
        int nextOffset = offset + 1 + ((this_char & ~0x7F) != 0 ? (this_char ^ 0xFFFFFF80) : (this_char & 0x70) >>> 4);
        if(utf) {
            if ((sequentialIndex[nextOffset] & 0x80) == 0)
                nextOffset += 1;
            else if ((sequentialIndex[nextOffset] & ((byte) 0xC0)) == (byte) 0x80)
                nextOffset += 3;
            else nextOffset += (sequentialIndex[nextOffset] & 0x0F) * 3 + 1;
        }
        if(nextOffset<sequentialIndex.length) {
            index++;
            offset = nextOffset;
            // A relative entry keeps the earlier lastAbsolute, which appendNext rewinds to.
            if((sequentialIndex[nextOffset]&~0x7F)!=0) lastAbsolute = nextOffset;
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three cursor fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeInt(offset);
        parcel.writeInt(lastAbsolute);
    }

    /**
     * Builds a cursor from given values without checking them against an index.
     */
    PosIndex(int index, int offset, int lastAbsolute) {
        this.index = index;
        this.offset = offset;
        this.lastAbsolute= lastAbsolute;
    }

    /**
     * Places a cursor on entry number pos, and throws for a negative pos or one past the last
     * entry. Headers are skipped while pos is at or past the next sub-index's first entry number.
     * The chosen sub-index is then walked, counting entries and noting the last absolute offset.
     */
    public PosIndex(int pos, byte[] sequentialIndex, boolean utf8) {
        if (pos < 0)
            throw new RuntimeException("PosIdx constructor failed due to wrong pos:" + pos);

        final int dataStart = ((sequentialIndex[0] & 0xFF) << 8 | sequentialIndex[1] & 0xFF) << 8 | sequentialIndex[2] & 0xFF;
        int start = dataStart;
        int end;
        int iti = 3;
        do {
            int subHead = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
            subHead = subHead << 8 | sequentialIndex[iti++] & 0xFF;
            if (iti < dataStart) {
                end = (sequentialIndex[iti++] & 0xFF) << 8 | sequentialIndex[iti++] & 0xFF;
                end = end << 8 | sequentialIndex[iti++] & 0xFF;
                // Peeks at the next first entry number without moving iti, so the next pass reads
                // it as its subHead.
                if (pos >= (((sequentialIndex[iti] & 0xFF) << 8 | sequentialIndex[iti + 1] & 0xFF) << 8 | sequentialIndex[iti + 2] & 0xFF)) {
                    start = end;
                    continue;
                }
            } else end = sequentialIndex.length;

            int lastAbsoluteOffset = -1;
            while (start < end) {
                int next = start + 1;
                byte head = sequentialIndex[start];
                if ((head & ~0x7F) != 0) {
                    next += head ^ 0xFFFFFF80;
                    lastAbsoluteOffset = start;
                } else next += (head & 0x70) >>> 4;

                // offset becomes the head byte of entry pos, and lastAbsolute the head of the
                // absolute entry its word is built from.
                if (subHead == pos) {
                    this.index = subHead;
                    this.offset = start;
                    this.lastAbsolute = lastAbsoluteOffset;
                    return;
                }

                if (utf8) {
                    if ((sequentialIndex[next] & 0x80) == 0)
                        next += 1;
                    else if ((sequentialIndex[next] & ((byte) 0xC0)) == (byte) 0x80)
                        next += 3;
                    else next += (sequentialIndex[next] & 0x0F) * 3 + 1;
                }

                start = next;
                subHead++;
            }
        } while (iti < dataStart);
        throw new RuntimeException("PosIdx constructor failed due to wrong pos:" + pos);
    }

    /**
     * Reads the fields in writeToParcel's order.
     */
    private PosIndex(Parcel in_parcel) {
        index = in_parcel.readInt();
        offset = in_parcel.readInt();
        lastAbsolute = in_parcel.readInt();
    }

    // '*' matches any run of characters, '?' any single one, a '.' after the word ends the pattern
    private static boolean matchesWildcard(int wordPos, final byte[] pattern, final int patternLength, final byte[] word, final int wordLength, final boolean anyfix, final byte[] to, final byte[] from) {

        // Matches the pattern from position wordPos onward against the rest of the word,
        // backtracking on stars. For 'a*c' and 'abcc', the star first takes nothing and 'b' fails.
        // It then takes 'b', and 'c' matches, but a 'c' is left over, so it takes 'bc' and the
        // last 'c' ends both.
        int patternPos = wordPos;
        int afterStar = -1;
        int retryWordPos = -1;

        while (wordPos < wordLength) {

            // With anyfix, a word longer than the pattern is accepted once the whole pattern has
            // matched.
            if (patternPos == patternLength && anyfix) return true;

            // A star records where the pattern resumes and where the word restarts if the star
            // must absorb one more byte; a star at the pattern's end accepts the rest of the word.
            if (patternPos < patternLength && pattern[patternPos] == (byte) '*') {
                afterStar = patternPos + 1;
                if (afterStar == patternLength) return true;
                retryWordPos = wordPos + 1;
                patternPos = afterStar;
                continue;
            }

            if (patternPos < patternLength) {
                byte character = pattern[patternPos];
                if (character == from[to[word[wordPos] & 0x00FF] & 0x00FF] || character == (byte) '?') {
                    patternPos++;
                    wordPos++;
                    continue;
                }
            }

            // Without an earlier star, a mismatch is final. findWildcardMatch calls this at the
            // first star or past the prefix it checked, so this line is reached only with the
            // pattern used up.
            if (afterStar == -1) return anyfix;

            // lets the last star take one more character
            patternPos = afterStar;
            wordPos = retryWordPos++;
        }

        // The word is used up: a '.' at the current pattern position accepts, and trailing stars
        // then match nothing.
        if (patternPos < patternLength && pattern[patternPos] == (byte) '.') return true;
        while (patternPos < patternLength && pattern[patternPos] == (byte) '*') patternPos++;

        // True only when the whole pattern has been consumed.
        return patternPos == patternLength;
    }

}
