package com.talmenia.app.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.talmenia.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shows bottom sheet dialog
 *
 * @param title dialog's title
 * @param content title description
 * @param btnDarkText button with dark background color in a bottom sheet
 * @param btnDarkAction actions to be triggered when a dark button is pressed
 * @param btnLightText button with white background color, it is optional
 * @param btnLightAction actions to be triggered when a white button is pressed
 * @param closeAction actions to be triggered when the close button is pressed
 */
fun Context.bottomSheetDialog(title: String = "", content: String = "", btnDarkText: String? = null,
                              btnDarkAction: (() -> Any)? = null, btnLightText: String? = null, btnLightAction: (() -> Any)? = null,
                              closeAction: (() -> Any)? = null) = bottomSheetDialog(title, content, btnDarkText, btnDarkAction, null, null, btnLightText, btnLightAction, closeAction)


/**
 * Same as the short overload plus dismissText; the red button is never shown because its text and
 * action are passed as null.
 */
fun Context.bottomSheetDialogDismissable(title: String = "", content: String = "", btnDarkText: String? = null,
                                         btnDarkAction: (() -> Any)? = null, btnLightText: String? = null, btnLightAction: (() -> Any)? = null,
                                         dismissText: String = "",
                                         closeAction: (() -> Any)? = null) = bottomSheetDialog(title, content, btnDarkText, btnDarkAction, null, null, btnLightText, btnLightAction, closeAction, dismissText)

/**
 * Shows bottom sheet dialog
 *
 * @param title dialog's title
 * @param content title description
 * @param btnDarkText button with dark background color in a bottom sheet
 * @param btnDarkAction actions to be triggered when a dark button is pressed
 * @param btnLightText button with white background color, it is optional, can be set to null
 * @param btnLightAction actions to be triggered when a white button is pressed
 * @param btnRedText button with red background color, it is optional, can be set to null
 * @param btnRedAction  actions to be triggered when a red button is pressed
 * @param closeAction actions to be triggered when the close or dismiss button is pressed
 * @param dismissText text of the dismiss button, hidden when empty
 */
fun Context.bottomSheetDialog(title: String = "", content: String = "", btnDarkText: String? = null,
                              btnDarkAction: (() -> Any)? = null, btnRedText: String? = null, btnRedAction: (() -> Any)? = null,
                              btnLightText: String? = null, btnLightAction: (() -> Any)? = null,
                              closeAction: (() -> Any)? = null, dismissText: String = ""): BottomSheetDialog {
    val dialog = BottomSheetDialog(this)
    dialog.setContentView(R.layout.bottom_sheet_dialog)
    // Clears the sheet container's background so the background from the inflated layout is what
    // shows.
    dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
    // Back press and outside touches never close the dialog, so the buttons below are the only way
    // out.
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    dialog.findViewById<TextView>(R.id.title)?.text = title

    dialog.findViewById<TextView>(R.id.content)?.text = content

    // Visibility follows the action, not the text: text without an action stays hidden, and an
    // action with null text shows a blank button.
    dialog.findViewById<Button>(R.id.btnDark)?.apply {
        text = btnDarkText
        visibility = if (btnDarkAction == null) View.GONE else View.VISIBLE
        setOnClickListener {
            btnDarkAction?.invoke()
            // Runs after the action, so the action sees the dialog still open.
            dialog.cancel()
        }
    }

    dialog.findViewById<Button>(R.id.btnRed)?.apply {
        text = btnRedText
        visibility = if (btnRedAction == null) View.GONE else View.VISIBLE
        setOnClickListener {
            btnRedAction?.invoke()
            dialog.cancel()
        }
    }

    dialog.findViewById<Button>(R.id.btnLight)?.apply {
        text = btnLightText
        visibility = if (btnLightAction == null) View.GONE else View.VISIBLE
        setOnClickListener {
            btnLightAction?.invoke()
            dialog.cancel()
        }
    }

    // Without closeAction there is no close icon, so the dialog can only be left through a button.
    dialog.findViewById<View>(R.id.close)?.apply {
        visibility = if (closeAction == null) View.GONE else View.VISIBLE
        setOnClickListener {
            closeAction?.invoke()
            dialog.cancel()
        }
    }

    // Unlike the other buttons, this one is shown by its text and may appear with a null
    // closeAction, which then only closes the dialog.
    dialog.findViewById<TextView>(R.id.btnDismiss)?.apply {
        text = dismissText
        visibility = if (dismissText.isEmpty()) View.GONE else View.VISIBLE
        setOnClickListener {
            closeAction?.invoke()
            dialog.cancel()
        }
    }

    // Returned without show() being called.
    return dialog
}
