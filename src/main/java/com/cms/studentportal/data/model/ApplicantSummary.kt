package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

/** The application object of an applicant login; no field of it is read. */
@Serializable
class ApplicantSummary
