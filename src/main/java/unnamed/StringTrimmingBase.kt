package unnamed

/**
 * Declares no members; only extends StringTrimming.
 */
open class StringTrimmingBase : StringTrimming()
