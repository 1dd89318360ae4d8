/*
 * Renders the fees section of a lazy list: a page header, then a full-width button whose click
 * sets the caller-owned showSubmit flag to true, which this code never resets.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.PageHeader

internal class FeesScreenItem(private val showSubmit: MutableState<Boolean>) {

    @Composable
    fun LazyItemScope.Content() {
        PageHeader("Fees", "Balance, payments, and slip submissions")
        // Opens the payment slip submission form
        val onSubmitClick = remember { { showSubmit.value = true } }
        GradientButton(
            "Submit payment slip",
            onSubmitClick,
            Modifier.fillMaxWidth()
        )
    }
}
