/*
 * On click, stores the download and database locations in the shared AdState fields and then picks
 * one of three MainActivity dialogs based on the local new_info.db. A missing file or a Route
 * query with no rows leads to the first-download dialog. Rows lead to the update dialog. An open
 * or query failure leads to the recovery dialog.
 */
package app.listener;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import ads.AdState;
import com.bravitra.agplove53.y2014.chuncheonbus.MainActivity;

import java.io.File;

public final class DatabaseCheckClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public DatabaseCheckClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    final MainActivity activity = this.activity;


    AdState.downloadDir = "" + activity.getExternalFilesDir(null);

    AdState.zipPath = AdState.downloadDir + "/new_info.zip";

    AdState.dbDir = activity.getDatabasePath("new_info.db").getParent();

    AdState.dbPath = AdState.dbDir + "/new_info.db";

    File newInfoFile = new File(AdState.dbPath);

    if(newInfoFile.exists() == false) {
      activity.showDbFirstDialog();
      return;
    }

    SQLiteDatabase db = null;
    Cursor cs = null;

    // Probe the route table to decide which dialog to offer
    try {
      db = SQLiteDatabase.openDatabase(
              AdState.dbPath,
              null,
              SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

      // LIMIT 1, 10 skips the first row and takes up to ten more, so a Route table holding exactly
      // one row gives a count of 0 and the first-download dialog.
      cs = db.rawQuery("SELECT * FROM Route LIMIT 1, 10", null);

      if(db.isOpen() == false
              || cs.getCount() < 0)
      {
        activity.showDbRecoveryDialog();
      }
      else if(cs.getCount() == 0)
      {
        activity.showDbFirstDialog();
      }
      else
      {
        activity.showDbUpdateDialog();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      activity.showDbRecoveryDialog();
    }
    finally
    {
      // Each handle is closed only if it was created, because an exception can occur before either
      // one is assigned.
      if(cs != null)
      {
        cs.close();
      }

      if(db != null)
      {
        db.close();
      }
    }
  }
}
