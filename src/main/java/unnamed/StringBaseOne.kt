package unnamed

/**
 * Declares no members; only extends the chain below StringBaseTop.
 */
open class StringBaseOne : StringBaseTop()
