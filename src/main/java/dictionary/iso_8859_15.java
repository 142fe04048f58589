/*
 * Binds SingleByteCharSet to the JDK ISO-8859-15 charset, which supplies all its tables.
 */
package dictionary;

/**
 * ISO-8859-15, as named by the dictionary header line "encoding:ISO-8859-15".
 */
public final class iso_8859_15 extends SingleByteCharSet {
    public iso_8859_15() {
        super("ISO-8859-15");
    }
}
