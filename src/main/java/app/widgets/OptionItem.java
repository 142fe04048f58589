/*
 * Rows implement these three getters; the interface holds no state.
 */
package app.widgets;

/**
 * A row of OptionAdapter: an id, an optional icon (0 for none) and a label.
 */
public interface OptionItem {
    int getId();

    int getIconRes();

    String getLabel();
}
