/*
 * Lazily creates the service. It walks up from the runtime class through its generic superclasses
 * until it reaches BaseReposity<S>, then passes the class argument S to Renovace.create.
 */
package com.quararen.frame.mvvm.architecture

import com.quararen.renovace2.Renovace
import java.lang.reflect.ParameterizedType

/** A repository over one Retrofit service, the type argument S. */
abstract class BaseReposity<S> {
    @Suppress("UNCHECKED_CAST")
    val apiService: S by lazy {
        var type = javaClass.genericSuperclass
        while (!(type is ParameterizedType && type.rawType == BaseReposity::class.java)) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        Renovace.create((type as ParameterizedType).actualTypeArguments[0] as Class<S>)
    }
}
