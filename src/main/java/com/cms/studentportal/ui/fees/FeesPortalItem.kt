package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cms.studentportal.ui.components.PortalCard
import com.cms.studentportal.ui.components.QuietTextButton
import com.cms.studentportal.ui.theme.CmsColors

/**
 * Renders the fee message as a card whose Dismiss button asks the view model to clear it.
 */
internal class FeesPortalItem(
    private val message: String,
    private val viewModel: FeesViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Keyed on viewModel so the click lambda keeps its identity across recompositions; a new
        // view model gets a fresh lambda.
        val clear = remember(viewModel) { { viewModel.clearMsg() } }

        PortalCard(Modifier.fillMaxWidth()) {
            Text(message, color = CmsColors.indigo, style = MaterialTheme.typography.bodyMedium)
            QuietTextButton("Dismiss", onClick = clear)
        }
    }
}
