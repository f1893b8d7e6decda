/*
 * Presets the shared bottom dialog as a refresh-playlist confirmation that calls action on yes and
 * cancelAction on no.
 */
package com.valdavio.podiumpodcast.dialogs

import android.content.Context
import com.valdavio.podiumpodcast.R

class RefreshPlaylistDialog(context: Context, action : (self: PodiumBottomModalDialog) -> Unit, cancelAction: (self: PodiumBottomModalDialog) -> Unit) : PodiumBottomModalDialog(context) {

    init {
        setTitle(R.string.dialog_refresh_title)
        setText(R.string.dialog_refresh_text)
        setImage(R.drawable.dialog_refresh_img)
        setPrimaryAction(R.string.dialog_refresh_yes, action)
        setMutedAction(R.string.dialog_refresh_no, cancelAction)
        // Runs cancelAction on every dismissal, including the close icon and any dismiss() made by
        // action.
        setOnDismissListener { cancelAction(this) }
    }

}
