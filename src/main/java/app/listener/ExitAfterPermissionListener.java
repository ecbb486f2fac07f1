/*
 * Dialog button handler that, through the owning PermissionDialogCallback, stops the alarm service
 * on its StationRealDialog and then finishes that activity.
 */
package app.listener;

import android.content.DialogInterface;

public final class ExitAfterPermissionListener
  implements DialogInterface.OnClickListener
{
  public final PermissionDialogCallback owner;

  public ExitAfterPermissionListener(PermissionDialogCallback callback)
  {
    this.owner = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i)
  {
    owner.dialog.stopAlarmService();
    owner.dialog.finish();
  }
}
