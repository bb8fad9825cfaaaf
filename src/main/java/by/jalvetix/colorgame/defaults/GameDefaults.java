package by.jalvetix.colorgame.defaults;

/**
 * Level tables, both indexed by the current score. Past the end of a table its last entry is
 * reused.
 */
public class GameDefaults {
    /**
     * Squares per side of the grid; [0] is the first grid of a game.
     */
    public static final int[] LEVEL_MATRIX_SIZES_ARRAY = {
            2, 3, 3, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8
    };

    /**
     * Colour difficulty; MainActivity.calculateColorReducer turns d into a gap of max(9-d, 1)*15.
     */
    public static final int[] LEVEL_COLORS_ARRAY = {
            1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 8, 8
    };
}
