/*
 * Immutable pair of a text label and an int count, with getters only.
 */
package app.tags;

import androidx.annotation.NonNull;

public final class TaggedCount {
    private final String label;
    private final int count;

    /**
     * The label is declared non-null, but neither argument is checked here, so any count, zero or
     * negative included, is stored as given.
     */
    public TaggedCount(@NonNull String label, int count) {
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
