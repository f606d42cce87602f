/*
 * Walks the superclass chain from a concrete class up to the base, recording what each generic
 * superclass binds its type parameters to. A variable passed through several levels therefore
 * resolves to the class finally given. The base's first type parameter is then looked up and
 * turned into a Class.
 */
package com.quararen.frame.mvvm;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/** Finds the class a subclass gives for the first type parameter of a generic base class. */
public final class TypeArguments {
    private TypeArguments() {
    }

    public static Class<?> resolve(Class<?> cls, Class<?> base) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != base) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    // A type variable already bound lower down is replaced by its binding. E.g.
                    // Page extends Mid<MainVm> and Mid<T> extends FinalVMActivity<T>: T maps to
                    // MainVm first, then VM maps to MainVm.
                    bound.put(vars[i], args[i] instanceof TypeVariable && bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
            c = c.getSuperclass();
        }
        return toClass(bound.get(base.getTypeParameters()[0]));
    }

    private static Class<?> toClass(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        if (t instanceof TypeVariable) return toClass(((TypeVariable<?>) t).getBounds()[0]);
        throw new IllegalStateException("no view model class for " + t);
    }
}
