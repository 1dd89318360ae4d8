package com.cms.studentportal.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Average marks per dashboard period, and the series the trend card draws.
 */
@Serializable
data class PerformanceData(
    @SerialName("this_semester") val thisSemester: Double? = null,
    @SerialName("last_semester") val lastSemester: Double? = null,
    @SerialName("all_time") val allTime: Double? = null,
    val trend: List<Double> = emptyList(),
)
