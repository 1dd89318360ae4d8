/*
 * Selects which type and size limits FileValidation.validate applies.
 */
package com.cms.studentportal.util

enum class UploadKind {
    PROFILE_IMAGE,
    APPLICANT_PASSPORT,
    APPLICANT_DOC,
    APPLICANT_PAYMENT,
    SLIP_EVIDENCE,
}
