package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a container's children into groups connected by anchors and solves each group's chains
 * directly. Falls back to a single group holding all children when this is switched off.
 */
public class ConstraintSolver {
	
	/**
	 * Derives the MATCH_CONSTRAINT side from the other side and ratio, checking the horizontal
	 * side first. For height 100 and ratio 2, ratioSide 0 gives width 200, any other value gives
	 * 50. Returns -1 when neither side is MATCH_CONSTRAINT.
	 */
	private static int resolveMatchSize(final LayoutWidget widget) {
		int newSize;
		if (widget.getHorizontalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT) {
			newSize = (int) (widget.ratioSide == 0 ? widget.getHeight() * widget.ratio : widget.getHeight() / widget.ratio);
			widget.setWidth(newSize);
			return newSize;
		}
		if (widget.getVerticalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT) {
			newSize = (int) (widget.ratioSide == 1 ? widget.getWidth() * widget.ratio : widget.getWidth() / widget.ratio);
			widget.setHeight(newSize);
			return newSize;
		}
		return -1;
	}
	
	/**
	 * Bias share of the free space, applied only when both anchors on the axis target the parent;
	 * otherwise 0. Anchors 0 and 1 belong to axis 0, anchors 2 and 3 to axis 1. Example: parent
	 * 500, margins 10 and 20, size 100, bias 0.5 gives (500-10-20-100)*0.5 = 185.
	 */
	private static int computeMatchedSpace(final LayoutWidget widget, final int interval) {
		int matchedSpace = 0;
		
		final WidgetAnchor anchor1 = widget.anchors[interval * 2];
		final WidgetAnchor anchor2 = widget.anchors[interval * 2 + 1];
		
		if(anchor1.target != null && anchor1.target.owner == widget.parent) {
			if(anchor2.target != null && anchor2.target.owner == widget.parent) {
				int parentSize = widget.parent.getLength(interval);
				float match = interval == 0 ? widget.horizontalBias : widget.verticalBias;
				int drawSize = widget.getLength(interval);
				
				matchedSpace = (int)((parentSize - anchor1.getMargin() - anchor2.getMargin() - drawSize) * match);
			}
		}
		
		return matchedSpace;
	}

