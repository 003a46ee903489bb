package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Helper class to convert angles and make direct FloatBuffer and ShortBuffer objects.
 *
 */
public class BufferUtils
{
  /**
   * Returns radians equivalent to given degrees
   * @param degrees angle in degrees
   * @return radians
   */
  public static float toRadians(float degrees) {
    // Multiplies before dividing, all in float: 90 degrees gives 90 * 3.1415927 / 180 = 1.5707964.
    return (degrees * (float)Math.PI) / 180;
  }

  /**
   * Creates FloatBuffer from the given float array
   * @param data values to copy into the buffer
   * @return buffer in native byte order, positioned at 0
   */
  public static FloatBuffer createFloatBuffer(float[] data)
  {
    // A float has 4 bytes so allocate for each coordinate 4 bytes
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 4);
    // The byte order is set before asFloatBuffer, because the float view takes the order the byte
    // buffer has when the view is created.
    byteBuffer.order(ByteOrder.nativeOrder());

    // Allocate a FloatBuffer, from ByteBuffer
    FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
    // put moves the position to data.length, so it is rewound to 0 below; otherwise readers would
    // find no values remaining.
    floatBuffer.put(data);
    ((Buffer) floatBuffer).position(0);
    return floatBuffer;
  }

  /**
   * Creates ShortBuffer from the given short array
   * @param data values to copy into the buffer
   * @return buffer in native byte order, positioned at 0
   */
  public static ShortBuffer createShortBuffer(short[] data)
  {
    // A short has 2 bytes so allocate for each short 2 bytes
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length * 2);
    // The byte order is set before asShortBuffer, because the view takes the order the byte buffer
    // has at that moment.
    byteBuffer.order(ByteOrder.nativeOrder());

    // Allocate a ShortBuffer, from ByteBuffer
    ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
    // put leaves the position at data.length; the rewind below lets reads start at the first
    // short.
    shortBuffer.put(data);
    ((Buffer) shortBuffer).position(0);
    return shortBuffer;
  }
  
  // true when the list exists and is not empty
  public static boolean isAvailable(ItemList hiddenList) {
  	// A null list and an empty list both count as not available.
  	if(hiddenList != null && !hiddenList.isEmpty()) {
  		return true;
  	} else {
  		return false;
  	}
  }
}
