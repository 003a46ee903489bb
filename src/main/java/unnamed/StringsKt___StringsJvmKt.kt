package unnamed

/**
 * Declares no members; only extends StringsKt__StringsKt.
 */
open class StringsKt___StringsJvmKt : StringsKt__StringsKt()
