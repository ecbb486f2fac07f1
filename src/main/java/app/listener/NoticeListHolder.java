package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.NoticeList;

/**
 * Both overrides leave state untouched, whatever error value is received.
 */
public final class NoticeListHolder extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    int i = NoticeList.defaultState;
  }

  @Override
  public final void e()
  {
    int i = NoticeList.defaultState;
  }
}
