package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds whether a service is bound, as a delegated Boolean property; it starts unbound. Reads and
 * writes are synchronized so the connection callbacks and onDestroy see the same state.
 */
class BindStateHolder : ReadWriteProperty<Any?, Boolean> {
    private var bound = false

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = bound

    @Synchronized
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        bound = value
    }
}
