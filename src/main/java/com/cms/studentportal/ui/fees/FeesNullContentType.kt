package com.cms.studentportal.ui.fees

/** Content-type singleton that always yields null. */
object FeesNullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null content type, so none are told apart by type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
