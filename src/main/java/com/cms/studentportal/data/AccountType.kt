package com.cms.studentportal.data

/** Account type identifiers. */
object AccountType {
    /**
     * Plain string constants; callers must match these exact lowercase values.
     */
    const val APPLICANT = "applicant"
    const val STUDENT = "student"
}
