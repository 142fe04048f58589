package source;

/** Marks a source of values. */
public interface ValueSource {}
