/*
 * Click handler that runs MainActivity's static update check for the stored activity with the
 * arguments 2 and false; the clicked view is not used.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

public final class MainActivityRouteClickListener
  implements View.OnClickListener
{
  public final MainActivity activity;

  public MainActivityRouteClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {

    MainActivity.checkAppUpdate(activity, 2, false);
  }
}
