package com.cms.studentportal.data.model

/**
 * Institution — institution name constants.
 */
object Institution {
    /** Default institution name. */
    const val DEFAULT_NAME = "Riverbend Seminary"
}
