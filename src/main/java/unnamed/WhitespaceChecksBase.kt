package unnamed

/**
 * Adds nothing; the extension lives in the WhitespaceChecks companion.
 */
open class WhitespaceChecksBase : WhitespaceChecks()
