/*
 * Permission result handler for StationRealDialog. A grant starts the next alarm service. A denial
 * shows a dialog whose only button, through ExitAfterPermissionListener, stops the alarm service
 * and closes the activity.
 */
package app.listener;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionCallback;
import com.bravitra.agplove53.y2014.chuncheonbus.R;
import com.bravitra.agplove53.y2014.chuncheonbus.StationRealDialog;

public final class PermissionDialogCallback implements PermissionCallback
{
  public final StationRealDialog dialog;

  public PermissionDialogCallback(StationRealDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onGranted()
  {
    int i = StationRealDialog.DEFAULT_ZERO;

    dialog.startNextAlarmService();
  }

  @Override
  public final void onDenied()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(dialog);
    builder.setMessage(dialog.getString(R.string.youNeedHavePermissionNotify));
    // Back presses and outside taps cannot dismiss this dialog, so the yes button is the only way
    // out.
    builder.setCancelable(false);
    builder.setPositiveButton(dialog.getString(R.string.yes),
            new ExitAfterPermissionListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }
}
