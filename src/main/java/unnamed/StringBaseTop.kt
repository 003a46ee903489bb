package unnamed

/**
 * Top of the string helper chain (StringBaseOne … StringUtilsKt); declares no members.
 */
open class StringBaseTop