	/**
	 * Recursively solves the chain that starts at the given widget (either in horizontal or vertical axis)
	 *
	 * @param widget that starts the chain
	 * @param interval The cartesian axis (0 = horizontal, 1 = vertical)
	 * @param visible If true, solve the chain in a visible way (applying constraints on the widgets themselves)
	 * @param offset The sum of the dimensions before that point
	 * @return the final sum of dimensions after this chain
	 */
	private static int solveChain(final LayoutWidget widget, int interval, boolean visible, int offset) {
		// An unsolvable widget contributes 0 and ends this branch of the recursion.
		if (!widget.solvable) {
			return 0;
		}
		// leftOrTop is true only on the vertical axis when a baseline is connected.
		final boolean leftOrTop = widget.baselineAnchor.target != null && interval == 1;
		int startIndex;
		int endIndex;
		int startDimension;
		int finalDimension;
		// When not visible, the start and end anchors and the two baseline parts swap roles.
		if (visible) {
			startDimension = widget.getBaselineOffset();
			finalDimension = widget.getHeight() - widget.getBaselineOffset();
			startIndex = interval * 2;
			endIndex = startIndex + 1;
		} else {
			startDimension = widget.getHeight() - widget.getBaselineOffset();
			finalDimension = widget.getBaselineOffset();
			endIndex = interval * 2;
			startIndex = endIndex + 1;
		}
		int direction;
		// If only the end anchor is connected, the walk starts from the end and direction -1 makes
		// margins and sizes subtract.
		if (widget.anchors[endIndex].target != null && widget.anchors[startIndex].target == null) {
			direction = -1;
			int tmp = endIndex;
			endIndex = startIndex;
			startIndex = tmp;
		} else {
			direction = 1;
		}
		if (leftOrTop) {
			offset -= startDimension;
		}
		int marginSpace = widget.anchors[startIndex].getMargin() * direction + computeMatchedSpace(widget, interval);
		int referredSpace = offset + marginSpace;

		int startDrawSpace = (interval == 0 ? widget.getWidth() : widget.getHeight()) * direction;

		int bestStartValue = 0;
		// Start-anchor dependents begin at this widget's start. End-anchor dependents begin past
		// its size.
		for (SolverNode node : widget.anchors[startIndex].getNode().dependents) {
			WidgetAnchor nanchor = ((AnchorNode) node).anchor;
			bestStartValue = Math.max(bestStartValue, solveChain(nanchor.owner, interval, visible, referredSpace));
		}

		int bestEndValue = 0;
		for (SolverNode node : widget.anchors[endIndex].getNode().dependents) {
			WidgetAnchor nanchor = ((AnchorNode) node).anchor;
			bestEndValue = Math.max(bestEndValue, solveChain(nanchor.owner, interval, visible, referredSpace + startDrawSpace));
		}
		
		if (leftOrTop) {
			bestStartValue -= startDimension;
			bestEndValue += finalDimension;
		} else {
			// Without a baseline, the end branch also includes this widget's own size.
			bestEndValue += (interval == 0 ? widget.getWidth() : widget.getHeight()) * direction;
		}

		int baselineValue = 0;
		if (interval == 1) {
			for (SolverNode node : widget.baselineAnchor.getNode().dependents) {
				AnchorNode target = (AnchorNode) node;
				if (direction == 1) {
					baselineValue = Math.max(baselineValue, solveChain(target.anchor.owner, interval, visible, referredSpace + startDimension));
				} else {
					baselineValue = Math.max(baselineValue, solveChain(target.anchor.owner, interval, visible, referredSpace + finalDimension * direction));
				}
			}
			if (widget.baselineAnchor.getNode().dependents.size() > 0 && !leftOrTop) {
				// if there is a baseline anchor then left and top margins
				// are automatically ignored.
				if (direction == 1) {
					baselineValue += startDimension;
				} else {
					baselineValue -= finalDimension;
				}
			}
		}

		// The chain extent is the margin plus the longest of the start, end and baseline branches.
		int finalJoinValue = marginSpace + Math.max(bestStartValue, Math.max(bestEndValue, baselineValue));
		int endSpace = referredSpace + startDrawSpace;
		int leftDimension, rightDimension;
		// With direction -1, endSpace lies before referredSpace, so the two are swapped to keep
		// left at or below right.
		if (direction == -1) {
			leftDimension = endSpace;
			rightDimension = referredSpace;
		} else {
			leftDimension = referredSpace;
			rightDimension = endSpace;
		}
		if (visible) {
			WidgetPlacer.place(widget, interval, leftDimension);
			widget.setFrame(leftDimension, rightDimension, interval);
		} else {
			// Not visible: only the position is set, and the widget is left for
			// applyGroupPositions.
			widget.group.markUnresolved(widget, interval);
			widget.setPosition(leftDimension, interval);
		}
		// Ratio-sized widgets, and widgets bound to the parent on both sides, are also deferred,
		// because their place depends on the final container size.
		if (widget.getSizeMode(interval) == LayoutWidget.SizeMode.MATCH_CONSTRAINT && widget.ratio != 0) {
			widget.group.markUnresolved(widget, interval);
		}
		if (widget.anchors[endIndex].target != null && widget.anchors[startIndex].target != null) {
			final LayoutWidget parent = widget.getParent();
			if (widget.anchors[endIndex].target.owner == parent && widget.anchors[startIndex].target.owner == parent) {
				widget.group.markUnresolved(widget, interval);
			}
		}
		return finalJoinValue;
	}
	
	
	/**
	 * Solves every leaf on the axis from offset 0 and stores the largest extent in group.sizes.
	 */
	private static int solveChainGroup(WidgetGroup group, int interval) {
		final int startIndex = interval * 2;
		final List<LayoutWidget> widgets = group.getLeafWidgets(interval);
		final int widgetsSize = widgets.size();
		
		int max = 0;
		for(int i = 0; i < widgetsSize; i++) {
			final LayoutWidget widget = widgets.get(i);
			boolean visible = false;
			// Visible unless only the end anchor is connected.
			if ((widget.anchors[startIndex + 1].target == null) || (widget.anchors[startIndex].target != null && widget.anchors[startIndex + 1].target != null)) {
				visible = true;
			}
			max = Math.max(max, solveChain(widget, interval, visible, 0));
		}
		group.sizes[interval] = max;
		return max;
	}
	/**
	 * Helper method to register the anchor's node as a dependent of its target's node
	 *
	 * @param anchor anchor to link
	 */
	private static void linkAnchorToTarget(WidgetAnchor anchor)
	{
		final AnchorNode linkNode = anchor.getNode();
		// Skips a pair of anchors that target each other, so no two nodes depend on one another.
		if (anchor.target != null && anchor.target.target != anchor) {
			anchor.target.getNode().addDependent(linkNode);
		}
	}

