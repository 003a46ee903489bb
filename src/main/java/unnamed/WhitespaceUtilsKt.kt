package unnamed

/**
 * Last class in the WhitespaceChecks chain; declares no members.
 */
class WhitespaceUtilsKt : WhitespaceChecksBase()
