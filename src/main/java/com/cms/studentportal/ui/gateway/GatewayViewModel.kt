/*
 * Holds the state for the gateway screen: a default response shown until the repository answers,
 * plus a loading flag. At construction it launches one fetch in viewModelScope. A successful
 * result replaces the default, a failure is dropped so the default stays, and loading ends false
 * either way.
 */
package com.cms.studentportal.ui.gateway

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cms.studentportal.data.model.GatewayResponse
import com.cms.studentportal.data.repository.ApplicantRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GatewayViewModel @Inject constructor(private val repo: ApplicantRepository) : ViewModel() {
    /**
     * This default has applying turned off, and it is what users see if the fetch fails.
     */
    private val _gateway = MutableStateFlow(
        GatewayResponse(
            success = true,
            collegeName = "Hillcrest Seminary",
            applyEnabled = false,
            applyLabel = "Applications Closed",
            message = "Choose whether you want to sign in as an existing member of the institution or begin a new admission application. You can save your application progress and return later."
        )
    )
    val gateway = _gateway.asStateFlow()
    private val _loading = MutableStateFlow(true)
    val loading = _loading.asStateFlow()
    init { viewModelScope.launch { _loading.value=true; runCatching { repo.gateway() }.onSuccess { _gateway.value = it }; _loading.value=false } }
}
