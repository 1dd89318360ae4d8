/*
 * Renders a fees summary as a row of two equal-width metric tiles above a status badge. The caller
 * computes credit, outstanding and balanceOk; this code only picks which tile and badge text to
 * show from them. The payment count comes straight from the response.
 */
package com.cms.studentportal.ui.fees

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cms.studentportal.data.model.FeesResponse
import com.cms.studentportal.ui.components.MetricTile
import com.cms.studentportal.ui.components.StatusBadge
import com.cms.studentportal.ui.components.formatSzl
import com.cms.studentportal.ui.theme.CmsBrand

// Summary row of the fees list: credit or outstanding tile, payment count, and balance status.
@Composable
internal fun LazyItemScope.FeesSummaryItem(
    response: FeesResponse,
    credit: Double,
    outstanding: Double,
    balanceOk: Boolean,
) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The 0.0001 threshold means a credit of 0.00005 counts as none, so the
                // Outstanding tile shows instead.
                if (credit > 0.0001) {
                    // Both boxes use weight 1f, so they split the row width equally after the 10dp
                    // gap.
                    Box(Modifier.weight(1f)) {
                        MetricTile(
                            "Credit",
                            formatSzl(credit),
                            accent = CmsBrand.emerald,
                        )
                    }
                } else {
                    Box(Modifier.weight(1f)) {
                        MetricTile(
                            "Outstanding",
                            formatSzl(outstanding),
                            accent = CmsBrand.amber,
                        )
                    }
                }
                Box(Modifier.weight(1f)) {
                    MetricTile(
                        "Payments",
                        response.payments.size.toString(),
                        accent = CmsBrand.indigo,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The badge's positive styling follows balanceOk alone, so positive credit with
            // balanceOk false still reads "Balance due".
            StatusBadge(
                when {
                    // This case must come before the plain balanceOk case, or "Account in credit"
                    // could never be chosen.
                    balanceOk && credit > 0.0001 -> "Account in credit"
                    balanceOk -> "No outstanding balance"
                    else -> "Balance due"
                },
                positive = balanceOk,
            )
}
