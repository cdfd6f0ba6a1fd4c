/*
 * Factory that builds view models from an injected map of class to provider, logging the whole map
 * on each request.
 */
package co.valmera.app.ui.base

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>,
                @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The interface's default forwards to the single-argument create below.
        return super.create(modelClass, extras)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        Log.v(ViewModelFactory::class.java.simpleName, "Received Map: \n ${creators.entries}")
        // Exact key first, then the first entry whose key is a subclass of modelClass; with
        // several matches, map iteration order decides.
        var creator = creators[modelClass] ?: creators.entries.firstOrNull{
            modelClass.isAssignableFrom(it.key)
        }?.value ?: throw IllegalArgumentException("unknown model class $modelClass")
        try {
            @Suppress("UNCHECKED_CAST")
            return creator.get() as T
        }catch(e : ClassCastException){
            throw e
        } catch (e: Exception) {
          throw RuntimeException(e)
        }
    }
}
