/*
 * Holds one widget's solver state: a frame kept as a start and a length on each axis, and six
 * anchors that each own a resolution node. Axis 0 is horizontal and any other value is vertical in
 * every accessor here, and anchors[axis * 2] and anchors[axis * 2 + 1] give that axis's start and
 * end anchor. WidgetPlacer.place marks those nodes resolved, and resetResolution clears all six so
 * that a new solve starts from unresolved nodes.
 */
package unnamed;

/**
 * A widget laid out by ConstraintSolver: a frame (position and size on each axis) and six anchors.
 */
public class LayoutWidget {

    public enum SizeMode {
        FIXED, WRAP_CONTENT, MATCH_CONSTRAINT
    }

    /**
     * Each anchor is built with this widget as its owner, so an anchor reached through another
     * anchor's target leads back to its widget.
     */
    public WidgetAnchor leftAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.LEFT);
    public WidgetAnchor rightAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.RIGHT);
    public WidgetAnchor topAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.TOP);
    public WidgetAnchor bottomAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.BOTTOM);
    public WidgetAnchor baselineAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.BASELINE);
    public WidgetAnchor centerAnchor = new WidgetAnchor(this, WidgetAnchor.AnchorType.CENTER);
    // Start and end anchor of axis a sit at a * 2 and a * 2 + 1.
    public WidgetAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};

    public LayoutWidget parent;
    public float ratio;
    public int ratioSide;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    public boolean solvable;
    public boolean markedForGroup;
    public boolean groupResolved;
    public WidgetGroup group;

    public int x;
    public int y;
    public int baselineOffset;
    SizeMode horizontalSizeMode = SizeMode.FIXED;
    SizeMode verticalSizeMode = SizeMode.FIXED;
    private int width;
    private int height;
    /**
     * There is one slot per axis, so setPosition and getEndOffset throw
     * ArrayIndexOutOfBoundsException for any axis other than 0 or 1.
     */
    private final int[] endOffsets = new int[2];

    public SizeMode getHorizontalSizeMode() {
        return horizontalSizeMode;
    }

    public SizeMode getVerticalSizeMode() {
        return verticalSizeMode;
    }

    /**
     * Any axis other than 0 is treated as vertical, here and in getLength.
     */
    public SizeMode getSizeMode(int axis) {
        return axis == 0 ? horizontalSizeMode : verticalSizeMode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLength(int axis) {
        return axis == 0 ? width : height;
    }

    public int getBaselineOffset() {
        return baselineOffset;
    }

    /**
     * Takes two edges rather than a length: setFrame(10, 40, 0) gives x 10 and width 30. An end
     * smaller than the start yields a negative length.
     */
    public void setFrame(int start, int end, int axis) {
        if (axis == 0) {
            x = start;
            width = end - start;
        } else {
            y = start;
            height = end - start;
        }
    }

    // Position on the axis kept while the widget waits for its group; read back by getEndOffset.
    public void setPosition(int value, int axis) {
        endOffsets[axis] = value;
    }

    public int getEndOffset(int axis) {
        return endOffsets[axis];
    }

    public LayoutWidget getParent() {
        return parent;
    }

    /**
     * Puts each anchor's node back to state 0, with no resolved target, offset 0 and no
     * dependents, which undoes what WidgetPlacer.place sets.
     */
    public void resetResolution() {
        for (WidgetAnchor anchor : anchors) {
            AnchorNode node = anchor.getNode();
            node.dependents.clear();
            node.state = 0;
            node.resolvedTarget = null;
            node.resolvedOffset = 0;
        }
    }
}
