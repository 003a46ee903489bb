package unnamed

/**
 * Declares no members; only extends StringsKt___StringsJvmKt.
 */
open class StringsKt___StringsKt : StringsKt___StringsJvmKt()
