/*
 * Provides the shared page pieces and the storage used by the game screen: a titled layout, notice
 * cards, full-width actions, toasts, a file exporter and a single-file JSON store. The exporter
 * keeps its pending output in remembered state, so the picker callback writes exactly the output
 * chosen before launch. DeskBook reads and validates its file once at construction. After that,
 * every save validates the new document, writes a temp file and renames it over the stored one,
 * and the observable document changes only after that succeeds.
 */
package store.tastyplay.crosssums

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import java.io.File

@Composable
fun DeskLayout(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
  Surface(Modifier.fillMaxSize()) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
      Text(title, fontSize = 26.sp)
      Text(subtitle, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(bottom = 8.dp))
      // The content runs inside the padded column, so it can use ColumnScope modifiers such as
      // weight to take the height left under the two headings.
      content()
    }
  }
}

@Composable
fun DeskNotice(text: String) {
  Card(Modifier.fillMaxWidth().padding(vertical = 6.dp)) { Text(text, Modifier.padding(12.dp), fontSize = 14.sp) }
}

/** A full-width button; [replacesData] draws an action that replaces saved data in the error colour. */
@Composable
fun DeskAction(label: String, replacesData: Boolean, onClick: () -> Unit) {
  val colors = if (replacesData) ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error) else ButtonDefaults.buttonColors()
  Button(onClick, Modifier.fillMaxWidth().padding(vertical = 4.dp), colors = colors) { Text(label) }
}

fun deskToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

/**
 * Carries the suggested file name, the MIME type put on the picker intent and the exact bytes to
 * write.
 */
class DeskOutput(val name: String, val mime: String, val bytes: ByteArray)

/** Opens a create-document picker for an output and writes its bytes there; asks first when told to. */
@Composable
fun rememberDeskExporter(): (DeskOutput, Boolean) -> Unit {
  val context = LocalContext.current
  // The picker callback and the createIntent override both read this after launch, so it must be
  // set before every launch.
  val pending = remember { mutableStateOf<DeskOutput?>(null) }
  var asking by remember { mutableStateOf(false) }
  val picker = rememberLauncherForActivityResult(object : ActivityResultContracts.CreateDocument("application/octet-stream") {
    // Replaces the contract's fixed octet-stream type with the pending output's MIME type.
    override fun createIntent(context: Context, input: String) = super.createIntent(context, input).setType(pending.value?.mime)
  }) { uri ->
    val output = pending.value
    // A cancelled picker gives a null uri, and nothing is written or shown.
    if (uri == null || output == null) return@rememberLauncherForActivityResult
    // Mode "wt" truncates an existing target, so no old bytes trail the new ones. A null stream
    // fails at the !! and ends in the failure toast like any write error.
    val written = runCatching { context.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(output.bytes) } }.isSuccess
    deskToast(context, if (written) "Копия сохранена" else "Не удалось сохранить копию")
  }
  val output = pending.value
  if (asking && output != null) {
    AlertDialog(
      onDismissRequest = { asking = false },
      title = { Text(output.name) },
      confirmButton = { TextButton(onClick = { asking = false; picker.launch(output.name) }, content = `ComposableSingletons$DeskKitKt`.saveLabel) },
      dismissButton = { TextButton(onClick = { asking = false }, content = `ComposableSingletons$DeskKitKt`.cancelLabel) }
    )
  }
  // With ask false the picker opens at once under the output's name. With ask true only the dialog
  // appears, and its confirm button launches the picker.
  return { next, ask -> pending.value = next; if (ask) asking = true else picker.launch(next.name) }
}

/**
 * One JSON document kept whole in a file. A stored file that can't be read or fails [valid] locks
 * the book with its error, and is never overwritten.
 */
class DeskBook(private val file: File, seed: () -> JSONObject, private val valid: (JSONObject) -> Unit) {
  var document by mutableStateOf(seed())
    private set
  var locked = false
    private set
  var error by mutableStateOf("")
    private set

  init {
    // Only an existing file is read, so a first start keeps the seed document and an unlocked
    // book.
    if (file.exists()) runCatching { JSONObject(file.readText()).also(valid) }
      .onSuccess { document = it }
      .onFailure { locked = true; error = "Сохранённый прогресс не прочитан, изменения отключены: ${it.message}" }
  }

  /**
   * Returns true only when next passed validation and replaced the file. On false the document
   * keeps its previous value and error explains why.
   */
  fun save(next: JSONObject): Boolean {
    if (locked) return false
    return runCatching {
      valid(next)
      // Writing beside the target and renaming it means a failed write leaves the stored file
      // untouched.
      val temp = File(file.parentFile, file.name + ".tmp")
      temp.writeText(next.toString())
      check(temp.renameTo(file)) { "Файл не заменён" }
    }.onSuccess { document = next; error = "" }
      .onFailure { error = "Прогресс не сохранён: ${it.message}" }.isSuccess
  }

  /**
   * Exports the stored bytes unchanged when the file exists, otherwise the seed document as text.
   * A read error propagates to the caller.
   */
  fun backup(): ByteArray = if (file.exists()) file.readBytes() else document.toString().toByteArray()
}

@Composable
fun rememberDeskBook(seed: () -> JSONObject, valid: (JSONObject) -> Unit): DeskBook {
  val context = LocalContext.current
  // remember has no keys, so the seed and validator from the first composition stay bound to this
  // book.
  return remember { DeskBook(File(context.filesDir, "progress.json"), seed, valid) }
}
