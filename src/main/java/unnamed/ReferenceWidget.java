/*
 * Adds to LayoutWidget only an array of widgets and a count, and the array may be longer than the
 * count.
 */
package unnamed;

/**
 * A widget placed from other widgets; the first referencedCount entries are the ones it refers to.
 */
public class ReferenceWidget extends LayoutWidget {

    public LayoutWidget[] referencedWidgets;
    public int referencedCount;
}