	/**
	 * Positions the given widget in its interval axis; an unconnected widget ends at the given value
	 *
	 * @param widget widget to position
	 * @param interval 0 for horizontal, 1 for vertical
	 * @param value end value in the given interval
	 */
	private static void positionInChain(final LayoutWidget widget, final int interval, int value)
	{
		final int inc = interval * 2;
		final WidgetAnchor start = widget.anchors[inc];
		final WidgetAnchor end = widget.anchors[inc + 1];

		final boolean connected = start.target != null && end.target != null;

		// Both sides connected: placed at the start margin plus the bias share, and value is
		// ignored.
		if (connected) {
			int matchedSpace = computeMatchedSpace(widget, interval);
			WidgetPlacer.place(widget, interval, start.getMargin() + matchedSpace);
		} else if (widget.ratio != 0 && widget.getSizeMode(interval) == LayoutWidget.SizeMode.MATCH_CONSTRAINT) {
			final int resolvedSize = resolveMatchSize(widget);
			// The end node is tied to the start node, offset by the derived size.
			final int startValue = (int) widget.anchors[inc].getNode().resolvedOffset;
			end.getNode().resolvedTarget = start.getNode();
			end.getNode().resolvedOffset = resolvedSize; // the difference is the dimension
			end.getNode().state = 1;
			widget.setFrame(startValue, startValue + resolvedSize, interval);
		} else {
			// align the end to this Value
			final int endValue = value - widget.getEndOffset(interval);
			// Aligned to value: value 400, end offset 10 and length 100 give the frame 290..390.
			final int startValue = endValue - widget.getLength(interval);
			widget.setFrame(startValue, endValue, interval);
			WidgetPlacer.place(widget, interval, startValue);
		}
	}

	/**
	 * Process the constraint groups
	 *
	 * @param container container which has the list of widgets
	 */
	public static void solveLayout(final WidgetContainer container) {
		// Bit 0x20 of the optimization level enables group solving. Without it, all children go
		// into one group and nothing is positioned here.
		if ((container.getOptimizationLevel() & 0x20) != 0x20) {
			resetGroups(container);
			return;
		}
		container.useGroupSolve = true;
		container.wrapSizeResolved = false;
		container.widthResolved = false;
		container.heightResolved = false;
		
		final List<LayoutWidget> widgets = container.children;
		final List<WidgetGroup> groups = container.groups;
		boolean wrapWidth = container.getHorizontalSizeMode() == LayoutWidget.SizeMode.WRAP_CONTENT;
		boolean wrapHeight = container.getVerticalSizeMode() == LayoutWidget.SizeMode.WRAP_CONTENT;
		boolean wrapContent = wrapWidth || wrapHeight;
		// Groups and per-widget group state are rebuilt on every call.
		groups.clear();

		for (LayoutWidget widget : widgets) {
			widget.group = null;
			widget.groupResolved = false;
			widget.resetResolution();
		}

		// let's set pieces into groups as much as possible
		for (LayoutWidget widget : widgets) {
			// need a group
			if (widget.group == null) {
				// Only fails under wrap content. Group solving is then dropped for this pass.
				if (!startGroup(widget, groups, wrapContent)) {
					// Something went wrong
					resetGroups(container);
					container.useGroupSolve = false;
					return;
				}
			}
		}

		// For wrap axes, the container size is the largest chain extent across all groups.
		int levelWidth = 0;
		int levelHeight = 0;
		for (WidgetGroup group : groups) {
			levelWidth = Math.max(levelWidth, solveChainGroup(group, 0));
			levelHeight = Math.max(levelHeight, solveChainGroup(group, 1));
		}
		// Sizes are fixed before positioning, because applyGroupPositions reads the container
		// width and height.
		if (wrapWidth) {
			container.setHorizontalSizeMode(LayoutWidget.SizeMode.FIXED);
			container.setWidth(levelWidth);
			container.wrapSizeResolved = true;
			container.widthResolved = true;
			container.resolvedWidth = levelWidth;
		}
		if (wrapHeight) {
			container.setVerticalSizeMode(LayoutWidget.SizeMode.FIXED);
			container.setHeight(levelHeight);
			container.wrapSizeResolved = true;
			container.heightResolved = true;
			container.resolvedHeight = levelHeight;
		}
		applyGroupPositions(groups, 0, container.getWidth());
		applyGroupPositions(groups, 1, container.getHeight());
	}
	
