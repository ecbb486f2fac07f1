/*
 * Dialog button handler that calls MainActivity's static database download for the stored
 * activity, passing true, whichever button triggered it.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class MainActivityConfirmListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public MainActivityConfirmListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    MainActivity.downloadDb(activity, true);
  }
}
