package unnamed

/**
 * Declares no members; only extends StringBaseTwo in the chain.
 */
open class StringBaseThree : StringBaseTwo()
