/*
 * Scores a module grid by counting patterns that are penalised, and decides which cells each of
 * the mask patterns 0 to 7 selects. Every scorer reads the ByteMatrix grid array directly. Each
 * treats the value 1 as dark and every other value as light, and none keeps state, so they can be
 * called in any order.
 */
package unnamed;

final class QrMaskUtils {

    static int penalty(ByteMatrix matrix) {
        // Sums one scan along every row and one along every column, so a run is scored in each
        // direction it lies in.
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    private static int runPenalty(ByteMatrix matrix, boolean transpose) {
        int numSameBitCells = 0;
        int penalty = 0;
        // With transpose set, i walks rows and j moves along one row through array[i][j];
        // otherwise i walks columns and j moves down one.
        int maxI = transpose ? matrix.getHeight() : matrix.getWidth();
        int maxJ = transpose ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getGrid();
        for (int i = 0; i < maxI; i++) {
            // Reset for each line so runs never carry over from the previous row or column.
            numSameBitCells = 0;
            int prevBit = -1;
            for (int j = 0; j < maxJ; j++) {
                int bit = transpose ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        // A run of n equal cells, n of at least 5, scores n-2; a run of 7 adds 3 +
                        // 2 = 5.
                        penalty += numSameBitCells - 5 + 3;
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // The run still open at the end of the line is scored here, since no change of value
            // follows it.
            if (numSameBitCells >= 5) {
                penalty += numSameBitCells - 5 + 3;
            }
        }
        return penalty;
    }

    /**
     * Returns true where the pattern formula gives 0. For example, pattern 0 at x=1, y=2 gives 3 &
     * 1 = 1, so that cell is not selected. Patterns outside 0..7 throw.
     */
    static boolean isMasked(int maskPattern, int x, int y) {
        int intermediate;
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 0x1;
                break;
            case 1:
                intermediate = y & 0x1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 0x1;
                break;
            case 5:
                intermediate = ((x * y) & 0x1) + ((x * y) % 3);
                break;
            case 6:
                intermediate = ((x * y) & 0x1) + ((x * y) % 3);
                intermediate = intermediate & 0x1;
                break;
            case 7:
                intermediate = (((x + y) & 0x1) + ((x * y) % 3));
                intermediate = intermediate & 0x1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    private static boolean isWhiteRange(byte[] row, int from, int to) {
        // Bounds are clamped to the row, so a range running past an edge checks only its cells
        // inside the grid, and a range wholly outside counts as light.
        from = Math.max(from, 0);
        to = Math.min(to, row.length);
        for (int i = from; i < to; i++) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWhiteColumnRange(byte[][] array, int x, int from, int to) {
        // Same clamping as isWhiteRange, applied over the rows of column x.
        from = Math.max(from, 0);
        to = Math.min(to, array.length);
        for (int i=from ; i < to; i++) {
            if (array[i][x] == 1) {
                return false;
            }
        }
        return true;
    }

    static int blockPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getGrid();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Visits each top-left corner of a 2x2 block once, so overlapping blocks each count: a 3x3
        // area of one value holds 4 blocks and scores 12.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                int value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] &&
                        value == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return 3 * penalty;
    }

    /**
     * Finds all the positions with potential false positive finder patterns and adds to penalty
     */
    static int finderPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getGrid();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y=0;y<height;y++) {
            // Looks for 1011101 starting at (x,y) along the row and down the column, with four
            // light cells before or after it. Through the clamping, cells beyond the edge count as
            // light.
            for (int x=0;x<width;x++) {
                // horizontal
                if (x+6 < width && 
                        array[y][x] == 1  && 
                        array[y][x+1] == 0  && 
                        array[y][x+2] == 1  && 
                        array[y][x+3] == 1  && 
                        array[y][x+4] == 1  && 
                        array[y][x+5] == 0  && 
                        array[y][x+6] == 1  && 
                        (isWhiteRange(array[y], x-4, x) || isWhiteRange(array[y], x+7, x+11))) {
                    penalty++;
                }
                // vertical
                if (y+6 < height && 
                        array[y][x] == 1 && 
                        array[y+1][x] == 0 && 
                        array[y+2][x] == 1 && 
                        array[y+3][x] == 1 && 
                        array[y+4][x] == 1 && 
                        array[y+5][x] == 0 && 
                        array[y+6][x] == 1 && 
                        (isWhiteColumnRange(array, x, y-4, y) || isWhiteColumnRange(array, x, y+7, y+11))) {
                    penalty++;
                }
            }            
        }        
        // Each match adds 40.
        return 40 * penalty;
    }

    /**
     * Penalize for unbalanced distribution of black to white modules
     */
    static int balancePenalty(ByteMatrix matrix) {
        int numberOfBlacks = 0;
        byte[][] array = matrix.getGrid();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y=0;y<height;y++) {
            byte[] values = array[y];
            for (int x=0;x<width;x++) {
                if (values[x] == 1) {
                    numberOfBlacks++;
                }
            }
        }
        // Any cell not equal to 1 counts as white here.
        int numberOfWhites = matrix.getWidth() * matrix.getHeight() - numberOfBlacks;
        // The imbalance is measured in whole 10% steps, truncated, times 10. For example, a 21x21
        // grid with 260 dark and 181 light cells gives 79·10/441 = 1, so 10.
        return 10 * (Math.abs(numberOfBlacks - numberOfWhites) * 10 / (matrix.getWidth() * matrix.getHeight()));
    }
}
