/*
 * A singleton whose one object Java code reads directly as the static field Unit.INSTANCE, through
 * @JvmField.
 */
package unnamed

/**
 * Private constructor, so INSTANCE is the only object ever created.
 */
class Unit private constructor() {

    companion object {
        @JvmField
        val INSTANCE = Unit()
    }
}
