package com.cms.studentportal.ui.fees

/** Maps a list index to the key of the item at that index. */
class FeesItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The key comes from the item itself; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
