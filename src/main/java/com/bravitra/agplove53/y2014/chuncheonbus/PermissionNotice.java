/*
 * Shows an explanation of the permissions the app uses, with buttons that request storage and
 * location access and open a battery optimization dialog. The CALL_TYPE intent extra sets callType
 * once in onCreate. callType then decides whether the title bar shows, what back does and where OK
 * leads: "INIT" goes on to InitActivity, while "MAIN" just closes the screen. onResume rechecks
 * the grants every time the screen returns, hiding each request button whose permissions are
 * already held. Each request button fills a PermissionDialogConfig with a message, a deny message,
 * the permissions and a callback, then calls show.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import permission.PermissionDialogConfig;
import app.permission.PermissionCallback;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;

@SuppressWarnings("deprecation")
public class PermissionNotice extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time in ms of the last back press that showed the exit toast; its start value of 0 makes the
     * first press always show the toast.
     */
    public long lastBackPressTime = 0;
    /**
     * Stays empty when no CALL_TYPE extra is given, and then none of the INIT or MAIN branches
     * below run.
     */
    public String callType = "";

    public RelativeLayout titleLayout;
    public TextView titleView;

    /**
     * Static and built from the application context, so back presses reuse one toast rather than
     * creating a new one each time.
     */
    public static Toast toast;

    /*****************************************************
     * Override	METHODS
     ******************************************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_notice);
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        titleLayout = (RelativeLayout) findViewById(R.id.RLTitle);
        titleView = (TextView) findViewById(R.id.actvTitle);
        // A missing S_APP_THEME counts as "white"; any other value colors the title bar and turns
        // its text white.
        String appTheme = getSharedPreferences("app_pref", Context.MODE_PRIVATE).getString("S_APP_THEME", "white");
        if(!"white".equals(appTheme)) {
            titleLayout.setBackgroundColor(AppUtils.getPrimaryColor(this));
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        if (getIntent().hasExtra("CALL_TYPE")) {
            Bundle bundle = getIntent().getExtras();
            // The "MAIN" default is used only when the extra is present but holds null.
            callType = bundle.getString("CALL_TYPE", "MAIN");
        }

        // INIT hides the title bar together with its back button; MAIN shows it.
        if ("INIT".equals(callType)) {
            findViewById(R.id.RLTitle).setVisibility(View.GONE);
        } else if ("MAIN".equals(callType)) {
            findViewById(R.id.RLTitle).setVisibility(View.VISIBLE);
        }

        // Section visibility is fixed here, with RL6 the only one hidden; RL8 is shown later, in
        // onResume.
        findViewById(R.id.RL01).setVisibility(View.VISIBLE);
        findViewById(R.id.RL2).setVisibility(View.VISIBLE);
        findViewById(R.id.RL3).setVisibility(View.VISIBLE);
        findViewById(R.id.RL4).setVisibility(View.VISIBLE);
        findViewById(R.id.RL5).setVisibility(View.VISIBLE);
        findViewById(R.id.RL6).setVisibility(View.GONE);
        findViewById(R.id.RL7).setVisibility(View.VISIBLE);

        AppCompatImageButton btnBefore = (AppCompatImageButton) findViewById(R.id.btnBefore);
        btnBefore.setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.btn6)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.btn7)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.btn8)).setOnClickListener(this);
        ((AppCompatButton) findViewById(R.id.btnOK)).setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Storage counts as granted only when both write and read are granted; if either is
        // missing, btn6 stays visible.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.btn6).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn6).setVisibility(View.VISIBLE);
        }

        // Location likewise needs both fine and coarse granted before btn7 is hidden.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.btn7).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn7).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.RL8).setVisibility(View.VISIBLE);
        // btn8 visibility is rechecked on each resume and shows only while AppUtils reports that
        // an exemption is needed.
        if (AppUtils.needsBatteryOptimizationExemption(this)) {
            findViewById(R.id.btn8).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn8).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        Context context = LocaleContextWrapper.wrap(newBase, AppUtils.getAppLocale(newBase));
        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed() {
        // In INIT mode, leaving takes two presses within 2000 ms. A press at 10000 ms shows the
        // toast and stores 10000. A second press at 11500 ms is within 12000, so it opens
        // InitActivity, while a press at 12500 ms shows the toast again.
        if ("INIT".equals(callType)) {
            if (System.currentTimeMillis() > lastBackPressTime + 2000) {
                lastBackPressTime = System.currentTimeMillis();
                String toastMessage = getString(R.string.msg_initToastBack);
                // The toast is recreated if the static field is null; otherwise only its text is
                // replaced.
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(toastMessage);
                }
                toast.show();
            } else if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
                // Cancels the pending toast so it does not stay on screen after leaving.
                toast.cancel();

                Intent intent = new Intent(PermissionNotice.this, InitActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            }
        } else if ("MAIN".equals(callType)) {
            // MAIN uses the normal back behavior with the slide-back animation.
            super.onBackPressed();
            overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
        }
    }

    /*****************************************************
     * onClick METHODS
     ******************************************************/
    @Override
    public void onClick(View v) {
        PermissionDialogConfig settings;
        v.getResources().getResourceName(v.getId());

        switch (v.getId()) {
            case R.id.btnBefore : {
                // Returns to an existing MainActivity in the task through CLEAR_TOP and
                // SINGLE_TOP, without calling finish on this activity directly.
                Intent intent = new Intent(PermissionNotice.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;
            }

            case R.id.btn6: {
                // Does nothing when both storage permissions are already held, using the same
                // check as onResume.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return;

                settings = new PermissionDialogConfig(PermissionNotice.this);
                // The message fills text_permission with two strings, the storage label and its
                // content text. The deny message appends text_permission_notice_bottom after a
                // blank line.
                settings.message = String.format(getString(R.string.text_permission), getString(R.string.text_storage), getString(R.string.per_content_storage));
                settings.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
                settings.permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // The callback only reports the outcome in a snackbar and changes no views.
                settings.callback = new PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_permission_allow), false, 1);
                    }

                    @Override
                    public final void onDenied() {
                        AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.text_permission_notice_deny), false, 1);
                    }
                };
                settings.show();
                break;
            }

            case R.id.btn7: {
                // Returns early when both location permissions are already held, using the same
                // check as onResume.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) return;

                settings = new PermissionDialogConfig(PermissionNotice.this);
                settings.message = String.format(getString(R.string.text_permission), getString(R.string.text_permission_use), getString(R.string.text_permission_info));
                settings.denyMessage = getString(R.string.text_permission_notice_deny) + "\n\n" + getString(R.string.text_permission_notice_bottom);
                settings.permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                settings.callback = new PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_permission_allow), false, 1);
                    }

                    @Override
                    public final void onDenied() {
                        // A location denial shows msg_location_services instead of the deny text
                        // used for storage.
                        AppUtils.showSnackbar(PermissionNotice.this, getString(R.string.msg_location_services), false, 1);
                    }
                };
                settings.show();
                break;
            }

            case R.id.btn8: {
                // No permission check is made here; btn8 is shown only when onResume found that an
                // exemption is needed.
                AppUtils.showDozeModeDialog(this);
                break;
            }

            case R.id.btnOK : {
                // INIT continues to InitActivity and removes this screen from the back stack; MAIN
                // only closes it, returning to the previous activity.
                if ("INIT".equals(callType)) {
                    Intent intent = new Intent(PermissionNotice.this, InitActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
                } else if ("MAIN".equals(callType)) {
                    finish();
                    overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                }
                break;
            }
        }
    }
}
