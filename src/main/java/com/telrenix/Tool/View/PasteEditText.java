/*
 * Intercepts the paste menu action of a text field. When the context is an Activity and the first
 * clipboard item, coerced to text, starts with the image marker, it does not paste. Instead it
 * starts the AlertDialog screen for a result, passing a title and the text with the marker removed
 * as forwardImage. In every other case, including an empty clipboard, the paste runs as usual.
 */
package com.telrenix.Tool.View;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telrenix.Tool.Data.ChatData;
import com.telrenix.Tool.Dialog.AlertDialog;

/**
 * Chat input. Pasting a copied chat image ("EASEMOBIMG" + path) asks whether to send the image
 * (request REQUEST_CODE_COPY_AND_PASTE of the hosting activity) instead of pasting the text.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The Activity check is needed before casting, since startActivityForResult is an Activity
        // method.
        if (id == android.R.id.paste && getContext() instanceof Activity) {
            ClipData clipData = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                String pasteText = clipData.getItemAt(0).coerceToText(getContext()).toString();
                if (pasteText.startsWith("EASEMOBIMG")) {
                    ((Activity) getContext()).startActivityForResult(new Intent(getContext(), AlertDialog.class)
                            .putExtra("title", "发送以下图片？")
                            .putExtra("forwardImage", pasteText.replace("EASEMOBIMG", "")), ChatData.ChatCode.REQUEST_CODE_COPY_AND_PASTE);
                    // Returning true marks the paste as handled, so the marker text never reaches
                    // the field.
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
