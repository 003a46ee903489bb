package unnamed

/**
 * Declares no members; only extends StringTrimmingBase.
 */
open class StringTrimmingRoot : StringTrimmingBase()
