/*
 * An immutable pair of a tense's name and its forms text, as the conjugators' lists hold them.
 */
package app.data;

/** One tense of a conjugation: its name and its forms, one person per line. */
public final class TenseEntry {
    public final String name;
    public final String forms;

    public TenseEntry(String name, String forms) {
        this.name = name;
        this.forms = forms;
    }
}
