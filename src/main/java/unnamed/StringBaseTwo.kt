package unnamed

/**
 * Declares no members; only extends StringBaseOne in the chain.
 */
open class StringBaseTwo : StringBaseOne()
