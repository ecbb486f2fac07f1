/*
 * Dialog button handler that cancels its dialog, whichever button index was pressed.
 */
package app.listener;

import android.content.DialogInterface;

public final class CancelDialogListener2
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
