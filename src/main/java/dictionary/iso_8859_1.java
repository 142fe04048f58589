/*
 * Binds SingleByteCharSet to the JDK ISO-8859-1 charset, which supplies all its tables.
 */
package dictionary;

/**
 * ISO-8859-1, as named by the dictionary header line "encoding:ISO-8859-1".
 */
public final class iso_8859_1 extends SingleByteCharSet {
    public iso_8859_1() {
        super("ISO-8859-1");
    }
}
