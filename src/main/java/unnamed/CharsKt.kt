package unnamed

/**
 * Last class in the CharsKt__CharJVMKt chain; declares no members.
 */
class CharsKt : CharsKt__CharKt()
