/*
 * Decodes a bit-packed dictionary. readHeader loads every table into memory from a checksummed
 * stream. lookup, suggestInto, lookupReverse and fillCursor search the in-memory word text through
 * PosIndex. readDefinition streams a definition's bits from the asset and decodes them by walking
 * the node slots in data. The asset stream, its byte and bit position, and lastPos are shared
 * across readDefinition calls, so consecutive definitions are read without seeking. readHeader
 * must run before any other method, because every table and the static charset come from it.
 */
package dictionary;

import android.content.res.AssetManager;
import android.database.MatrixCursor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Stack;

/**
 * 
 * JetDictionary reads a compressed dictionary and its definitions from the
 * "pdict6c.jet" asset.
 * 
 */
public final class JetDictionary {
	/**
	 * Shared by all instances; each readHeader call replaces it with the charset named by the last
	 * "encoding:" header line, or ISO-8859-1.
	 */
	static transient IsoCharSet charset;

	/**
	 * blockIndex holds per-entry bit offsets into the asset, overflow holds large relative
	 * offsets, and data holds the 3-byte slots walked by readNext.
	 */
	private transient byte[] blockIndex, overflow, data;
	transient byte[] text;
	transient byte[] reverseText;

	/**
	 * Each index into leftLinks and rightLinks describes one phrase node as two children; stack is
	 * sized once by maxDepth for expandEntry.
	 */
	private transient int[] leftLinks, rightLinks, stack;

	/**
	 * Stream cursor: filePos counts bytes read and is -1 while the stream is closed, bitsLeft
	 * counts unread bits of currentByte, and lastPos is the definition index the stream now sits
	 * at.
	 */
	private transient int bitsLeft, currentByte, filePos, lastPos;

	private transient int rootOffset, blockSize;
	/**
	 * reopenCount counts stream reopens and wrapCount counts end-of-input closes; limit equals the
	 * number of link pairs.
	 */
	private transient int reopenCount, limit, wrapCount;

	transient String headerLines[], tags[];
	transient int entryCount;
	transient int timestamp;

	private transient BufferedInputStream stream;

	/**
	 * Returns the bit offset of an entry's encoded definitions. Each block of blockSize entries
	 * starts with a 4-byte absolute offset and stores 2-byte offsets relative to it for the rest.
	 * With blockSize 4, entry 0 sits at bytes 0-3, entries 1-3 at 4, 6 and 8, and entry 4 at
	 * 10-13, which matches the formula.
	 */
	private int offsetOf(int entry) {
		int pos = entry * 2 + ((entry + blockSize - 1) / blockSize) * 2;

		if ((entry % blockSize) == 0) {
			int num = (blockIndex[pos] & 0xff) << 8
					| (blockIndex[pos + 1] & 0xff);
			num = num << 8 | (blockIndex[pos + 2] & 0xff);
			num = num << 8 | (blockIndex[pos + 3] & 0xff);

			return num;
		} else {
			// first entry of the block holds the absolute offset
			int blockEntry = (entry / blockSize) * blockSize;
			int blockStart = blockEntry * 2
					+ ((blockEntry + blockSize - 1) / blockSize) * 2;

			int num = (blockIndex[blockStart] & 0xff) << 8
					| (blockIndex[blockStart + 1] & 0xff);
			num = num << 8 | (blockIndex[blockStart + 2] & 0xff);
			num = num << 8 | (blockIndex[blockStart + 3] & 0xff);

			int offset = (blockIndex[pos] & 0xff) << 8
					| (blockIndex[pos + 1] & 0xff);

			// Relative values of 61440 and up index the overflow table; e.g. 61442 reads the pair
			// at overflow[4..5] and adds 61440 to it.
			if (offset >= 60 * 1024) {
				int overflowIndex = (offset - (60 * 1024)) * 2;
				offset = ((overflow[overflowIndex] & 0xff) << 8 | (overflow[overflowIndex + 1] & 0xff));
				offset += 60 * 1024;
			}

			return num + offset;
		}
	}

