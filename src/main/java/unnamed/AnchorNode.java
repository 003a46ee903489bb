/*
 * Pairs a WidgetAnchor with its resolved position, held as resolvedOffset from the node
 * resolvedTarget.
 */
package unnamed;

/**
 * The solver node of one anchor: once resolved it lies resolvedOffset past resolvedTarget.
 */
public class AnchorNode extends SolverNode {

    public WidgetAnchor anchor;
    public float resolvedOffset;
    public AnchorNode resolvedTarget;

    public AnchorNode(WidgetAnchor anchor) {
        this.anchor = anchor;
    }
}
