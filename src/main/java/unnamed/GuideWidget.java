package unnamed;

/**
 * A guide line; never a chain root.
 */
public class GuideWidget extends LayoutWidget {
}
