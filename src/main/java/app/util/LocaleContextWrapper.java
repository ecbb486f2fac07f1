package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives an activity's base context the app's language, so its resources load in it. */
public final class LocaleContextWrapper {

    public static Context wrap(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
