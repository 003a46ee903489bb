/*
 * Collects a list of widgets and, for each axis, a list of leaf widgets and a set of widgets
 * marked unresolved. All three accessors pick the horizontal collection for axis 0 and the
 * vertical one for any other value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Widgets connected to each other by anchors, with the chain roots of each axis.
 */
public class WidgetGroup {

    /**
     * Stores the caller's list without copying it, so later changes to that list show here.
     */
    public List<LayoutWidget> widgets;
    public List<LayoutWidget> horizontalLeaves = new ArrayList<>();
    public List<LayoutWidget> verticalLeaves = new ArrayList<>();
    /**
     * One slot per axis.
     */
    public int[] sizes = new int[2];
    public boolean optimizable;
    /**
     * Sets, so marking the same widget twice on one axis keeps it once.
     */
    private final Set<LayoutWidget> horizontalUnresolved = new HashSet<>();
    private final Set<LayoutWidget> verticalUnresolved = new HashSet<>();

    public WidgetGroup(List<LayoutWidget> widgets) {
        this.widgets = widgets;
    }

    public WidgetGroup(List<LayoutWidget> widgets, boolean optimizable) {
        this.widgets = widgets;
        this.optimizable = optimizable;
    }

    public List<LayoutWidget> getLeafWidgets(int axis) {
        return axis == 0 ? horizontalLeaves : verticalLeaves;
    }

    public void markUnresolved(LayoutWidget widget, int axis) {
        (axis == 0 ? horizontalUnresolved : verticalUnresolved).add(widget);
    }

    /**
     * Returns the live set, so widgets marked later also show through the returned Iterable.
     */
    public Iterable<LayoutWidget> getUnresolvedWidgets(int axis) {
        return axis == 0 ? horizontalUnresolved : verticalUnresolved;
    }
}
