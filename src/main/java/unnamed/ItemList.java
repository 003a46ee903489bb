/*
 * Wraps a string list; isEmpty counts a list never set, which is null, as empty.
 */
package unnamed;

import java.util.ArrayList;

public class ItemList {
    ArrayList<String> items;

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
