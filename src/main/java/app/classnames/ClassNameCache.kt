package app.classnames

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Caches the Java class name of each Kotlin class.
 */
val namesByClass: MutableMap<KClass<*>, String> = ConcurrentHashMap()

/**
 * Two threads may both compute a missing name, but they get the same result.
 */
fun KClass<*>.nameOf(): String {
    return namesByClass.getOrPut(this) { java.name }
}
