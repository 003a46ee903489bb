/*
 * Builds widget trees by hand, sets anchors directly, runs ConstraintSolver.solveLayout and checks
 * the positions, sizes and groups that result. The helpers create the container and children and
 * link them into the tree. connect sets only the anchor's target and margin, so each test chooses
 * exactly which constraints exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ConstraintSolverTest {

    private static WidgetContainer container(int width, int height) {
        WidgetContainer c = new WidgetContainer();
        // Every test starts at 0x20; with 0, solveLayout puts all children in one group.
        c.optimizationLevel = 0x20;
        c.setWidth(width);
        c.setHeight(height);
        return c;
    }

    private static LayoutWidget child(WidgetContainer c, int width, int height) {
        LayoutWidget w = new LayoutWidget();
        // Both the parent link and the entry in the children list are set; the solver walks the
        // list.
        w.parent = c;
        w.setWidth(width);
        w.setHeight(height);
        c.children.add(w);
        return w;
    }

    private static void connect(WidgetAnchor anchor, WidgetAnchor target, int margin) {
        anchor.target = target;
        anchor.margin = margin;
    }

    @Test
    public void chainedWidgetsAreSolvedAsOneGroupAndWrapTheContainer() {
        WidgetContainer c = container(0, 0);
        c.setHorizontalSizeMode(LayoutWidget.SizeMode.WRAP_CONTENT);
        c.setVerticalSizeMode(LayoutWidget.SizeMode.WRAP_CONTENT);
        LayoutWidget a = child(c, 100, 30);
        LayoutWidget b = child(c, 50, 40);
        connect(a.leftAnchor, c.leftAnchor, 10);
        connect(a.topAnchor, c.topAnchor, 20);
        connect(b.leftAnchor, a.rightAnchor, 5);
        connect(b.topAnchor, c.topAnchor, 20);

        ConstraintSolver.solveLayout(c);

        assertEquals(1, c.groups.size());
        // a sits at its left margin, 10. b follows a's right edge: 10 + 100 + 5 = 115.
        assertEquals(10, a.x);
        assertEquals(115, b.x);
        assertEquals(20, b.y);
        // The wrapped width is 115 + 50 = 165, and the height is the top margin plus the tallest
        // child, 20 + 40 = 60. The container is then left FIXED.
        assertEquals(165, c.getWidth());
        assertEquals(60, c.getHeight());
        assertEquals(LayoutWidget.SizeMode.FIXED, c.getHorizontalSizeMode());
    }

    @Test
    public void endAnchoredAndCentredWidgetsArePlacedInTheContainerSize() {
        WidgetContainer c = container(500, 400);
        LayoutWidget end = child(c, 100, 20);
        connect(end.rightAnchor, c.rightAnchor, 10);
        LayoutWidget centred = child(c, 100, 20);
        connect(centred.leftAnchor, c.leftAnchor, 10);
        connect(centred.rightAnchor, c.rightAnchor, 20);

        ConstraintSolver.solveLayout(c);

        // 500 - 10 - 100 = 390.
        assertEquals(390, end.x);
        // 10 + (500 - 10 - 20 - 100) * 0.5
        assertEquals(195, centred.x);
    }

    @Test
    public void fallsBackToOneGroupWithoutGroupSolving() {
        WidgetContainer c = container(500, 400);
        c.optimizationLevel = 0;
        child(c, 100, 20);
        ConstraintSolver.solveLayout(c);
        assertEquals(1, c.groups.size());
        // The single group reuses the container's children list itself, not a copy of it.
        assertSame(c.children, c.groups.get(0).widgets);

        // An unconnected widget under wrap content abandons group solving.
        c.optimizationLevel = 0x20;
        c.setHorizontalSizeMode(LayoutWidget.SizeMode.WRAP_CONTENT);
        ConstraintSolver.solveLayout(c);
        assertFalse(c.useGroupSolve);
        assertSame(c.children, c.groups.get(0).widgets);
    }
}
