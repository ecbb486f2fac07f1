/*
 * Dialog button handler that cancels its dialog for any pressed button.
 */
package app.listener;

import android.content.DialogInterface;

public final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface arg0, int arg1)
  {
    arg0.cancel();
  }
}
