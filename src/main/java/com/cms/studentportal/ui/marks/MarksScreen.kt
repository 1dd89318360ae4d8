/*
 * Shows a student's CA marks as expandable semester and module cards, and exports the same data to
 * a PDF. The view model's loading, error and semesters flows pick one of three states: loading
 * box, error box with retry, or the list. Each semester record holds a "modules" array, and each
 * module holds a "marks" array of assessment objects. Both the on-screen cards and the PDF export
 * walk this same nesting and skip entries that are not JSON objects. Two remembered keys decide
 * which semester card and which module card are open.
 */
package com.cms.studentportal.ui.marks

import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.widget.Toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.cms.studentportal.data.model.str
import com.cms.studentportal.ui.components.ErrorBox
import com.cms.studentportal.ui.components.GlassCard
import com.cms.studentportal.ui.components.GradientButton
import com.cms.studentportal.ui.components.LoadingBox
import com.cms.studentportal.ui.components.PageHeader
import com.cms.studentportal.ui.components.PortalBackground
import com.cms.studentportal.ui.theme.PortalOnSurfaceVariant
import com.cms.studentportal.ui.theme.PortalOutline
import com.cms.studentportal.ui.theme.PortalPrimaryContainer
import com.cms.studentportal.ui.theme.PortalTeal
import com.cms.studentportal.ui.theme.PortalTealContainer

import java.io.File
import java.io.FileOutputStream

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Takes its view model from Hilt by default, so callers normally pass nothing and a test can pass
 * its own instance.
 */
