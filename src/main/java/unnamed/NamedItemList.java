/*
 * Wraps a list of NamedItem and returns that same reference.
 */
package unnamed;

import java.util.ArrayList;

public class NamedItemList {
  private ArrayList<NamedItem> items;

  public ArrayList<NamedItem> getItems() {
    return items;
  }
}
