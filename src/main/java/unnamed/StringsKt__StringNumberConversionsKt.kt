package unnamed

/**
 * Declares no members; StringsKt__StringsJVMKt builds on this chain.
 */
open class StringsKt__StringNumberConversionsKt : StringsKt__StringNumberConversionsJVMKt()
