/*
 * Binds SingleByteCharSet to the JDK ISO-8859-9 charset, which supplies all its tables.
 */
package dictionary;

/**
 * ISO-8859-9, as named by the dictionary header line "encoding:ISO-8859-9".
 */
public final class iso_8859_9 extends SingleByteCharSet {
    public iso_8859_9() {
        super("ISO-8859-9");
    }
}
