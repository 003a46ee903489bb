/*
 * Static Android helpers: a typed findViewById cast, bitmap recycling that ignores null and logs a
 * repeat recycle, and main-thread checks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ViewUtils {
  private static Handler handler;
  
  @SuppressWarnings("unchecked")
  public static <T> T findView(View parent, int id) {
    // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
    // assignment.
    return (T)parent.findViewById(id);
  }

  public static void recycleBitmap(Bitmap bitmap) {
    if(bitmap != null) {
      if(!bitmap.isRecycled()) {
        bitmap.recycle();
      } else {
        AppLog.log("Bitmap is recycled already?");
      }
    }
  }

  public static boolean isMainThread(){
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void assertMainThread() {
    if(!isMainThread()) {
      throw new RuntimeException("Main thread assertion failed");
    }
  }
}
