package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.ListStationRoute;

/**
 * Both overrides leave all state unchanged, whatever error value arrives.
 */
public final class ListStationRouteCallback extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    int i = ListStationRoute.defaultValue;
  }

  @Override
  public final void e()
  {
    int i = ListStationRoute.defaultValue;
  }
}
