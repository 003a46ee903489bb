/*
 * Checks QrMaskUtils against the four QR mask penalty rules and the data mask test, using small
 * ByteMatrix grids built from lists of black cells.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QrMaskUtilsTest {

    /**
     * The arguments after width and height are (x, y) pairs set to 1; every other cell keeps the
     * value the constructor gives it.
     */
    private static ByteMatrix matrix(int width, int height, int... ones) {
        ByteMatrix m = new ByteMatrix(width, height);
        for (int i = 0; i < ones.length; i += 2) {
            m.set(ones[i], ones[i + 1], 1);
        }
        return m;
    }

    @Test
    public void rule1CostsEachRunOfFiveOrMoreInRowsAndColumns() {
        // Row 0000011111: two runs of 5, one closed by the change and one by the line end.
        assertEquals(6, QrMaskUtils.penalty(matrix(10, 1, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0)));
        // Two rows of 7 cost 5 each: a run does not carry over to the next line.
        assertEquals(10, QrMaskUtils.penalty(new ByteMatrix(7, 2)));
    }

    @Test
    public void rule2CostsEveryEqual2x2Square() {
        // A blank 3x3 grid has four 2x2 squares, and each costs 3.
        assertEquals(12, QrMaskUtils.blockPenalty(new ByteMatrix(3, 3)));
        // The black corner spoils only the bottom-right square, leaving 3 × 3 = 9.
        assertEquals(9, QrMaskUtils.blockPenalty(matrix(3, 3, 2, 2)));
    }

    @Test
    public void rule3CostsFinderLikePatternsNextToWhite() {
        // 1011101 along row 0 and down column 0, white after both: each direction counts 40.
        ByteMatrix m = matrix(11, 11, 0, 0, 2, 0, 3, 0, 4, 0, 6, 0, 0, 2, 0, 3, 0, 4, 0, 6);
        assertEquals(80, QrMaskUtils.finderPenalty(m));
        // The same pattern with black on both sides does not count.
        ByteMatrix boxed = matrix(15, 1, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 6, 0, 7, 0, 8, 0, 10, 0, 11, 0, 12, 0, 13, 0, 14, 0);
        assertEquals(0, QrMaskUtils.finderPenalty(boxed));
    }

    @Test
    public void rule4CostsImbalanceInFlooredTenPercentSteps() {
        // 0 black of 4 gives |0 - 4| * 10 / 4 = 10 steps, so the penalty is 100.
        assertEquals(100, QrMaskUtils.balancePenalty(new ByteMatrix(2, 2)));
        // 3 black of 16: |3 - 13| * 10 / 16 = 6.
        assertEquals(60, QrMaskUtils.balancePenalty(matrix(4, 4, 0, 0, 1, 1, 2, 2)));
    }

    @Test
    public void dataMaskBitFollowsThePattern() {
        // Pattern 0 masks cells where x + y is even: (1,1) is masked and (1,0) is not.
        assertTrue(QrMaskUtils.isMasked(0, 1, 1));
        assertFalse(QrMaskUtils.isMasked(0, 1, 0));
        // Pattern 2 masks cells whose x is a multiple of 3, so x = 3 is masked and x = 4 is not.
        assertTrue(QrMaskUtils.isMasked(2, 3, 1));
        assertFalse(QrMaskUtils.isMasked(2, 4, 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownMaskPatternIsRejected() {
        // Only patterns 0 to 7 are valid.
        QrMaskUtils.isMasked(8, 0, 0);
    }
}