@Composable
fun MarksScreen(vm: MarksViewModel = hiltViewModel()) {
    // collectAsState makes the screen recompose each time one of these flows emits a new value.
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val semesters by vm.semesters.collectAsState()
    val context = LocalContext.current
    // Holds the semKey of the one open semester card, or null when all are closed. remember keeps
    // it across recompositions only, so it resets when the screen leaves composition.
    var expandedSem by remember { mutableStateOf<Int?>(null) }
    var expandedMod by remember { mutableStateOf<String?>(null) }

    // Loading is checked before error, so an error stays hidden while a reload runs. The delegated
    // error property cannot be smart-cast, which is why the error branch uses !!.
    if (loading) LoadingBox()
    else if (error != null) ErrorBox(error!!) { vm.refresh() }
    else {
        PortalBackground {
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The header and the download button share the first item, so export stays
                // available even when the list is empty.
                item {
                    PageHeader("CA Marks", "Assessments by semester and module")
                    GradientButton("Download marks as PDF", onClick = {
                        // The document is closed in finally, after success or failure, so its pages are
                        // always released.
                        val doc = PdfDocument()
                        try {
                            // y is the text baseline in page points. Each page begins 40 points
                            // from the top.
                            var pageNum = 1
                            var y = 40f
                            // Page size is given in PostScript points, 595 by 842. Pages are
                            // numbered from 1.
                            var page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, pageNum).create())
                            val paint = Paint().apply { textSize = 12f }
                            val title = Paint().apply { textSize = 16f; isFakeBoldText = true }
                            // A page break is checked before each semester, module and mark line.
                            // Once y passes 800 on the 842-point-tall page, the page is finished and
                            // a new one starts at y = 40 with the next page number.
                            fun breakIfFull() { if (y > 800) { doc.finishPage(page); pageNum++; page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, pageNum).create()); y = 40f } }
                            // The heading advances y by 28 and semester titles advance it by 20.
                            // Modules advance it by 16 and mark lines by 14. The x offsets of 40,
                            // 50 and 60 indent each level under its parent.
                            page.canvas.drawText("CA Marks", 40f, y, title); y += 28f
                            for (sem in semesters) {
                                breakIfFull()
                                page.canvas.drawText(sem.str("semester_label"), 40f, y, title); y += 20f
                                // When "modules" is missing or not an array, only the semester
                                // title is printed.
                                val mods = sem["modules"] as? JsonArray
                                if (mods != null) {
                                    for (m in mods) {
                                        val mod = m as? JsonObject ?: continue
                                        breakIfFull()
                                        page.canvas.drawText(mod.str("module_name"), 50f, y, paint); y += 16f
                                        // A module without a marks array keeps its name line, and
                                        // continue moves on to the next module.
                                        val marks = mod["marks"] as? JsonArray ?: continue
                                        for (mk in marks) {
                                            val mark = mk as? JsonObject ?: continue
                                            // For example, name "Quiz 1", type "CA" and mark "18"
                                            // print as "Quiz 1 | CA | 18".
                                            val line = "${mark.str("assessment_name")} | ${mark.str("assessment_type")} | ${mark.str("mark")}"
                                            // Because the check comes before drawing, a line at y
                                            // 798 still lands on this page and moves y to 812. The
                                            // next check then starts a new page.
                                            breakIfFull()
                                            page.canvas.drawText(line, 60f, y, paint); y += 14f
                                        }
                                    }
                                }
                                // Adds a 10-point gap after each semester's block.
                                y += 10f
                            }
                            // The last page is finished even when it is only partly filled,
                            // because an open page must be closed before writeTo.
                            doc.finishPage(page)
                            // The file goes to the app-specific documents folder under a fixed
                            // name, so each export replaces the previous one.
                            val out = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ca_marks.pdf")
                            // use closes the stream after writing, even if writeTo throws. The
                            // catch below then shows the exception message in a toast.
                            FileOutputStream(out).use { doc.writeTo(it) }
                            Toast.makeText(context, "Saved: ${out.absolutePath}", Toast.LENGTH_LONG).show()
                        } catch (e: Exception) { Toast.makeText(context, e.message, Toast.LENGTH_LONG).show() } finally { doc.close() }
                    })
                }
                // An empty semester list shows one placeholder card in place of the overview and
                // semester cards.
                if (semesters.isEmpty()) {
                    item {
                        GlassCard {
                            Text(
                                "No marks records found yet for this semester.",
                                color = PortalOnSurfaceVariant,
                            )
                        }
                    }
                } else {
                    item {
                        GlassCard {
                            Text(
                                text = "Overview",
                                style = MaterialTheme.typography.labelLarge,
                                color = PortalTeal,
                            )
                        }
                    }
                    // Each semester gets one card. When it is expanded, its modules are listed
                    // inside that same card.
                    items(semesters) { sem ->
                        // Identifies this semester card for the expand state
                        val semKey = sem.hashCode()
                        GlassCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(sem.str("semester_label"), fontWeight = FontWeight.Bold)
                                    // Joins the non-empty section and grade with a middle dot. For
                                    // example, section "A" and grade "" give "A", and when both
                                    // are empty the line is left out.
                                    val secGr = listOf(sem.str("section"), sem.str("grade")).filter { it.isNotEmpty() }.joinToString(" · ")
                                    if (secGr.isNotEmpty()) Text(secGr, style = MaterialTheme.typography.bodySmall, color = PortalOnSurfaceVariant)
                                }
                                // Tapping View on a different semester replaces expandedSem, so
                                // the previously open semester closes.
                                TextButton(onClick = { expandedSem = if (expandedSem == semKey) null else semKey }) {
                                    Text(if (expandedSem == semKey) "Hide" else "View")
                                }
                            }
                            if (expandedSem == semKey) {
                                // When "modules" is absent or not an array, return@GlassCard ends
                                // only this card's content and no module cards are shown.
                                val modules = sem["modules"] as? JsonArray ?: return@GlassCard
                                // Entries in "modules" that are not objects are skipped, just as
                                // in the PDF export.
                                for (msE in modules) {
                                    val ms = msE as? JsonObject ?: continue
                                    val marks = ms["marks"] as? JsonArray
                                    // A missing or null marks array counts as 0 marks.
                                    val markCount = marks?.size ?: 0
                                    // The key joins year, semester, module name and semKey, so the
                                    // same module name under two semesters opens separately. Since
                                    // expandedMod holds one key, only one module on the screen is
                                    // open at a time.
                                    val modKey = "${sem.str("year")}-${sem.str("semester")}-${ms.str("module_name")}-$semKey"
                                    // Opening a module does not clear expandedSem. If its semester
                                    // is closed and reopened, the module is still shown open as
                                    // long as expandedMod has not changed.
                                    val open = expandedMod == modKey
                                    // The whole module card is clickable and toggles its own key.
                                    // Clicking another module replaces the key, which closes this
                                    // one.
                                    Card(
                                        Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 6.dp)
                                            .clickable { expandedMod = if (expandedMod == modKey) null else modKey },
                                        shape = RoundedCornerShape(10.dp),
                                        colors = CardDefaults.cardColors(PortalPrimaryContainer.copy(alpha = 0.06f)),
                                    ) {
                                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                            Column(Modifier.weight(1f)) {
                                                Text(ms.str("module_name"), fontWeight = FontWeight.SemiBold)
                                                Text("$markCount mark(s)", style = MaterialTheme.typography.bodySmall, color = PortalOnSurfaceVariant)
                                            }
                                            // Shows "−" while the module is open and "+" while it
                                            // is closed.
                                            Text(if (open) "−" else "+")
                                        }
                                        // When a module has no marks array, its count reads 0
                                        // mark(s). Clicking it still flips the sign, but no table
                                        // appears.
                                        if (open && marks != null) {
                                            Column(
                                                Modifier
                                                    .padding(start = 12.dp, end = 12.dp, bottom = 8.dp)
                                                    .fillMaxWidth()
                                                    .background(PortalTealContainer.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
                                                    .border(
                                                        BorderStroke(1.dp, PortalOutline.copy(alpha = 0.35f)),
                                                        RoundedCornerShape(10.dp),
                                                    )
                                                    .padding(horizontal = 8.dp)
                                            ) {
                                                // The header row uses the same 2:1:1 column weights
                                                // as the data rows below, so Name, Type and Mark
                                                // line up.
                                                Row(
                                                    Modifier
                                                        .fillMaxWidth()
                                                        .background(PortalTealContainer.copy(alpha = 0.55f))
                                                        .padding(vertical = 10.dp, horizontal = 8.dp)
                                                ) {
                                                    Text("Name", fontWeight = FontWeight.Bold, modifier = Modifier.weight(2f))
                                                    Text("Type", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                                    Text("Mark", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                                }
                                                HorizontalDivider()
                                                // Mark entries that are not objects are skipped
                                                // without a row or divider. A divider follows every
                                                // drawn row, including the last.
                                                for (m in marks) {
                                                    val mark = m as? JsonObject ?: continue
                                                    Row(
                                                        Modifier
                                                            .fillMaxWidth()
                                                            .padding(vertical = 8.dp, horizontal = 8.dp)
                                                    ) {
                                                        Text(mark.str("assessment_name"), Modifier.weight(2f))
                                                        Text(mark.str("assessment_type"), Modifier.weight(1f))
                                                        Text(mark.str("mark"), Modifier.weight(1f))
                                                    }
                                                    HorizontalDivider()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The trailing spacer keeps the last card from sitting flush against the bottom
                // edge of the list.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }
}
