/*
 * Checks the cart table of OrderDatabaseHelper under Robolectric: two rows go in, getCartItems
 * reads them back, and the totals from getTotalAmount and getTotalQuantity are checked after an
 * update and after a delete.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDatabaseHelperTest {

    @Test
    public void cartRowIsStoredSummedChangedAndRemoved() {
        OrderDatabaseHelper db = new OrderDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertOrder(3, 11, 0, 7, "120", 1, "120", 0, 30, "Kitchen", "120", "Paneer Roll", "6", "6", "5");
        db.insertOrder(3, 12, 0, 7, "80", 2, "160", 0, 30, "Kitchen", "80", "Veg Roll", "4", "8", "5");

        Cursor cart = db.getCartItems();
        assertEquals(2, cart.getCount());
        cart.moveToFirst();
        assertEquals("Paneer Roll", cart.getString(cart.getColumnIndex("ItemName")));
        cart.close();
        // The two amounts are 120 + 160 = 280.
        assertEquals(280.0, first(db.getTotalAmount()), 0.001);

        assertEquals(1, db.updateOrderQuantity(11, 7, 3, "360", "18"));
        // Item 11 now has amount 360, so the total is 360 + 160 = 520.
        assertEquals(520.0, first(db.getTotalAmount()), 0.001);
        // Item 11 now has quantity 3, so the total is 3 + 2 = 5.
        assertEquals(5.0, first(db.getTotalQuantity()), 0.001);

        assertEquals(1, db.deleteOrderItem(12, 7));
        // Only item 11's amount of 360 is left once item 12 is deleted.
        assertEquals(360.0, first(db.getTotalAmount()), 0.001);
    }

    /**
     * Reads column 0 of the first row and closes the cursor, so each total query is read once; it
     * expects at least one row.
     */
    private static double first(Cursor c) {
        c.moveToFirst();
        double v = c.getDouble(0);
        c.close();
        return v;
    }
}
