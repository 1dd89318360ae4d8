/*
 * Maps a list index to the content type of its item through the given function.
 */
package com.cms.studentportal.ui.modules

internal class ModulesItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
