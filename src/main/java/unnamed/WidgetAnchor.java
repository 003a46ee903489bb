/*
 * Pairs an anchor's owner widget and type with its connection, and with a resolution node made
 * together with it.
 */
package unnamed;

/**
 * One side of a widget; target is the anchor it is connected to, margin the gap to it.
 */
public class WidgetAnchor {

    public enum AnchorType {
        LEFT, RIGHT, TOP, BOTTOM, BASELINE, CENTER
    }

    /**
     * null until something connects it, since the constructor leaves it unset.
     */
    public WidgetAnchor target;
    public LayoutWidget owner;
    public AnchorType anchorType;
    public int margin;
    /**
     * Built together with the anchor and never reassigned, so getNode always returns the same node
     * for this anchor.
     */
    private final AnchorNode node = new AnchorNode(this);

    public WidgetAnchor(LayoutWidget owner, AnchorType anchorType) {
        this.owner = owner;
        this.anchorType = anchorType;
    }

    public int getMargin() {
        return margin;
    }

    public AnchorNode getNode() {
        return node;
    }
}