	/**
	 * Turns group solving off for the whole container, not just this group. Callers decide whether
	 * to abort.
	 */
	private static void invalidateGroup(WidgetContainer container, LayoutWidget widget, WidgetGroup group) {
		group.optimizable = false;
		container.useGroupSolve = false;
		widget.solvable = false;
	}

	/**
	 * Helper method to apply positions on groups
	 *
	 * @param groups list of groups
	 * @param orientation 0 if horizontal, 1 if vertical
	 * @param space total width if horizontal, total height if vertical
	 */
	public static void applyGroupPositions(List<WidgetGroup> groups, int orientation, int space)
	{
		for(int g = 0, cg = groups.size(); g < cg; g++) {
			final WidgetGroup group = groups.get(g);
			// Only solvable widgets are positioned here.
			for (LayoutWidget widget : group.getUnresolvedWidgets(orientation)) {
				if (widget.solvable) {
					positionInChain(widget, orientation, space);
				}
			}
		}
	}

	/**
	 * Start the tree of constraint from the given starting widget
	 *
	 * @param widget widget to start from
	 * @param groups the list of groups
	 * @param wrapContent true if at least one dimension is wrap_content
	 * @return true if this root start node didn't fail
	 */
	private static boolean startGroup(final LayoutWidget widget, List<WidgetGroup> groups, boolean wrapContent)
	{
		WidgetGroup group = new WidgetGroup(new ArrayList<LayoutWidget>(), true);
		groups.add(group);
		return addToGroup(widget, group, groups, wrapContent);
	}

