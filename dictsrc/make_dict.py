#!/usr/bin/env python3
# GENERATOR: writes src/main/assets/pdict6i.ser and src/main/assets/pdict6c.jet from
# dictsrc/entries.txt. Do not edit those two files by hand; edit entries.txt and run, from the
# repository root:  python3 dictsrc/make_dict.py
#
# The files are the plainest form JetDictionary/PosIndex read: big-endian ints; headwords front
# coded, one sub-index per folded two-letter prefix; a Huffman tree over the chars of the entries
# and END (no links, no predictors, rootOffset 0, blockSize 1); redirects as absolute targets.
import hashlib
import heapq
import os
import struct
import unicodedata

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCE = os.path.join(ROOT, "dictsrc", "entries.txt")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
END = 0x10006


def read_source():
    header, entries, redirects, word = [], {}, [], None
    with open(SOURCE, encoding="utf-8") as f:
        for line in f.read().splitlines():
            if line.startswith("%%"):
                continue
            if line.startswith("@@ "):
                word = line[3:].strip()
                entries[word] = []
            elif line.startswith("@> "):
                redirects.append(line[3:].split())
            elif word is not None:
                entries[word].append(line)
            elif line.strip():
                header.append(line)
    return header, {w: "\n".join(b).strip("\n") for w, b in entries.items()}, redirects


def charset_of(header):
    for line in header:
        if line.startswith("encoding:"):
            return line[len("encoding:"):].strip()
    return "ISO-8859-1"


def fold_table(charset):
    """bkfrom[to[b]] of the Java charset classes: lower case, then the first char of the NFD."""
    def encode_or(ch, b):
        try:
            return ch.encode(charset)[0] if len(ch) == 1 else b
        except UnicodeEncodeError:
            return b
    to = [encode_or(bytes([b]).decode(charset).lower(), b) for b in range(256)]
    bkfrom = [encode_or(unicodedata.normalize("NFD", bytes([b]).decode(charset))[0], b) for b in range(256)]
    return [bkfrom[to[b]] for b in range(256)]


def u24(n):
    return struct.pack(">I", n)[1:]


def index_bytes(words, fold, targets=None):
    """A text/reverseText index: u24 data start, then per sub-index its offset (not for the first)
    and first entry number, then the front-coded words (each followed by its target if given)."""
    groups = []
    for i, w in enumerate(words):
        key = bytes(fold[b] for b in w[:2])
        if not groups or groups[-1][0] != key:
            groups.append((key, []))
        groups[-1][1].append(i)
    body, starts = bytearray(), []
    for _, members in groups:
        starts.append(len(body))
        prev = None
        for i in members:
            w = words[i]
            assert 0 < len(w) <= 127, w
            keep = 0
            if prev is not None:
                while keep < min(len(w), len(prev)) and w[keep] == prev[keep]:
                    keep += 1
            if prev is not None and len(prev) - keep <= 15 and len(w) - keep <= 7:
                body += bytes([(len(w) - keep) << 4 | (len(prev) - keep)]) + w[keep:]
            else:
                body += bytes([0x80 | len(w)]) + w
            if targets is not None:
                body += bytes([0x80 | targets[i] >> 16]) + struct.pack(">H", targets[i] & 0xFFFF)
            prev = w
    data_start = 6 + 6 * (len(groups) - 1)
    head = u24(data_start) + u24(0)
    for (_, members), start in list(zip(groups, starts))[1:]:
        head += u24(data_start + start) + u24(members[0])
    return head + body


def huffman(weights):
    """Returns (code per symbol as a bit string, the 3-byte node array of the tree)."""
    heap = [(w, i, s) for i, (s, w) in enumerate(sorted(weights.items()))]
    heapq.heapify(heap)
    n = len(heap)
    while len(heap) > 1:
        w0, _, a = heapq.heappop(heap)
        w1, _, b = heapq.heappop(heap)
        heapq.heappush(heap, (w0 + w1, n, (a, b)))
        n += 1
    codes, data = {}, bytearray()
    queue = [(heap[0][2], "", None)]  # the root's children sit at bytes 0 and 3
    while queue:
        node, code, slot = queue.pop(0)
        pair = len(data)
        data += bytes(6)
        if slot is not None:  # the parent points at this node's pair of children
            data[slot:slot + 3] = u24(pair)
        for bit, child in enumerate(node):
            at = pair + 3 * bit
            if isinstance(child, tuple):
                queue.append((child, code + str(bit), at))
            else:
                codes[child] = code + str(bit)
                data[at:at + 3] = bytes([0x80 | child >> 16, child >> 8 & 0xFF, child & 0xFF])
    return codes, bytes(data)


def main():
    header, entries, redirects = read_source()
    charset = charset_of(header)
    fold = fold_table(charset)
    encoded = {w.encode(charset): w for w in entries}
    words = sorted(encoded, key=lambda b: (bytes(fold[x] for x in b), b))
    number = {encoded[b]: i for i, b in enumerate(words)}
    texts = [entries[encoded[b]] for b in words]
    text = index_bytes(words, fold)

    rev = sorted(((v.encode(charset), number[t]) for v, t in redirects),
                 key=lambda r: (bytes(fold[x] for x in r[0]), r[0]))
    reverse = index_bytes([r[0] for r in rev], fold, [r[1] for r in rev]) if rev else b""

    weights = {END: 2 * len(texts)}
    for t in texts:
        for ch in t:  # one symbol per UTF-16 char; 1 and 2 are symbols of their own
            assert 2 < ord(ch) < 0x10000 and not 0xD800 <= ord(ch) < 0xE000, repr(ch)
            weights[ord(ch)] = weights.get(ord(ch), 0) + 1
    codes, data = huffman(weights)
    symbols = [[ord(c) for c in t] + [END] for t in texts]

    # Pair 0 starts after a few zero bits so that entry 0 ends on a byte boundary: the start of
    # entry 2 then lies in the byte already read after entry 0 whenever entry 1 is short.
    bits = ["0" * (-len("".join(codes[s] for s in symbols[0])) % 8)]
    block_index = bytearray()
    for k in range(0, len(texts), 2):
        block_index += struct.pack(">I", len("".join(bits)))
        for entry in symbols[k:k + 2]:
            bits.append("".join(codes[s] for s in entry))
    stream = "".join(bits)
    stream += "0" * (-len(stream) % 8)
    jet = bytes(int(stream[i:i + 8], 2) for i in range(0, len(stream), 8))

    timestamp = 0
    for line in header:
        if line.startswith("timestamp:"):
            timestamp = int(line[len("timestamp:"):])
    ints = struct.pack(">14i", 0x4C6976B1, 4, len(words), timestamp, 0, 1, len(header), 0,
                       len(text), len(block_index), 0, len(data), 0, len(reverse))
    out = ints + hashlib.md5(ints).digest() + text + block_index + data + reverse
    for line in header:  # DataOutputStream.writeUTF; these lines hold no NUL and no astral char
        utf = line.encode("utf-8")
        assert "\0" not in line and len(utf) < 65536 and utf.decode("utf-8") == line
        out += struct.pack(">H", len(utf)) + utf

    os.makedirs(ASSETS, exist_ok=True)
    with open(os.path.join(ASSETS, "pdict6i.ser"), "wb") as f:
        f.write(out)
    with open(os.path.join(ASSETS, "pdict6c.jet"), "wb") as f:
        f.write(jet)
    print("%d entries, %d redirects; pdict6i.ser %d bytes, pdict6c.jet %d bytes"
          % (len(words), len(rev), len(out), len(jet)))


if __name__ == "__main__":
    main()
