/*
 * Holds a modules sheet's loading flag, its module JSON objects and an optional error message; it
 * starts out loading, empty and error-free.
 */
package com.cms.studentportal.ui.semesters

import kotlinx.serialization.json.JsonObject

data class ModulesSheetState(
    val loading: Boolean = true,
    val modules: List<JsonObject> = emptyList(),
    val error: String? = null,
)
