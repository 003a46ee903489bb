/*
 * Resolves one axis of a widget directly against its parent, by filling in the nodes of the
 * widget's two anchors on that axis.
 */
package unnamed;

/**
 * Marks a widget's anchors on one axis as resolved.
 */
public class WidgetPlacer {

    // The start node lies offset past the parent's left node, the end node the widget's length
    // past the start node.
    public static void place(LayoutWidget widget, int axis, int offset) {
        AnchorNode start = widget.anchors[axis * 2].getNode();
        AnchorNode end = widget.anchors[axis * 2 + 1].getNode();
        // Needs a parent. If getParent() returns null, this line throws NullPointerException.
        start.resolvedTarget = widget.getParent().leftAnchor.getNode();
        start.resolvedOffset = offset;
        start.state = 1;
        end.resolvedTarget = start;
        // Example: offset 12 and length 80 resolve start to the parent's left node + 12 and end to
        // start + 80.
        end.resolvedOffset = widget.getLength(axis);
        end.state = 1;
    }
}
