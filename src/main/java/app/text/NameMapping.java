package app.text;

/**
 * Looks names up in a pair of parallel arrays.
 */
public final class NameMapping {
    private NameMapping() {
    }

    /**
     * Returns the entry of {@code to} at the position where {@code from} holds {@code name}, or
     * null when {@code from} does not hold it.
     */
    public static String translate(String name, String[] from, String[] to) {
        if (name == null || from == null || to == null) {
            return null;
        }
        int n = Math.min(from.length, to.length);
        for (int i = 0; i < n; i++) {
            if (name.equals(from[i])) {
                return to[i];
            }
        }
        return null;
    }
}
