package unnamed

/**
 * Declares no members; only extends StringBaseFour in the chain.
 */
open class StringBaseFive : StringBaseFour()