	/**
	 * Decodes one symbol by reading bits and walking 3-byte slots in data. The first bit picks
	 * slot 0 or 3, a slot with its top bit clear holds a 24-bit pointer to its children, and each
	 * further bit picks the first or a later child. Returns the offset of the leaf slot reached,
	 * or -1 after closing the stream at end of input or when the walk leaves data.
	 */
	private int readNext() throws IOException {
		int offset = 0;
		int mask = 1 << --bitsLeft;

		if ((currentByte & mask) == mask) {
			offset = 3;
		}

		int len = data.length;

		do {
			if (bitsLeft == 0) {
				if ((currentByte = stream.read()) == -1) {
					// At end of input a leaf already reached is still returned; otherwise the
					// stream is marked closed, so the next readDefinition reopens it.
					if ((data[offset] & 0x80) == 0) {
						stream.close();
						filePos = lastPos = -1;
						wrapCount++;
						return -1;
					} else {
						return offset;
					}
				}
				bitsLeft = 8;
				filePos++;
			}

			int num = data[offset];

			if ((num & 0x80) != 0) {
				return offset;
			}

			mask = 1 << --bitsLeft;

			num = (num & 0xff) << 8 | (data[offset + 1] & 0xff);
			num = num << 8 | (data[offset + 2] & 0xff);

			// the three bytes point to the next node
			offset = num;

			if ((currentByte & mask) == mask) {
				num = data[offset];

				// A set bit steps past the first child; when that child's top two bits are both
				// set, the following slots with the top bit set are skipped as well.
				if ((num & 0xc0) == 0xc0) {
					do {
						offset += 3;
					} while ((data[offset] & 0x80) != 0);
				} else if ((num & 0xc0) == 0x80) {
				}

				offset += 3;
			}
		} while (offset < len);

		stream.close();
		filePos = lastPos = -1;
		wrapCount++;

		return -1;
	}

	/**
	 * Writes out a phrase node by an iterative in-order walk. Values in (0x10006, 0x10006 + limit]
	 * name link pairs, whose left child is expanded before the right one by way of the explicit
	 * stack. Leaves are 1 or 2 (next word parts from pi), a char below 0x10000, or a text line
	 * number offset by 0x10007 + limit; e.g. item 0x10007 is link pair 0.
	 */
	private void expandEntry(int item, StringBuilder result, PosIndex pi) {
		int stackLen = 0;

		// Allocated once and sized by the deepest link chain, so the walk cannot outgrow it.
		if (stack == null) {
			stack = new int[maxDepth()];
		}

		do {
			if (item > (0x10000 + 6) && item < (0x10000 + 6 + limit + 1)) {
				stack[stackLen++] = item;
				item = leftLinks[item - (0x10000 + 6) - 1];

			} else {
				if (item == 1) {
					pi.appendNext(result, text, false, charset, 1);
				} else if (item == 2) {
					pi.appendNext(result, text, false, charset, 3);
				} else if (item < 0x10000) {
					result.append((char) item);
				} else {
					PosIndex.appendFrom(result, item - (0x10000 + 6) - 1
							- limit, text, false, charset);
				}

				if (stackLen == 0)
					break;

				item = rightLinks[stack[--stackLen] - (0x10000 + 6) - 1];
			}
		} while (true);
	}

	/**
	 * Hashes the four big-endian bytes of initial with MD5 and returns the first four digest bytes
	 * as an int with the sign bit cleared, so the result is never negative.
	 */
	private static int hashInt(int initial) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();

		byte buffer[] = new byte[4];

		buffer[0] = (byte) (initial >> 24);
		buffer[1] = (byte) (initial >> 16);
		buffer[2] = (byte) (initial >> 8);
		buffer[3] = (byte) initial;
		md.update(buffer);

		buffer = md.digest();

