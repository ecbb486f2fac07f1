package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.RouteAlightDistance;

/**
 * The two overrides change no state, whatever error value is passed in.
 */
public final class RouteAlightDistanceHolder extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    Toast lastToast = RouteAlightDistance.lastToast;
  }

  @Override
  public final void e()
  {
    Toast lastToast = RouteAlightDistance.lastToast;
  }
}
