package unnamed

/**
 * Declares no members; only extends StringBaseThree in the chain.
 */
open class StringBaseFour : StringBaseThree()
