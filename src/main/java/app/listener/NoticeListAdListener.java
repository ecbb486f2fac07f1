/*
 * Banner ad listener for NoticeList whose callbacks read NoticeList.DEFAULT_CODE into a local and
 * have no other effect on success or failure.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.chuncheonbus.NoticeList;

public final class NoticeListAdListener extends AdListener
{
  @Override
  public final void onAdFailedToLoad(LoadAdError error)
  {
    int i = NoticeList.DEFAULT_CODE;
  }

  @Override
  public final void onAdLoaded()
  {
    int i = NoticeList.DEFAULT_CODE;
  }
}
