package app.listener;

import com.bravitra.agplove53.y2014.chuncheonbus.MyAround;

/**
 * Both overrides change no state, whatever error value is passed.
 */
public final class MyAroundHolder extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    int i = MyAround.defaultCode;
  }

  @Override
  public final void e()
  {
    int i = MyAround.defaultCode;
  }
}
