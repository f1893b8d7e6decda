/*
 * Provides a reusable bottom sheet dialog built on one fixed layout. The constructor inflates it
 * and sets it as content, and the setters fill title, text, image and up to three actions. Text,
 * secondary and muted actions are made visible only by their setters. Every action callback
 * receives the dialog itself, so the caller decides whether a click dismisses it.
 */
package com.valdavio.podiumpodcast.dialogs

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valdavio.podiumpodcast.R
import org.jetbrains.anko.textColorResource

open class PodiumBottomModalDialog(context: Context) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {
    /**
     * With attachToRoot true, inflate returns the new RelativeLayout wrapper, not the layout's own
     * root, and all lookups go through it. It must be declared before init, which uses it.
     */
    val view: View = (context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater).inflate(R.layout.dialog_podium_bottom_dialog, RelativeLayout(context), true)

    /**
     * Setting the content here lets callers use the setters right after construction, before show.
     * The close icon always dismisses.
     */
    init {
        setContentView(view);

        view.findViewById<AppCompatImageView>(R.id.podium_modal_close).setOnClickListener {
            dismiss()
        }

    }

    /**
     * On 8.1 and later the navigation bar area is painted white once the dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            DialogUtil.setWhiteNavigationBar(this)
        }

    }


    /**
     * Overrides only the resource overload and writes into the layout's title view. setTitle with
     * a CharSequence still goes to BottomSheetDialog.
     */
    override fun setTitle(resource: Int) {
        view.findViewById<TextView>(R.id.podium_modal_title).setText(resource)
    }


    fun setText(resource: Int) {
        view.findViewById<TextView>(R.id.podium_modal_text).setText(resource)
        view.findViewById<TextView>(R.id.podium_modal_text).visibility = View.VISIBLE

    }

    fun setText(string: String) {
        view.findViewById<TextView>(R.id.podium_modal_text).text = string
        view.findViewById<TextView>(R.id.podium_modal_text).visibility = View.VISIBLE
    }

    fun setImage(resource: Int) {
        view.findViewById<AppCompatImageView>(R.id.podium_modal_img).setImageResource(resource)
    }

    /**
     * Leaves the button's visibility as the layout sets it, unlike the secondary and muted
     * setters. A click does not dismiss unless action does.
     */
    fun setPrimaryAction(resourceText: Int, action : (self: PodiumBottomModalDialog) -> Unit ) {
        view.findViewById<Button>(R.id.podium_modal_button_primary).setText(resourceText)
        view.findViewById<Button>(R.id.podium_modal_button_primary).setOnClickListener { action(this) }
    }

    fun setPrimaryActionToSecondaryStyle() {
        view.findViewById<Button>(R.id.podium_modal_button_primary).textColorResource = R.color.colorPrimary
        view.findViewById<Button>(R.id.podium_modal_button_primary).setBackgroundResource(R.drawable.plain_gray_button)
    }

    fun setSecondaryAction(resourceText: Int, action : (self: PodiumBottomModalDialog) -> Unit ) {
        view.findViewById<Button>(R.id.podium_modal_button_secondary).setText(resourceText)
        view.findViewById<Button>(R.id.podium_modal_button_secondary).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.podium_modal_button_secondary).setOnClickListener {     action(this) }
    }

    fun setMutedAction(resourceText: Int, action : (self: PodiumBottomModalDialog) -> Unit ) {
        view.findViewById<TextView>(R.id.podium_modal_button_muted).setText(resourceText)
        view.findViewById<TextView>(R.id.podium_modal_button_muted).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.podium_modal_button_muted).setOnClickListener{
            action(this)
        }
    }

    /**
     * Shows either the progress bar or the action row, never both, so true hides every button
     * while work runs.
     */
    fun setProgressVisibile(isVisible : Boolean) {
        view.findViewById<ProgressBar>(R.id.progress_dialog).visibility = if (isVisible) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.podium_actions_layout).visibility = if(isVisible) View.GONE else View.VISIBLE
    }
}
