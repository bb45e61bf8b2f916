package com.tellavex.romantic.ringtone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    /**
     * Tries an exact class key first, then the first key that is a subtype of modelClass, in map
     * iteration order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        var creator = creators[modelClass]
        if (creator == null) { // if there is no provider for exactly this class
            // loop through the allowable keys
            for ((key, value) in creators) {
                // if it's allowed, set the Provider<ViewModel> value
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        // if this is not one of the allowed keys, throw exception
        if (creator == null) {
            throw IllegalArgumentException("Unknown model class $modelClass")
        }
        // return the ViewModel
        try {
            return creator.get() as T
        } catch (e: Exception) {
            // Any exception from the provider is rethrown wrapped in a RuntimeException.
            throw RuntimeException(e)
        }

    }
}
