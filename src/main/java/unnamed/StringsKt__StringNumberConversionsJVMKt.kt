package unnamed

/**
 * Declares no members; only extends StringsKt__StringBuilderKt in the chain.
 */
open class StringsKt__StringNumberConversionsJVMKt : StringsKt__StringBuilderKt()
