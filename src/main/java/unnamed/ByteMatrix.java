/*
 * Holds a fixed-size grid of bytes, addressed by column x and row y and stored as rows, with bulk
 * fill and a text dump. getGrid hands out the live array, so callers read and write cells directly
 * without copying.
 */
package unnamed;

public final class ByteMatrix {

    private final byte[][] grid;
    private final int width, height;

    public ByteMatrix(int width, int height) {
        // Rows come first, so every access is grid[y][x]; an x or y outside the grid makes the
        // array access throw.
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return grid[y][x];
    }

    public int getHeight() {
        return height;
    }

    public void fill(byte flag) {
        for (int y = 0; y < height; ++y) {
            byte[] row = grid[y];
            for (int x = 0; x < width; ++x) {
                row[x] = flag;
            }
        }
    }

    public void set(int x, int y, int value) {
        // The cast keeps only the low 8 bits, so 255 is stored as -1.
        grid[y][x] = (byte) value;
    }

    public int getWidth() {
        return width;
    }

    public void setFlag(int x, int y, boolean flag) {
        grid[y][x] = flag ? (byte) 1 : (byte) 0;
    }

    public byte[][] getGrid() {
        return grid;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] row = grid[y];
            for (int x = 0; x < width; ++x) {
                // Values other than 0 and 1 print as two spaces, which keeps the columns aligned.
                switch (row[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
