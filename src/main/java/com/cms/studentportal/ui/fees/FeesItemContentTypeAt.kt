package com.cms.studentportal.ui.fees

/** Maps a list index to the content type of the item at that index. */
class FeesItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The type comes from the item itself; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
