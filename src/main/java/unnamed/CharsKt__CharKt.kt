package unnamed

/**
 * Adds nothing; the extension lives in the CharsKt__CharJVMKt companion.
 */
open class CharsKt__CharKt : CharsKt__CharJVMKt()
