/*
 * Extends LayoutWidget with a list of children, the groups built from them, and the flags and
 * sizes that the solver records. It also adds setters for the two size modes that LayoutWidget
 * keeps package-private.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget holding child widgets, and the groups ConstraintSolver builds from them.
 */
public class WidgetContainer extends LayoutWidget {

    /**
     * Both lists start empty and are public, so callers fill them directly.
     */
    public List<LayoutWidget> children = new ArrayList<>();
    public List<WidgetGroup> groups = new ArrayList<>();
    public boolean useGroupSolve;
    public boolean wrapSizeResolved;
    public boolean widthResolved;
    public boolean heightResolved;
    public int resolvedWidth;
    public int resolvedHeight;
    // Bit 0x20 turns group solving on.
    public int optimizationLevel;

    public int getOptimizationLevel() {
        return optimizationLevel;
    }

    public void setHorizontalSizeMode(SizeMode mode) {
        horizontalSizeMode = mode;
    }

    public void setVerticalSizeMode(SizeMode mode) {
        verticalSizeMode = mode;
    }
}
