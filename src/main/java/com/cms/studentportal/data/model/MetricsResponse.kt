/*
 * Decodes a metrics reply; every field has a default, so missing JSON keys become false, null or
 * an empty distribution map.
 */
package com.cms.studentportal.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MetricsResponse(
    val success: Boolean = false,
    val message: String? = null,
    val avgGrade: Double? = null,
    val performance: PerformanceData? = null,
    val distribution: Map<String, Int> = emptyMap()
)
