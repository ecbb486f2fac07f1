package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

/**
 * The two overrides alter no state, regardless of the error value.
 */
public final class MainActivityToastHolder extends x3.c_2
{
  @Override
  public final void c(x3.j_2 error)
  {
    if (error.v != 0) {}
    Toast toast = MainActivity.toast;
  }

  @Override
  public final void e()
  {
    Toast toast = MainActivity.toast;
  }
}
