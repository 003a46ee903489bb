package unnamed

/**
 * Last class in the string chain; declares no members.
 */
class StringUtilsKt : StringTrimmingRoot()
