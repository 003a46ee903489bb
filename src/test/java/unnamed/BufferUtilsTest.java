/*
 * Checks that BufferUtils fills float and short buffers that can be read straight from position 0,
 * without a flip, and that use the platform's native byte order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;

public class BufferUtilsTest {

    @Test
    public void buffersHoldTheDataFromPositionZeroInNativeOrder() {
        FloatBuffer floats = BufferUtils.createFloatBuffer(new float[] {1f, 2.5f});
        float[] f = new float[2];
        floats.get(f);
        assertArrayEquals(new float[] {1f, 2.5f}, f, 0f);
        assertEquals(ByteOrder.nativeOrder(), floats.order());

        ShortBuffer shorts = BufferUtils.createShortBuffer(new short[] {3, 4, 5});
        short[] s = new short[3];
        shorts.get(s);
        assertArrayEquals(new short[] {3, 4, 5}, s);
        assertEquals(ByteOrder.nativeOrder(), shorts.order());
    }
}
