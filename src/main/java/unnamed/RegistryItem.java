/*
 * Holds only a name, which MenuItemAdapter shows in each row.
 */
package unnamed;

/**
 * One entry of LocationRegistry's lists.
 */
public class RegistryItem {
    private String name;

    public String getName() {
        return name;
    }
}
