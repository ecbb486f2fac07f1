package app.listener;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

/**
 * A click starts the update flow for the update info given at construction.
 */
public final class MainActivityInfoClickListener implements View.OnClickListener
{
  public final MainActivity activity;
  public final AppUpdateInfo item;

  public MainActivityInfoClickListener(MainActivity activity, AppUpdateInfo item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(View view)
  {

    activity.startUpdateFlow(this.item);
  }
}
