/*
 * Dialog button handler that cancels the dialog, regardless of which button was pressed.
 */
package app.listener;

import android.content.DialogInterface;

public final class NegativeDialogListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }
}
