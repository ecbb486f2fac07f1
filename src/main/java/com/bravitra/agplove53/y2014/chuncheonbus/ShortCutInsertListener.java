/*
 * Positive-button handler for the shortcut-name dialog. On click it reads the name typed into the
 * EditText given at construction, falling back to that field's hint when the text is empty.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

public final class ShortCutInsertListener implements DialogInterface.OnClickListener {

    public final EditText textValue;

    public ShortCutInsertListener(EditText textValue) {
        this.textValue = textValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ok 버튼 터치시 수행
        String newFavoriteName = textValue.getText().toString();
        if (TextUtils.isEmpty(newFavoriteName)) {
            newFavoriteName = textValue.getHint().toString();
        }
    }

}
