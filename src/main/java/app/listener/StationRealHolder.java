package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.StationReal;

/**
 * Neither override changes any state, whatever the error value.
 */
public final class StationRealHolder extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    Toast toast = StationReal.toast;
  }

  @Override
  public final void e()
  {
    Toast toast = StationReal.toast;
  }
}
