/*
 * Hosts the app's settings screen: the activity applies the saved theme and locale, tints its
 * title bar, and places SettingsFragment, which binds preferences stored in "app_pref" and reacts
 * to switch changes with a preview such as a sound, a vibration, a toast or a dialog. The fragment
 * also backs up and restores the user database new_user.db through activities whose results come
 * back to onActivityResult under one of two request codes. Backup is a single BackupDbTask.
 * Restore is a chain: RestorePrepareTask cancels alarms, RestoreDbTask swaps the file in, and
 * RestartTask re-registers alarms and relaunches InitActivity. The restore tasks share
 * restartRequired and restoreUri through the fragment.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import alarm.AlarmHelper;
import app.db.TransitDatabase;
import app.db.UserDatabase;
import model.RouteInfo;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import base.BaseActivity;

/**
 * Back navigation, by the system back key or the btnBefore button, returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and no transition animation.
 */
public class PreferencesSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields so onCreate can recolor the bar and its title when the stored theme is not
     * the default.
     */
    public RelativeLayout titleBar;
    public TextView titleLabel;

    /**
     * super.onBackPressed() runs first, and MainActivity is then started with
     * FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is reused and the activities
     * above it are closed instead of a second copy being stacked.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(PreferencesSetting.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Passing 0 for both animations switches off the default transition, so the screen swap is
        // instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the btnBefore id is matched; it performs the same return to MainActivity as
        // onBackPressed, but without calling super.onBackPressed() first.
        if (v.getId() == R.id.btnBefore) {
            // 이전 버튼 클릭
            Intent intent = new Intent(PreferencesSetting.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * AppUtils.applyTheme runs before super.onCreate so the theme is in place before any view is
     * inflated; views inflated earlier would keep the previous theme.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 저장된 테마 적용
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_setting);

        // replace() rather than add() leaves a single fragment in fragment_container, and commit()
        // only schedules the transaction, so the preferences are built after this method has moved
        // on.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // R.id.fragment_container에 프래그먼트를 붙여준다.
        fragmentTransaction.replace(R.id.fragment_container, new SettingsFragment());
        fragmentTransaction.commit();

        // 이전 버튼
        AppCompatImageButton ibtn = (AppCompatImageButton) findViewById(R.id.btnBefore);
        ibtn.setOnClickListener(this);

        // 단축키 메뉴
        ibtn = (AppCompatImageButton) findViewById(R.id.btnShortCut);
        ibtn.setOnClickListener(this);

        titleBar = (RelativeLayout) findViewById(R.id.RLTitle);
        titleLabel = (TextView) findViewById(R.id.actvTitle);

        // Reads the same "app_pref" file and S_APP_THEME key that the fragment's theme list
        // writes. A missing value counts as "white", which keeps the layout's own title colors;
        // any other value paints the bar with AppUtils.getPrimaryColor and turns the title text
        // white.
        SharedPreferences pref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        final String appTheme = pref.getString("S_APP_THEME", "white");
        if (!"white".equals(appTheme)) {
            titleBar.setBackgroundColor(AppUtils.getPrimaryColor(PreferencesSetting.this));
            titleLabel.setTextColor(ContextCompat.getColor(PreferencesSetting.this, R.color.white));
        }
    }

    // 앱 언어 설정을 적용한 Context 로 교체
    @Override
    public final void attachBaseContext(Context context) {
        // The locale wrapper has to be applied here, before the activity has a base context, so
        // that every resource lookup, layouts and strings included, uses the language chosen in
        // the app rather than the device default.
        super.attachBaseContext(LocaleContextWrapper.wrap(context, AppUtils.getAppLocale(context)));
    }

    /**
     * Preference screen loaded from R.xml.preferences_setting. It reacts to preference changes
     * only between onResume and onPause and owns the backup and restore tasks.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Static, so one toast object is shared by every instance of the fragment and by its
         * tasks, and each message is put into it with setText instead of a new toast being made
         * every time. It is built on the application context, so it does not reference the
         * activity.
         */
        public static Toast statusToast;
        /**
         * Extended in onCreatePreferences with the last segment of the package name; for
         * com.bravitra.agplove53.y2014.chuncheonbus it becomes "/OuApps/chuncheonbus".
         */
        public String appPathSuffix = "/OuApps";
        /**
         * The two request codes must differ, because onActivityResult tells backup and restore
         * apart only by these values.
         */
        public final int backupRequestCode = 2340;
        public final int restoreRequestCode = 4320;
        /**
         * Set during a restore when any alarm fails to cancel or to re-register.
         * RestorePrepareTask resets it at the start of each restore, and RestartTask reads it to
         * decide whether to show the reboot prompt.
         */
        public boolean restartRequired = false;
        /**
         * Carries the file chosen for restore from onActivityResult to RestoreDbTask, which
         * receives no parameters and reads the Uri from here.
         */
        public Uri restoreUri = null;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Only the text after the last dot is appended. A package name with no dot leaves the
            // suffix as "/OuApps", and any failure here is logged and ignored, so the preference
            // screen still loads.
            try {
                String packageName = requireActivity().getPackageName();
                if (packageName.lastIndexOf(".") != -1) {
                    appPathSuffix = appPathSuffix + "/" + packageName.substring(packageName.lastIndexOf(".") + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // "app_pref" 이름의 SharedPreferences 사용
            // This must stay "app_pref" to match the file onCreate reads S_APP_THEME from, or the
            // theme chosen here would not reach the title bar.
            getPreferenceManager().setSharedPreferencesName("app_pref");

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences_setting);

            // Made again on each onCreatePreferences with empty text, replacing any earlier static
            // instance; each later message sets its own text before show(). The shared preferences
            // name was set before addPreferencesFromResource, so the inflated preferences read and
            // store their values in app_pref.
            statusToast = Toast.makeText(requireActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
            // Each click listener is attached only if its key exists in the inflated XML, so a key
            // absent from the resource is skipped instead of causing a NullPointerException. Every
            // listener is handed this fragment.
            Preference preference = findPreference("DB_BACKUP");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new BackupConfirmListener(this));
            }

            preference = findPreference("DB_RESTORE");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new RestoreConfirmListener(this));
            }

            preference = findPreference("LOCATION_AGREE");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new LocationAgreeWebListener(this));
            }

            preference = findPreference("PRIVACY_POLICY");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new PrivacyPolicyWebListener(this));
            }

            preference = findPreference("HISTORY_DELETE");
            if (preference != null) {
                preference.setOnPreferenceClickListener(new SearchInitConfirmListener(this));
            }
        }

        @Override
        public final void onResume() {
            // Paired with onPause, so the callback fires only while the screen is in the
            // foreground; a change made while paused triggers no sound, vibration or dialog.
            super.onResume();
            // SharedPreferences에 onSharedPreferenceChangeListener 등록(등록을 해야 SharedPreferences의 값이 변화될 때 아래에서 받을 수 있다)
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Unregistering before super.onPause mirrors onResume; without it, the shared preferences
         * would keep calling a paused fragment.
         */
        @Override
        public final void onPause() {
            // SharedPreferences에 onSharedPreferenceChangeListener 해제
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Used by the finally blocks of both copy loops. It accepts null for a stream that was
         * never opened, and it logs a close failure instead of throwing, so closing a stream again
         * after the explicit close in the try block cannot raise out of the finally.
         */
        private static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each branch casts findPreference(key) to the type that key has in the XML. The switch
         * branches act only when a switch has just turned on; turning one off changes the stored
         * value but shows nothing. The theme branch runs on every change and refreshes the
         * summary.
         */
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // 위치정보 사용
            if (key.equals("B_LOCATION_USE")) {
                // 체크바에 대한 Preference 객체
                Preference connectionPref = findPreference(key);

                // The stored value is already true when this callback runs. Turning location use
                // on shows an agreement dialog with two check boxes, built from a layout inflated
                // with a null parent because setView supplies the container.
                if (((SwitchPreference) connectionPref).isChecked()) {
                    View view = View.inflate(requireActivity(), R.layout.custom_location_agree_layout, null);
                    final CheckBox cbAgree = (CheckBox) view.findViewById(R.id.cbAgree);
                    final CheckBox cbAgreeUp14 = (CheckBox) view.findViewById(R.id.cbAgreeUp14);

                    // 세부정보 화면 이동 버튼 셋팅
                    View btnDetail = view.findViewById(R.id.btnDetail);
                    btnDetail.setOnClickListener(new LocationAgreeLinkListener(this));

                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle(getString(R.string.msg_gps_title));
                    builder.setView(view);
                    // With setCancelable(false), back presses and touches outside do not dismiss
                    // the dialog, so it closes only through its buttons.
                    builder.setCancelable(false);
                    // The buttons get null listeners here. AgreementDialogShowListener receives
                    // the dialog, both check boxes and the switch, and it runs after show(), when
                    // the dialog's buttons exist.
                    builder.setPositiveButton(getString(R.string.msg_gps_agree), null);
                    builder.setNegativeButton(getString(R.string.msg_gps_not_agree), null);
                    final AlertDialog dialog = builder.create();

                    dialog.setOnShowListener(
                            new AgreementDialogShowListener(this, dialog, cbAgree, cbAgreeUp14, connectionPref));
                    dialog.show();
                }
            }
            // 효과음
            else if (key.equals("B_SOUND_EFFECT")) {
                // 체크바에 대한 Preference 객체
                Preference connectionPref = findPreference(key);

                if (((SwitchPreference) connectionPref).isChecked()) {
                    try {
                        // Plays the device's current default notification sound as a preview.
                        // getRingtone can return null, for example when no default is set, and any
                        // exception is logged, so a failure here does not leave this callback.
                        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(requireActivity(), RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(requireActivity(), ringtoneUri);
                        if (r != null) {
                            r.play();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (key.equals("B_SOUND_TTS_SPEAKER")) {
                // 체크바에 대한 Preference 객체
                Preference connectionPref = findPreference(key);

                if (((SwitchPreference) connectionPref).isChecked()) {
                    // The speaker and earphone branches differ only in their message. Both reuse
                    // statusToast if it exists and otherwise build a new one on the application
                    // context.
                    if (statusToast != null) {
                        statusToast.setText(getString(R.string.msg_Voice_guidance_when_connecting_speaker));
                    } else {
                        statusToast = Toast.makeText(requireActivity().getApplicationContext(), getString(R.string.msg_Voice_guidance_when_connecting_speaker), Toast.LENGTH_SHORT);
                    }
                    statusToast.show();
                }
            } else if (key.equals("B_SOUND_TTS")) {
                // 체크바에 대한 Preference 객체
                Preference connectionPref = findPreference(key);

                if (((SwitchPreference) connectionPref).isChecked()) {
                    if (statusToast != null) {
                        statusToast.setText(getString(R.string.msg_Voice_guidance_when_connecting_earphones));
                    } else {
                        statusToast = Toast.makeText(requireActivity().getApplicationContext(), getString(R.string.msg_Voice_guidance_when_connecting_earphones), Toast.LENGTH_SHORT);
                    }
                    statusToast.show();
                }
            }
            // 진동알림
            else if (key.equals("B_VIBRATION")) {
                // 체크바에 대한 Preference 객체
                Preference connectionPref = findPreference(key);

                if (((SwitchPreference) connectionPref).isChecked()) {
                    // A one-shot buzz of 500 ms at default strength serves as a preview. API 26
                    // and newer take a VibrationEffect; older releases take the plain millisecond
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Give a short vibration.
                        ((Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        // Give a short vibration.
                        ((Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                    }
                }
            }
            // 애플리케이션 테마
            else if (key.equals("S_APP_THEME")) {
                // 리스트에 대한 Preference 객체
                Preference connectionPref = findPreference(key);
                // findIndexOfValue maps the stored value to its position among the entry values,
                // and the label at that position in getEntries() becomes the summary. For example,
                // a stored value at position 2 shows entries[2]. A value not in the list gives -1,
                // which clears the summary.
                ListPreference listPreference = (ListPreference) connectionPref;
                int index = listPreference.findIndexOfValue(sharedPreferences.getString(key, "white"));
                connectionPref.setSummary((index >= 0 ? listPreference.getEntries()[index] : null));
            }
        }

        /* 파일 백업 Background Task */
        public final class BackupDbTask extends BackgroundTask {
            /**
             * Filled by onProgressUpdate("1") and read by "2" to close the loading dialog; they
             * stay null if "1" arrives while the fragment is detached.
             */
            public AlertDialog progressDialog;
            public TextView titleText;
            public RelativeLayout progressLayout;
            public ProgressBar progressBar;

            @Override
            public final void onPreExecute() {
                // DB를 사용하기 전에 열려 있다면 먼저 닫아서 DB 변조를 방지한다.
                TransitDatabase.getInstance(requireActivity()).close();
                UserDatabase.getInstance(requireActivity()).close();
            }

            @Override
            public final Object doInBackground(Object[] params) {
                // params must be a Uri array whose first element is the destination, and
                // onActivityResult passes exactly one. An empty array throws inside the try, so
                // the backup reports failure.
                Uri[] uriList = (Uri[]) params;
                // "1" opens the loading dialog and "2" closes it; both are published whether or
                // not the copy succeeds.
                this.publishProgress(new String[]{"1"});

                File mDbFile = requireActivity().getDatabasePath("new_user.db");
                InputStream in = null;
                OutputStream out = null;

                boolean result = false;

                try {
                    Uri mDbUri = uriList[0];

                    in = new FileInputStream(mDbFile);
                    // openOutputStream may return null. The NullPointerException that would follow
                    // is caught below and leaves result false.
                    out = requireActivity().getContentResolver().openOutputStream(mDbUri);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop, and each pass writes
                    // only len bytes, so the last partial buffer is not padded. For example, a
                    // 2500-byte file is copied as 1024, 1024 and 452 bytes.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    // The streams are closed explicitly before result becomes true, so an error
                    // while flushing the destination on close counts as a failed backup. The
                    // finally block then closes them again quietly.
                    in.close();
                    out.close();

                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }

                this.publishProgress(new String[]{"2"});

                // True only when the whole copy and both closes finished without an exception.
                return result;
            }

            @Override
            public final void onProgressUpdate(Object[] params) {
                String[] values = (String[]) params;
                // Dialogs are only touched while isAdded() holds. Progress that arrives otherwise is
                // dropped, and "1" then creates no dialog for "2" to close.
                if (isAdded()) {
                    switch (values[0]) {
                        case "1":
                            // The dialog uses the horizontal progress layout in indeterminate mode
                            // with the numeric row hidden, since this task publishes only "1" and
                            // "2" and no byte counts. It cannot be cancelled, so it stays until
                            // "2" dismisses it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                            View loadingView = requireActivity().getLayoutInflater()
                                    .inflate(R.layout.progressbar_style_horizontal, null);

                            titleText = (TextView) loadingView.findViewById(R.id.tvTitle);
                            progressLayout = (RelativeLayout) loadingView.findViewById(R.id.RLMain);
                            progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);

                            TextView percentText = (TextView) loadingView.findViewById(R.id.tvPercent);
                            TextView currentText = (TextView) loadingView.findViewById(R.id.tvCurrent);
                            TextView totalText = (TextView) loadingView.findViewById(R.id.tvTotal);

                            titleText.setText(requireActivity().getString(R.string.msg_bookmark_backuping));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);

                            progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                            builder.setView(loadingView);
                            builder.setCancelable(false);

                            // Kept in the field so that the matching "2" from the same task can
                            // dismiss it.
                            progressDialog = builder.create();
                            progressDialog.show();
                            break;

                        case "2":
                            // Guarded so that a "2" with no earlier dialog, or one arriving after
                            // the dialog has already closed, does nothing.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

            @Override
            public final void onPostExecute(Object value) {
                // Unboxes the Boolean from doInBackground. Success shows a non-cancelable guide
                // dialog; failure shows a snackbar with showTime 5.
                boolean result = (Boolean) value;
                String msg;
                int showTime = 5;

                if (result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                    // The title and body go through AppUtils.fromHtml, so the font and strong tags
                    // come out as colors and bold text.
                    builder.setTitle(AppUtils.fromHtml("사용자 DB 백업 가이드"));
                    builder.setMessage(AppUtils.fromHtml("<font color=\"#ff0000\"><strong>[ "
                            + getString(R.string.msg_bookmark_backup_ok)
                            + " ]</strong></font>" +
                            "<br><br><br><br>" +
                            "<font color=\"#0054FF\">단순 어플 삭제 시에는 사용자 DB는 삭제되지 않으므로, " +
                            "어플 재설치 후 사용자 DB 복구만 수행하면 됩니다.</font>" +
                            "<br>" +
                            "<br>" +
                            "<strong>" +
                            "<font color=\"#ff0000\">" +
                            "- 스마트폰 외장 메모리 포맷(초기화), 스마트폰 교체 시 아래 내용 수행" +
                            "</font>" +
                            "</strong>" +
                            "<br>" +
                            "<br>" +
                            "1. 스마트폰을 PC와 연결 후 백업 경로의 DB 파일을 PC로 복사한다." +
                            "<br>" +
                            "<br>" +
                            "2. 외장 메모리 포맷, 스마트폰 교체 완료 후 PC에 백업한 DB 파일을 스마트폰의 동일한 경로에 다시 복사한다." +
                            "<br>" +
                            "<br>" +
                            "3. 어플 설치 후 <font color=\"#ff0000\">[ 사용자 DB 복구 ]</font> 를 수행한다."));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.msg_close), null);

                    builder.create().show();
                } else {
                    msg = getString(R.string.msg_bookmark_backup_false);

                    AppUtils.showSnackbar(requireActivity(), msg, false, showTime);
                }
            }

            @Override
            public final void onCancelled() {
                // Cancellation reuses the "2" path to close the loading dialog, which still passes
                // through the isAdded() check.
                this.publishProgress(new String[]{"2"});
            }
        }

        /* 복원 전 기존 알람 해제 Background Task */
        public final class RestorePrepareTask extends BackgroundTask {
            /**
             * The same dialog fields as BackupDbTask, shown with the restoring title.
             */
            public AlertDialog progressDialog;
            public TextView titleText;
            public RelativeLayout progressLayout;
            public ProgressBar progressBar;

            /**
             * Clearing the flag at the start of the chain keeps a value left over from an earlier
             * restore from triggering the reboot prompt.
             */
            @Override
            public final void onPreExecute() {
                // 재시작 안내 여부 초기화
                restartRequired = false;
            }

            @Override
            public final Object doInBackground(Object[] params) {
                this.publishProgress(new String[]{"1"});

                // Counts the alarms whose cancel returned false. The schedules are read from the
                // current database before RestoreDbTask replaces it, because afterwards only the
                // restored routes are listed.
                int result = 0;

                // 기존 경로들의 알람 해제 처리
                for (RouteInfo bookmarkRouteInfo : UserDatabase.getInstance(requireActivity()).getSchedules()) {
                    // For example, three schedules with one failed cancel give a result of 1,
                    // which onPostExecute turns into restartRequired = true.
                    if (!AlarmHelper.cancelAlarm(requireActivity(), bookmarkRouteInfo)) {
                        result++;
                    }
                }

                this.publishProgress(new String[]{"2"});
                return result;
            }

            @Override
            public final void onProgressUpdate(Object[] params) {
                String[] values = (String[]) params;
                if (isAdded()) {
                    switch (values[0]) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                            View loadingView = requireActivity().getLayoutInflater()
                                    .inflate(R.layout.progressbar_style_horizontal, null);

                            titleText = (TextView) loadingView.findViewById(R.id.tvTitle);
                            progressLayout = (RelativeLayout) loadingView.findViewById(R.id.RLMain);
                            progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);

                            TextView percentText = (TextView) loadingView.findViewById(R.id.tvPercent);
                            TextView currentText = (TextView) loadingView.findViewById(R.id.tvCurrent);
                            TextView totalText = (TextView) loadingView.findViewById(R.id.tvTotal);

                            titleText.setText(requireActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);

                            progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                            builder.setView(loadingView);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;

                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

            @Override
            public final void onPostExecute(Object value) {
                // The chain continues into RestoreDbTask no matter how many cancels failed; the
                // count only decides whether the reboot prompt appears at the end.
                int result = (Integer) value;
                if (result > 0) {
                    restartRequired = true;
                }

                // The Void array is empty because RestoreDbTask reads restoreUri from the fragment
                // instead of from params.
                new RestoreDbTask().executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
            }

            @Override
            public final void onCancelled() {
                this.publishProgress(new String[]{"2"});
            }
        }

        /* 파일 복원 Background Task */
        public final class RestoreDbTask extends BackgroundTask {
            public AlertDialog progressDialog;
            public TextView titleText;
            public RelativeLayout progressLayout;
            public ProgressBar progressBar;

            @Override
            public final void onPreExecute() {
                // DB를 사용하기 전에 열려 있다면 먼저 닫아서 DB 변조를 방지한다.
                TransitDatabase.getInstance(requireActivity()).close();
                UserDatabase.getInstance(requireActivity()).close();
            }

            @Override
            public final Object doInBackground(Object[] params) {
                this.publishProgress(new String[]{"1"});

                // The destination is the app's database path for new_user.db, the same file that
                // BackupDbTask copies out.
                File mDbFile = requireActivity().getDatabasePath("new_user.db");
                InputStream in = null;
                OutputStream out = null;

                boolean result = false;

                try {
                    // The file is copied beside the database first, so one that isn't a database
                    // leaves the old one in place.
                    File restoreFile = new File(mDbFile.getPath() + ".restore");
                    in = requireActivity().getContentResolver().openInputStream(restoreUri);
                    out = new FileOutputStream(restoreFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    in.close();
                    out.close();

                    // Opening the copy read-only and counting sqlite_master rows forces SQLite to
                    // read its header and schema. A file that is not a database throws here, which
                    // skips the rename and leaves new_user.db untouched. The try-with-resources
                    // block closes this connection before the rename.
                    try (SQLiteDatabase restored = SQLiteDatabase.openDatabase(restoreFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                        DatabaseUtils.queryNumEntries(restored, "sqlite_master");
                    }
                    // renameTo reports failure by returning false rather than throwing, and that
                    // false becomes the task's result.
                    result = restoreFile.renameTo(mDbFile);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }

                this.publishProgress(new String[]{"2"});

                return result;
            }

            @Override
            public final void onProgressUpdate(Object[] params) {
                String[] values = (String[]) params;
                if (isAdded()) {
                    switch (values[0]) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                            View loadingView = requireActivity().getLayoutInflater()
                                    .inflate(R.layout.progressbar_style_horizontal, null);

                            titleText = (TextView) loadingView.findViewById(R.id.tvTitle);
                            progressLayout = (RelativeLayout) loadingView.findViewById(R.id.RLMain);
                            progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);

                            TextView percentText = (TextView) loadingView.findViewById(R.id.tvPercent);
                            TextView currentText = (TextView) loadingView.findViewById(R.id.tvCurrent);
                            TextView totalText = (TextView) loadingView.findViewById(R.id.tvTotal);

                            titleText.setText(requireActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);

                            progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                            builder.setView(loadingView);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;

                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

            @Override
            public final void onPostExecute(Object value) {
                // Success shows the snackbar with showTime 1 instead of 5; the message and
                // duration are the only differences between the two outcomes.
                boolean result = (Boolean) value;
                String msg;
                int showTime = 5;
                if (result) {
                    msg = getString(R.string.msg_bookmark_restore_ok);
                    showTime = 1;
                } else {
                    msg = getString(R.string.msg_bookmark_restore_false);
                }

                AppUtils.showSnackbar(requireActivity(), msg, false, showTime);

                // RestartTask runs after both outcomes, so alarms are re-registered from whichever
                // database is now in place: the restored one, or the original if the restore
                // failed.
                new RestartTask().executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
            }

            @Override
            public final void onCancelled() {
                this.publishProgress(new String[]{"2"});
            }
        }

        /* 알람 재등록 후 Restart 관련 Background Task */
        public final class RestartTask extends BackgroundTask {
            public AlertDialog progressDialog;
            public TextView titleText;
            public RelativeLayout progressLayout;
            public ProgressBar progressBar;

            @Override
            public final void onPreExecute() {
                // Do nothing
            }

            @Override
            public final Object doInBackground(Object[] params) {
                this.publishProgress(new String[]{"1"});

                // Each schedule with useYn "Y" has its alarm set again, and "Y".equals tolerates a
                // null useYn. An exception, for example while reading the database, stops the loop
                // but keeps the failures counted so far, and the task still publishes "2".
                int result = 0;

                try {
                    for (RouteInfo bookmarkRouteInfo : UserDatabase.getInstance(requireActivity()).getSchedules()) {
                        // 알람 사용 중인 경로의 알람 재등록
                        if ("Y".equals(bookmarkRouteInfo.useYn) && !AlarmHelper.setAlarm(requireActivity(), bookmarkRouteInfo)) {
                            result++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.publishProgress(new String[]{"2"});
                return result;
            }

            @Override
            public final void onProgressUpdate(Object[] params) {
                String[] values = (String[]) params;
                if (isAdded()) {
                    switch (values[0]) {
                        case "1":
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

                            View loadingView = requireActivity().getLayoutInflater()
                                    .inflate(R.layout.progressbar_style_horizontal, null);

                            titleText = (TextView) loadingView.findViewById(R.id.tvTitle);
                            progressLayout = (RelativeLayout) loadingView.findViewById(R.id.RLMain);
                            progressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);

                            TextView percentText = (TextView) loadingView.findViewById(R.id.tvPercent);
                            TextView currentText = (TextView) loadingView.findViewById(R.id.tvCurrent);
                            TextView totalText = (TextView) loadingView.findViewById(R.id.tvTotal);

                            titleText.setText(requireActivity().getString(R.string.msg_bookmark_restoreing));
                            progressBar.setIndeterminate(true);
                            progressLayout.setVisibility(View.GONE);

                            progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.RED));

                            builder.setView(loadingView);
                            builder.setCancelable(false);

                            progressDialog = builder.create();
                            progressDialog.show();
                            break;

                        case "2":
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            break;
                    }
                }
            }

            @Override
            public final void onPostExecute(Object value) {
                int result = (Integer) value;
                // Closes the loading dialog in case a "2" was dropped by the isAdded() check.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // 재등록에 실패한 알람이 있으면 재시작 안내
                if (result > 0) {
                    // A positive count only sets the flag and never clears it, so a failure in
                    // either the cancel phase or the re-register phase leads to the prompt.
                    restartRequired = true;
                }

                if (restartRequired) {
                    if (statusToast == null) {
                        statusToast = Toast.makeText(requireActivity().getApplicationContext(), R.string.msg_reboot_ask, Toast.LENGTH_SHORT);
                    } else {
                        statusToast.setText(R.string.msg_reboot_ask);
                    }
                    statusToast.show();
                }

                // Relaunches InitActivity with CLEAR_TOP and finishes this activity, so the app
                // continues from InitActivity with the new database file in place; the fade
                // animations replace the default transition.
                Intent intent = new Intent(requireActivity(), InitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                requireActivity().finish();
                requireActivity().overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            }

            @Override
            public final void onCancelled() {
                // Unlike the other tasks, this one dismisses the dialog directly instead of going
                // through publishProgress.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each branch acts only on RESULT_OK, so a cancelled picker leaves the database, the
            // alarms and restoreUri unchanged.
            super.onActivityResult(requestCode, resultCode, data);

            // 파일 백업
            if (requestCode == backupRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri mDbUri = data.getData();

                    // The chosen Uri is the task's only parameter, matching the Uri[] cast in
                    // BackupDbTask.doInBackground.
                    new BackupDbTask().executeOnExecutor(BackgroundTask.EXECUTOR, new Uri[]{mDbUri});
                }
            }
            // 파일 복원
            else if (requestCode == restoreRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // Stored before the chain starts because RestoreDbTask reads it from the field
                    // only after RestorePrepareTask finishes; the empty String array is passed
                    // because RestorePrepareTask does not read its params.
                    restoreUri = data.getData();
                    new RestorePrepareTask().executeOnExecutor(BackgroundTask.EXECUTOR, new String[0]);
                }
            }
        }
    }
}
