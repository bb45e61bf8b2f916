package com.tellavex.romantic.ringtone.core.task

/**
 * The inputs of one task, by key: 0 Context, 1 DataManager, 2 RingSetType, 3 URL, 4 contact Uri,
 * 5 SchedulerProvider. Plain params take the lowest key not yet used.
 */
class ServiceLocator {

    private val services: MutableMap<Int, Any?> = HashMap()

    fun register(key: Int, service: Any?) {
        services[key] = service
    }

    fun nextFreeKey(): Int {
        var key = 0
        while (services.containsKey(key)) {
            key++
        }
        return key
    }

    fun getService(key: Int): Any? {
        return services[key]
    }
}
