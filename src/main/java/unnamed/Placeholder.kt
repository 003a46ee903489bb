package unnamed

/**
 * Private constructor, so instance is the only object ever created.
 */
class Placeholder private constructor() {

    companion object {
        @JvmField
        val instance = Placeholder()
    }
}
