package unnamed

/**
 * Declares no members; StringComparison builds on this chain.
 */
open class StringBaseSix : StringBaseFive()