		return ((buffer[0] & 0x7f) << 24) | ((buffer[1] & 0xff) << 16)
				| ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
	}

	public static boolean startsWithAny(String s, HashSet<String> targets) {
		if (targets != null) {
			for (String c : targets) {
				if (s.startsWith(c)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Walks every link pair's expansion the same way expandEntry does and returns the largest
	 * stack height reached.
	 */
	private int maxDepth() {
		Stack<Integer> stack = new Stack<Integer>();
		int maxDepth = 0;

		for (int i = 0; i < limit; i++) {
			int init = i + 0x10000 + 6 + 1;

			do {
				if (init > (0x10000 + 6) && init < (0x10000 + 6 + limit + 1)) {
					stack.push(init);

					if (stack.size() > maxDepth)
						maxDepth = stack.size();

					init = leftLinks[init - (0x10000 + 6) - 1];
				} else {
					if (stack.empty())
						break;

					init = rightLinks[stack.pop().intValue()
							- (0x10000 + 6) - 1];
				}
			} while (true);
		}

		return maxDepth;
	}

	/**
	 * Encodes word with the dictionary charset and searches text for at most one match. An encoded
	 * '*' or '?' routes it to the wildcard search, and anything else to exact matching; null or
	 * empty input returns null.
	 */
	public MatchedWord lookup(String word) throws CharacterCodingException {
		boolean wildcard = false, isRegularExpression = false;

		if (word == null || word.isEmpty())
			return null;

		byte[] encoded = charset.encode(word);

		for (int i = 0, len = encoded.length; i < len; i++) {
			if (encoded[i] == '*') {
				wildcard = true;
				break;
			}
		}

		for (int i = 0, len = encoded.length; i < len; i++) {
			if (encoded[i] == '?') {
				isRegularExpression = true;
				break;
			}
		}

		if (wildcard) {
			return PosIndex.findWildcardMatch(encoded, text, false, false, null,
					0, 1, charset);
		} else if (isRegularExpression) {
			return PosIndex.findWildcardMatch(encoded, text, false, false, null,
					0, 1, charset);
		} else {
			return PosIndex.findMatch(encoded, text, false, false, null, 0, 1,
					charset, false);
		}
	}

	/**
	 * Appends one definition of pi to result and returns 0. It returns 1 for a null pi, 2 if the
	 * stream ends while seeking and 3 if decoding runs out of input. Each block-index entry holds
	 * two definitions, so pi.index / 2 chooses the entry and an odd index skips the first
	 * definition.
	 */
	public int readDefinition(PosIndex pi, StringBuilder result,
			AssetManager assets) throws IOException {
		int skip = 0;

		if (pi == null)
			return 1;

		// When pi.index equals lastPos, the stream already sits at this definition, for example
		// right after reading the one before it, so no seek is needed.
		if (pi.index != lastPos) {
			int offset = offsetOf(pi.index / 2);
			skip = pi.index % 2;

			// The stream only moves forward, so a target behind the current bit position, filePos
			// * 8 - bitsLeft, forces a reopen from the start.
			if (filePos == -1 || offset < filePos * 8 - bitsLeft) {
				if (filePos != -1) {
					stream.close();
				}

				stream = new BufferedInputStream(assets.open("pdict6c.jet"));
				filePos = 0;
				bitsLeft = 0;
				reopenCount++;
			}

			int newFilePos;

			while ((newFilePos = offset / 8) > filePos) {
				filePos += stream.skip(newFilePos - filePos);
			}

			if (newFilePos == filePos) {
				if ((currentByte = stream.read()) == -1) {
					stream.close();
					filePos = -1;
					lastPos = -1;
					wrapCount++;
					return 2;
				}

				// e.g. bit offset 1234 lands in byte 154 with 2 bits already passed, leaving
				// bitsLeft at 6.
				bitsLeft = 8 - (offset % 8);
				filePos++;

				// lastPos names the entry's first definition and is advanced by each terminator
				// decoded below.
				lastPos = (pi.index / 2) * 2;
			} else if (newFilePos == filePos - 1) { // a target inside the byte already read
				bitsLeft = 8 - (offset % 8);
				lastPos = (pi.index / 2) * 2;
			}
		}

		// predictor points at the context slots that follow the previous leaf; it starts just
		// after the root slot and becomes -1 when a leaf carries no context.
		int next, predictor = rootOffset + 3;

		do {
			int definitionIndex = readNext();

			if (definitionIndex == -1)
				return 3;

			next = definitionIndex;

			int prediction = (data[next] & 0x3f) << 8
					| (data[next + 1] & 0xff);
			prediction = (prediction << 8) | (data[next + 2] & 0xff);

			// Values 0x10000 to 0x10005 are indirect: they select slot predictor + k * 3, and the
			// symbol that slot points to replaces them; e.g. 0x10002 reads the pointer at
			// predictor + 6.
			if (prediction >= 0x10000 && prediction < 0x10000 + 6
					&& predictor != -1) {
				int pos = predictor + (prediction - 0x10000) * 3;

				int idx = (data[pos] & 0x3f) << 8 | (data[pos + 1] & 0xff);
				idx = (idx << 8) | (data[pos + 2] & 0xff);
				next = idx;

				int tmp = (data[idx] & 0x3f) << 8 | (data[idx + 1] & 0xff);
				prediction = (tmp << 8) | (data[idx + 2] & 0xff);
			}

			// A slot with the 0xa0 bits set names a phrase node, which is expanded through the
			// link pairs.
			if ((data[next] & 0xa0) == 0xa0) {
				int line = ((data[next + 1] & 0xff) << 8)
						| (data[next + 2] & 0xff);

				if (skip == 0) {
					expandEntry(line + 0x10000 + 6 + 1, result, pi);
				}
			} else if (prediction == 1) {
				if (skip == 0) {
					pi.appendNext(result, text, false, charset, 1);
				}
			} else if (prediction == 2) {
				if (skip == 0) {
					pi.appendNext(result, text, false, charset, 3);
				}
			} else if (prediction < 0x10000) {
				if (skip == 0)
					result.append((char) prediction);
			} else if (prediction < 0x10000 + 6) {
				if (skip == 0)
					result.append("***");

				System.out.println("Error in PREDICTOR("
						+ (prediction - 0x10000) + "): " + "prediction == -1");
			} else if (prediction == (0x10000 + 6)) {
				lastPos++;

				if (skip == 0)
					return 0;

				skip--;
			} else {
				int line = prediction - (0x10000 + 6) - 1 - limit;

				if (skip == 0)
					PosIndex.appendFrom(result, line, text, false, charset);
			}

			// Only a leaf with its top two bits set supplies context slots for the next symbol.
			if ((data[next] & 0xc0) == 0xc0) {
				next += 3;
				predictor = next;
			} else {
				predictor = -1;
			}
		} while (true);
	}

	/**
	 * Searches reverseText for one match of already encoded input; returns null when either one is
	 * empty.
	 */
	public MatchedWord lookupReverse(byte[] encoded) {
		if (reverseText.length == 0)
			return null;

		if (encoded.length == 0)
			return null;

		return PosIndex.findMatch(encoded, reverseText, true, false, null, 0,
				1, charset, false);
	}

	public int getWrapCount() {
		return wrapCount;
	}

	public boolean isOpen() {
		return filePos != -1;
	}

	/**
	 * Works like lookup, but fills mc with up to suggestions matches and returns null instead of
	 * throwing when word cannot be encoded.
	 */
	public MatchedWord suggestInto(MatrixCursor mc, String word, int suggestions) {
		boolean wildcard = false, isRegularExpression = false;

		if (word == null || word.isEmpty())
			return null;

		byte[] encoded;

		try {
			encoded = charset.encode(word);
		} catch (CharacterCodingException e) {
			return null;
		}

		for (int i = 0, len = encoded.length; i < len; i++) {
			if (encoded[i] == '*') {
				wildcard = true;
				break;
			}
		}

		for (int i = 0, len = encoded.length; i < len; i++) {
			if (encoded[i] == '?') {
				isRegularExpression = true;
				break;
			}
		}

		if (wildcard) {
			return PosIndex.findWildcardMatch(encoded, text, false, true, mc, 0,
					suggestions, charset);
		} else if (isRegularExpression) {
			return PosIndex.findWildcardMatch(encoded, text, false, true, mc, 0,
					suggestions, charset);
		} else {
			return PosIndex.findMatch(encoded, text, false, true, mc, 0,
					suggestions, charset, false);
		}
	}

	/**
	 * Fills cursor with up to limit matches from reverseText; does nothing if reverseText or query
	 * is empty or the encoding fails.
	 */
	public void fillCursor(MatrixCursor cursor, String query, int limit) {
		if (reverseText.length == 0)
			return;

		if (query == null || query.isEmpty())
			return;

		byte encoded[];

		try {
			encoded = charset.encode(query);
		} catch (CharacterCodingException e) {
			return;
		}

		PosIndex.findMatch(encoded, reverseText, true, true, cursor, 0,
				limit, charset, false);
	}

	/**
	 * Makes up to four attempts at a random index in [0, entryCount - 2). It accepts a word with
	 * no forbidden prefix and no ':', and returns null if entryCount is 2 or less or every attempt
	 * is rejected.
	 */
	public PosIndex randomWord(HashSet<String> forbidden) {
		boolean valid = (entryCount > 2);

		if (valid) {
			for (int count = 4; count > 0; count--) {
				Random rand = new Random();

				int randIndex = rand.nextInt(entryCount - 2);
				PosIndex pi = new PosIndex(randIndex, text, false);

				String current = pi.getNext(text, false, charset).toString();

				if (!startsWithAny(current, forbidden)
						&& !current.contains(":"))
					return pi;
			}
		}

		return null;
	}

	/**
	 * Reads a 56-byte header of fourteen ints and checks it against the MD5 digest that follows.
	 * It then reads text, blockIndex, overflow, data, reverseText, the interleaved left and right
	 * link ints, header lines and tags. An "encoding:" header line names the charset, and later
	 * lines override earlier ones. Throws IOException on a bad checksum, begin tag or version.
	 */
	void readHeader(DataInputStream stream) throws IOException,
			NoSuchAlgorithmException {
		String encodingTag = "encoding";
		String charsetTag = "ISO-8859-1";
		String readTag = null;
		byte[] buffer = new byte[56];

		int dataStreamVersion, nHeaderLines, nTags;
		int textSize, blockIndexSize, overflowSize, dataSize, linkCount, reverseTextSize;

		stream.readFully(buffer, 0, buffer.length);

		ByteBuffer bb = ByteBuffer.wrap(buffer);

		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(bb.array());

		byte digest[] = md.digest();
		byte digestFile[] = new byte[16];

		stream.readFully(digestFile, 0, digestFile.length);

		if (!Arrays.equals(digest, digestFile))
			throw new IOException("invalid checksum found");

		int beginTag = bb.getInt();

		if (beginTag != 0x4c6976b1)
			throw new IOException("invalid begin tag found: " + beginTag);

		dataStreamVersion = bb.getInt();

		if (dataStreamVersion != 4)
			throw new IOException("invalid dataStreamVersion found: "
					+ dataStreamVersion);

		entryCount = bb.getInt();
		timestamp = bb.getInt();
		rootOffset = bb.getInt();
		blockSize = bb.getInt();

		nHeaderLines = bb.getInt();
		nTags = bb.getInt();

		textSize = bb.getInt();
		blockIndexSize = bb.getInt();
		overflowSize = bb.getInt();
		dataSize = bb.getInt();
		linkCount = bb.getInt();
		reverseTextSize = bb.getInt();

		text = new byte[textSize];
		stream.readFully(text, 0, text.length);

		blockIndex = new byte[blockIndexSize];
		stream.readFully(blockIndex, 0, blockIndex.length);

		overflow = new byte[overflowSize];
		stream.readFully(overflow, 0, overflow.length);

		data = new byte[dataSize];
		stream.readFully(data, 0, data.length);

		reverseText = new byte[reverseTextSize];
		stream.readFully(reverseText, 0, reverseText.length);

		leftLinks = new int[linkCount];
		rightLinks = new int[linkCount];

		for (int i = 0; i < linkCount; i++) {
			leftLinks[i] = stream.readInt();
			rightLinks[i] = stream.readInt();
		}

		limit = linkCount;

		if (nHeaderLines > 0) {
			headerLines = new String[nHeaderLines];

			for (int i = 0; i < nHeaderLines; i++) {
				headerLines[i] = stream.readUTF();

				int tagEnd = headerLines[i].indexOf(":");

				if (tagEnd != -1) {
					readTag = headerLines[i].substring(0, tagEnd);

					if (readTag.equals(encodingTag)) {
						charsetTag = headerLines[i].substring(tagEnd + 1).trim();
					}
				}
			}
		}

		charset = IsoCharSet.forName(charsetTag);

		if (nTags > 0) {
			tags = new String[nTags];

			for (int i = 0; i < nTags; i++) {
				tags[i] = stream.readUTF();
			}
		}

		// Marks the asset stream closed, so the first readDefinition opens it.
		filePos = lastPos = -1;
	}

	public int getEntryCount() {
		return entryCount;
	}

	/**
	 * Seeds from the day of year and the year, so the pick stays fixed for a day. Each pass scans
	 * pref entries from the seed and takes the first whose encoded length exceeds refSize bits,
	 * using 4800, 2400, 1200 and then 600. Of that entry's two definitions, the one with longer
	 * text wins. Words containing any char below 'A', or starting with a forbidden prefix, are
	 * rejected. Returns null when nothing passes or on a hash or read error.
	 */
	public PosIndex wordOfTheDay(HashSet<String> forbidden, AssetManager assets) {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_YEAR);

		try {
			int count = entryCount / 2;
			int pref = count / 366;
			int suff = c.get(Calendar.YEAR);
			int seed = hashInt(pref * day + suff);

			for (int refSize = 4800; refSize > 480; refSize /= 2) {

				for (int i = 0; i < pref; i++) {
					int index = (seed + i) % count;

					// The last entry has no following entry for offsetOf(index + 1), so entry 0 is
					// used in its place.
					if (index == count - 1)
						index = 0;

					int start = offsetOf(index);
					int end = offsetOf(index + 1);

					if ((end - start) > refSize) {
						StringBuilder result = new StringBuilder(128);
						int baseIndex = index * 2;
						PosIndex pi = new PosIndex(baseIndex, text, false), po;
						String current;

						readDefinition(pi, result, assets);
						// The odd index is the entry's second definition; the first read left
						// lastPos there, so decoding continues without a seek.
						baseIndex++;

						int localMax = result.length();

						for (int k = 1; k < 2; k++) {
							po = new PosIndex(baseIndex, text, false);
							result.setLength(0);
							readDefinition(po, result, assets);

							int len = result.length();
							if (len > localMax) {
								pi = po;
								localMax = len;
							}
						}
						current = pi.getNext(text, false, charset).toString();

						boolean skip = false;

						for (int k = 0; k < current.length(); k++) {
							if (current.charAt(k) < 'A') {
								skip = true;
								break;
							}
						}

						if (!skip
								&& (forbidden == null || !startsWithAny(current,
										forbidden))) {
							return pi;
						}
					}
				}

			}
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
		}

		return null;
	}
}
