/*
 * Shows a lazy-list item as a MessageCard whose dismiss callback clears the view model's message.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cms.studentportal.ui.components.MessageCard

internal class FeesPortalItem(
    private val message: String,
    private val viewModel: FeesViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Remembered per view model, so the card receives the same callback instance on each
        // recomposition.
        val clear = remember(viewModel) { { viewModel.clearMsg() } }

        MessageCard(message, clear)
    }
}
