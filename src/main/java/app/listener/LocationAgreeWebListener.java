/*
 * Click handler that opens the WebBrowser screen with TYPE set to LocationAgree from the activity
 * given at construction, passing 0 for both transition animations so none is played.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;
import com.bravitra.agplove53.y2014.chuncheonbus.WebBrowser;

public final class LocationAgreeWebListener
  implements View.OnClickListener
{
  public final android.app.Activity station;

  public LocationAgreeWebListener(android.app.Activity station)
  {
    this.station = station;
  }

  @Override
  public void onClick(View arg0)
  {
    final android.app.Activity activity = this.station;
    Intent i = new Intent(activity, WebBrowser.class);
    i.putExtra("TYPE", "LocationAgree");
    activity.startActivity(i);
    activity.overridePendingTransition(0, 0);
  }
}