	/**
	 * Adds the given widget and the widgets connected to it to the group
	 *
	 * @param widget widget to add
	 * @param group the group in which the widget should be added
	 * @param groups the list of groups
	 * @param wrapContent true if at least one dimension is wrap_content
	 * @return false if the group solve has to be abandoned
	 */
	private static boolean addToGroup(final LayoutWidget widget, final WidgetGroup group, final List<WidgetGroup> groups, final boolean wrapContent)
	{
		// Null entries in the referenced widgets are skipped.
		if (widget == null) {
			return true;
		}
		widget.markedForGroup = false;
		final WidgetContainer container = (WidgetContainer) widget.getParent();

		// A widget already in this group ends the recursion, which stops anchor cycles from
		// looping.
		if (widget.group == null) {
			widget.solvable = true;
			group.widgets.add(widget);
			widget.group = group;

			// the widget has no connections at all
			if (widget.leftAnchor.target == null && widget.rightAnchor.target == null
					&& widget.topAnchor.target == null && widget.bottomAnchor.target == null
					&& widget.baselineAnchor.target == null && widget.centerAnchor.target == null) {
				// A widget with no connections invalidates the group, and under wrap content the
				// whole pass is abandoned.
				invalidateGroup(container, widget, group);
				if (wrapContent) {
					return false;
				}
			}
			if (widget.topAnchor.target != null && widget.bottomAnchor.target != null) {
				container.getVerticalSizeMode();
				if (wrapContent) {
					invalidateGroup(container, widget, group);
					return false;
				}
				// Both vertical sides may stay in the group only when both target the parent.
				boolean orientedVertical = widget.topAnchor.target.owner == widget.getParent()
						&& widget.bottomAnchor.target.owner == widget.getParent();
				if (!orientedVertical) {
					invalidateGroup(container, widget, group);
				}
			}
			if (widget.leftAnchor.target != null && widget.rightAnchor.target != null) {
				container.getHorizontalSizeMode();
				if (wrapContent) {
					invalidateGroup(container, widget, group);
					return false;
				}
				boolean orientedHorizontal = widget.leftAnchor.target.owner == widget.getParent()
						&& widget.rightAnchor.target.owner == widget.getParent();
				if (!orientedHorizontal) {
					invalidateGroup(container, widget, group);
				}
			}
			// A ratio is resolved only when exactly one side is MATCH_CONSTRAINT. Any other
			// MATCH_CONSTRAINT invalidates the group.
			if ((widget.getHorizontalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT)
					!= (widget.getVerticalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT)
					&& widget.ratio != 0) {
				resolveMatchSize(widget);
			} else if (widget.getHorizontalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT
					|| widget.getVerticalSizeMode() == LayoutWidget.SizeMode.MATCH_CONSTRAINT) {
				invalidateGroup(container, widget, group);
				if (wrapContent) {
					return false;
				}
			}
			// Leaves are the chain roots that solveChainGroup uses: widgets whose anchors on an
			// axis are either absent or point to the parent.
			final boolean horizontalParent = widget.leftAnchor.target != null && widget.leftAnchor.target.owner == widget.parent;
			final boolean verticalParent = widget.topAnchor.target != null && widget.topAnchor.target.owner == widget.parent;

			// determine horizontal leaf nodes
			if ((widget.leftAnchor.target == null && widget.rightAnchor.target == null)
					|| (widget.leftAnchor.target != null && horizontalParent && widget.rightAnchor.target == null)
					|| (widget.rightAnchor.target != null && widget.rightAnchor.target.owner == widget.parent && widget.leftAnchor.target == null)
					|| (horizontalParent && widget.rightAnchor.target != null && widget.rightAnchor.target.owner == widget.parent)
			) {
				if (widget.centerAnchor.target == null &&
						!(widget instanceof GuideWidget) &&
						!(widget instanceof ReferenceWidget)) {
					group.horizontalLeaves.add(widget);
				}
			}
			// determine vertical leaf nodes
			if ((widget.topAnchor.target == null && widget.bottomAnchor.target == null)
					|| (widget.topAnchor.target != null && verticalParent && widget.bottomAnchor.target == null)
					|| (widget.bottomAnchor.target != null && widget.bottomAnchor.target.owner == widget.parent && widget.topAnchor.target == null)
					|| (verticalParent && widget.bottomAnchor.target != null && widget.bottomAnchor.target.owner == widget.parent)
			) {
				// Vertical leaves also exclude widgets with a connected baseline.
				if (widget.centerAnchor.target == null &&
						widget.baselineAnchor.target == null &&  // if there's no baseline
						!(widget instanceof GuideWidget) &&
						!(widget instanceof ReferenceWidget)) {
					group.verticalLeaves.add(widget);
				}
			}

			// A reference widget invalidates the group, yet its referenced widgets are still
			// pulled in.
			if (widget instanceof ReferenceWidget) {
				invalidateGroup(container, widget, group);
				if (wrapContent) {
					return false;
				}
				ReferenceWidget barrier = (ReferenceWidget) widget;
				for (int i = 0; i < barrier.referencedCount; i++) {
					final LayoutWidget w = barrier.referencedWidgets[i];
					if (!addToGroup(w, group, groups, wrapContent)) {
						return false;
					}
				}
			}
			final int count = widget.anchors.length;
			for (int j = 0; j < count; j++) {
				final WidgetAnchor anchor = widget.anchors[j];
				// An anchor to a sibling pulls the sibling into this group. A center anchor to a
				// sibling invalidates the group instead of adding a dependency.
				if (anchor.target != null && anchor.target.owner != widget.getParent()) {
					if (anchor.anchorType == WidgetAnchor.AnchorType.CENTER) {
						invalidateGroup(container, widget, group);
						if (wrapContent) {
							return false;
						}
					} else {
						linkAnchorToTarget(anchor);
					}
					if (!addToGroup(anchor.target.owner, group, groups, wrapContent)) {
						return false;
					}
				}
			}
		} else if (widget.group != group) {
			// merge the other group into this one
			group.widgets.addAll(widget.group.widgets);
			group.horizontalLeaves.addAll(widget.group.horizontalLeaves);
			group.verticalLeaves.addAll(widget.group.verticalLeaves);
			if (!widget.group.optimizable) {
				group.optimizable = false;
			}
			// remove sub group
			groups.remove(widget.group);
			// Widgets of the merged group now point here, so later visits treat them as already
			// grouped.
			for (LayoutWidget w : widget.group.widgets) {
				w.group = group;
			}
		}
		return true;
	}
	
	private static void resetGroups(final WidgetContainer container) {
		container.groups.clear();
		// Fallback state: a single group holding all children.
		container.groups.add(0, new WidgetGroup(container.children));
	}

}
