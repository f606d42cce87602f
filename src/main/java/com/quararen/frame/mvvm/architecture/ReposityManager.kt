/*
 * Keeps one lazily created instance per repository class for the whole process.
 */
package com.quararen.frame.mvvm.architecture

/** One instance of each repository class. */
class ReposityManager private constructor() {
    private val repos = HashMap<Class<*>, Any>()

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun get() = instance
    }

    /**
     * Synchronized so two threads never construct the same class twice.
     */
    @Synchronized
    fun <T> getRepo(cls: Class<T>): T = cls.cast(repos.getOrPut(cls) { cls.newInstance() as Any })!!
}
