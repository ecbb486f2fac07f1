/*
 * Shows one notice from the "VO" parcelable in a fixed-size window: its title, content, an
 * optional link and a date line. The read button runs MarkReadTask, which records the notice as
 * read in UserDatabase and then closes the screen. The close button just finishes with a fade.
 * noticeId, set in onCreate, is the only state the task reads.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.db.UserDatabase;
import app.model.NoticeInfo;
import task.BackgroundTask;
import app.util.AppUtils;
import app.util.LocaleContextWrapper;
import base.BaseActivity;

public class Notice extends BaseActivity implements View.OnClickListener {
    public int noticeId;

    public Button btnRead;
    public Button btnClose;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnRead: {
            // Cancelling any earlier MarkReadTask means repeated taps leave one write task
            // running.
            if (readTask != null) {
                readTask.cancel();
                readTask = null;
            }
            readTask = new MarkReadTask();
            readTask.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
            break;
        }
        case R.id.btnClose: {
            finish();
            overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
            break;
        }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras the screen closes before any layout is inflated.
        if (extras == null) {
            finish();
            return;
        }

        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_notice);

        // The window is fixed at 310 x 400 dp, converted to pixels for this display's density.
        int width = AppUtils.dpToPx(this, 310);
        int height = AppUtils.dpToPx(this, 400);
        getWindow().setLayout(width, height);

        NoticeInfo info = (NoticeInfo) getIntent().getParcelableExtra("VO");
        noticeId = info.id;
        // Empty text fields become "", so the views get blank text and the date line is just a
        // space when both parts are empty.
        String title = TextUtils.isEmpty(info.title) ? "" : info.title;
        String content = TextUtils.isEmpty(info.content) ? "" : info.content;
        String linkUrl = TextUtils.isEmpty(info.url) ? "" : info.url;
        String startDate = TextUtils.isEmpty(info.regSelectDate) ? "" : info.regSelectDate;
        String endDate = TextUtils.isEmpty(info.regSelectTime) ? "" : info.regSelectTime;

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        TextView tvUrl = (TextView) findViewById(R.id.tvUrl);
        TextView tvDate = (TextView) findViewById(R.id.tvDate);

        tvTitle.setText(title);
        tvContent.setText(content);

        if (TextUtils.isEmpty(linkUrl)) {
            tvUrl.setVisibility(View.GONE);
        } else {
            // The URL becomes both the href and the visible text of an HTML anchor.
            // LinkMovementMethod makes that anchor open when tapped.
            Spanned spannedText = AppUtils.fromHtml("<a href=\"" + linkUrl + "\"> 링크 연결 : " + linkUrl + " </a>");
            tvUrl.setText(spannedText);
            tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
        }

        String showDateStr = startDate + " " + endDate;
        tvDate.setText(showDateStr);

        btnRead = (Button) findViewById(R.id.btnRead);
        btnClose = (Button) findViewById(R.id.btnClose);

        btnRead.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        String appLocale = AppUtils.getAppLocale(newBase);
        Context context = LocaleContextWrapper.wrap(newBase, appLocale);
        super.attachBaseContext(context);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public MarkReadTask readTask;

    public final class MarkReadTask extends BackgroundTask {
        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] params) {
            Void[] voidArr = (Void[]) params;
            // An exception turns the result into FALSE instead of failing the task.
            Boolean success = null;
            try {
                success = UserDatabase.getInstance(Notice.this).markNoticeRead(noticeId);
            } catch (Exception e) {
                e.printStackTrace();
                success = Boolean.FALSE;
            }
            return success;
        }

        @Override
        public final void onProgressUpdate(Object[] params) {
            String[] sub = (String[]) params;
        }

        @Override
        public final void onPostExecute(Object object) {
            // The result is unboxed, but the screen closes with the fade whether or not the write
            // succeeded.
            boolean success = ((Boolean) object).booleanValue();
            finish();
            overridePendingTransition(R.anim.f_1_fade_in, R.anim.f_2_fade_out);
        }

        @Override
        public final void onCancelled() {
        }

    }
}
