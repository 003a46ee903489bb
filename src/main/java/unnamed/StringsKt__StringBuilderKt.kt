package unnamed

/**
 * Declares no members; only extends StringsKt__StringBuilderJVMKt in the chain.
 */
open class StringsKt__StringBuilderKt : StringsKt__StringBuilderJVMKt()
