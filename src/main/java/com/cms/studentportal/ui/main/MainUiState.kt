/*
 * Immutable snapshot of screen state: initial-load and refresh flags, an error message, and the
 * loaded bootstrap and metrics responses.
 */
package com.cms.studentportal.ui.main

import com.cms.studentportal.data.model.BootstrapResponse
import com.cms.studentportal.data.model.MetricsResponse

data class MainUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val error: String? = null,
    val bootstrap: BootstrapResponse? = null,
    val metrics: MetricsResponse? = null,
)
