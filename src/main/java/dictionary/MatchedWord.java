/*
 * Extends PosIndex with a match's definition text and an optional offsets array.
 */
package dictionary;

public final class MatchedWord extends PosIndex {
	public final StringBuilder definition;
	public final int[] offsets;

	public MatchedWord(int idx, int textOffset, int dataEnd,
			StringBuilder definition, int offsets[]) {
		super(idx, textOffset, dataEnd);
		this.definition = definition;
		this.offsets = offsets;
	}

	/**
	 * Leaves offsets null for matches that carry no offsets.
	 */
	public MatchedWord(int idx, int textOffset, int dataEnd,
			StringBuilder definition) {
		super(idx, textOffset, dataEnd);
		this.definition = definition;
		this.offsets = null;
	}
}
