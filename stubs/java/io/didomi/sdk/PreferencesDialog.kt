// Stand-in for Didomi's preferences screen (see Didomi.kt): a plain dialog with one switch per purpose of
// the consent config, set from the kept choices, and the buttons save, agree to all and disagree to all.
// Switch changes and button clicks send the matching preference events; every button keeps the choices.
package io.didomi.sdk

import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent

internal class PreferencesDialog(private val didomi: Didomi, private val context: Context) {

    fun show(): AlertDialog {
        val config = didomi.config ?: DidomiConfig.DEFAULT
        val purposes = config.purposes
        val choices = purposes.filter { didomi.isPurposeEnabled(it.id) }.map { it.id }.toMutableSet()
        val padding = dp(16)

        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
        }
        if (config.texts.text.isNotEmpty()) {
            list.addView(TextView(context).apply {
                text = config.texts.text
                setPadding(0, 0, 0, padding / 2)
            })
        }
        purposes.forEach { purpose ->
            list.addView(Switch(context).apply {
                text = purpose.name
                isChecked = purpose.id in choices
                tag = purpose.id
                setPadding(0, padding / 2, 0, 0)
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        choices.add(purpose.id)
                        didomi.dispatch { it.preferencesClickPurposeAgree(PreferencesClickPurposeAgreeEvent(purpose.id)) }
                    } else {
                        choices.remove(purpose.id)
                        didomi.dispatch { it.preferencesClickPurposeDisagree(PreferencesClickPurposeDisagreeEvent(purpose.id)) }
                    }
                }
            })
            if (purpose.description.isNotEmpty()) {
                list.addView(TextView(context).apply {
                    text = purpose.description
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                })
            }
        }

        return AlertDialog.Builder(context)
            .setTitle(config.texts.title)
            .setView(ScrollView(context).apply { addView(list) })
            .setPositiveButton(config.texts.save) { _, _ ->
                didomi.dispatch { it.preferencesClickSaveChoices(PreferencesClickSaveChoicesEvent()) }
                didomi.saveChoices(choices)
            }
            .setNeutralButton(config.texts.agreeToAll) { _, _ ->
                didomi.dispatch { it.preferencesClickAgreeToAll(PreferencesClickAgreeToAllEvent()) }
                didomi.saveChoices(purposes.map { it.id }.toSet())
            }
            .setNegativeButton(config.texts.disagreeToAll) { _, _ ->
                didomi.dispatch { it.preferencesClickDisagreeToAll(PreferencesClickDisagreeToAllEvent()) }
                didomi.saveChoices(emptySet())
            }
            .show()
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
