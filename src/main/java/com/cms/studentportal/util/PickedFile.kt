/*
 * Pairs a validated cached copy of a picked file with its resolved MIME type.
 */
package com.cms.studentportal.util

import java.io.File

data class PickedFile(val file: File, val mime: String)
