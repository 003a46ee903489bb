/*
 * Carries a single name string, exposed read-only here.
 */
package unnamed;

public class NamedItem {

  private String name;

  public String getName() {
    return name;
  }
}
