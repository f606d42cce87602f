/*
 * Holds the intent extra key from which NormalWebActivity reads its URL.
 */
package web

const val EXTRA_WEB_URL = "EXTRA_WEB_URL"
