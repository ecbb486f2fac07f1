/*
 * Receives Firebase Cloud Messaging pushes and new registration tokens for the bus app.
 * onMessageReceived reads the message's data map and passes the whole message to dispatchMessage.
 * dispatchMessage URL-decodes the title, content, url and comboType entries and branches on
 * comboType: "Y" stores a notice in UserDatabase, "N" posts a system notification that opens
 * InitActivity, "Q" and "Q1" run SQL statements from content against the user and transit
 * databases, and "UY"/"UN" store an update flag in preferences. onNewToken hands each token to
 * FcmRegisterTask, which posts it with a region name on a background executor.
 */
package com.bravitra.agplove53.y2014.chuncheonbus.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.bravitra.agplove53.y2014.chuncheonbus.InitActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.TimeUnit;

import task.BackgroundTask;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.bus.route.BusApiBase;
import app.db.TransitDatabase;
import app.db.UserDatabase;

import foreground.ForegroundNotifier;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public static final int NONE	= 0;

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage) {
		String	sPushTag	= "";

		// An exception thrown while reading or dispatching is printed and swallowed here, so it
		// does not propagate out of the messaging callback.
		try {

			sPushTag	= remoteMessage.getFrom();
			
			int nLevel = remoteMessage.getData().size();
			
			if ( nLevel > 0) {
				String sTemp = remoteMessage.getData().toString();
			}

			if (remoteMessage.getNotification() != null) {
				String sMessage = remoteMessage.getNotification().getTitle();
			}
			
			String sTemp = remoteMessage.getData().toString();

			String sTitle		= remoteMessage.getData().get("title");
			String sContent		= remoteMessage.getData().get("content");
			String sUrl			= remoteMessage.getData().get("url");
			String sExec		= remoteMessage.getData().get("comboType");

			// dispatchMessage reads the data map again and decodes each key itself, so any change
			// to how pushes are handled belongs there.
			dispatchMessage(remoteMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onNewToken(String token) {
		
		try {
			
			// The token is wrapped in a one-element array that doInBackground casts back to
			// String[]. Running on BackgroundTask.EXECUTOR keeps the blocking HTTP call off the
			// calling thread.
			FcmRegisterTask task = new FcmRegisterTask();
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{token});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Each field is decoded in its own try, so a missing key leaves only that value as an empty
	 * string. URLDecoder.decode throws on a null input, and that exception is caught and printed.
	 * For example, a push with comboType "N" and no url still posts its notification, with sUrl
	 * left empty.
	 */
	public final void dispatchMessage(RemoteMessage remoteMessage) {

		// 넘어오는 푸시메세지내용 디코딩 처리
		try { String sEData = remoteMessage.getData().toString();
		String sDData = URLDecoder.decode(sEData, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 공지 제목 디코딩 처리
		String sTitle = "";
		try {
			String sETitle = remoteMessage.getData().get("title");
			// URLDecoder also turns '+' into a space, so the sender must percent-encode any
			// literal plus sign in the title.
			sTitle = URLDecoder.decode(sETitle, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 공지 내용 디코딩 처리
		String sContent = "";
		try {
			String sEContent = remoteMessage.getData().get("content");
			sContent = URLDecoder.decode(sEContent, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 팝업창 URL 주소 디코딩 처리
		String sUrl = "";
		try {
			String sEUrl = remoteMessage.getData().get("url");
			sUrl = URLDecoder.decode(sEUrl, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 코드실행타입 디코딩 처리
		String sComboType = "";
		try {
			String sEComboType = remoteMessage.getData().get("comboType");
			sComboType = URLDecoder.decode(sEComboType, "UTF-8");
		} catch (Exception e) {	e.printStackTrace(); }

		// 공지사항 처리

		if ("Y".equals(sComboType)) {

			try {

				UserDatabase.getInstance(this).insertNotice(sTitle, sContent, sUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 일반 푸시 처리

		} else if ("N".equals(sComboType)) {

			// 오레오 버전 이상이라면?
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26 a notification needs a channel. This channel id is notifyID turned
				// into a string, so the builder below posts to the channel created here.
				String adminChannelId = String.valueOf(999991235);
				ForegroundNotifier.createChannel(this, adminChannelId);
			}

			final int notifyID = 999991235;
			final String channelID = String.valueOf(notifyID);

			Intent backIntent = new Intent(this, InitActivity.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_ONE_SHOT lets the PendingIntent fire only once. FLAG_MUTABLE states mutability
			// explicitly, which API 31 and later require. Request code 0 with the same target
			// makes every "N" push address the same PendingIntent.
			int iFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE;

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, backIntent, iFlag);

			NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, channelID);
			nBuilder.setAutoCancel(true);
			nBuilder.setSmallIcon(R.drawable.ic_stat_bus);
			nBuilder.setContentTitle(sTitle);
			nBuilder.setContentText(sContent);
			nBuilder.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification notification = nBuilder.build();

			// notifyID is fixed, so each new "N" push replaces the previous notification instead
			// of stacking.
			notificationManager.notify(notifyID, notification);

			// 서버에서 받은 쿼리 실행 처리

		} else if ("Q".equals(sComboType)) {

			try {

				// The content field carries several statements separated by "^^^". split takes a
				// regular expression, so each caret is escaped. For example "A^^^B" yields ["A",
				// "B"], and content without the separator runs as a single statement.
				String[] aParam = sContent.split("\\^\\^\\^");

				for (String sScript : aParam) {
					try {
						UserDatabase userDatabase = UserDatabase.getInstance(this);
						try {
							// Each statement goes through its own execSQL call. A failing
							// statement is printed and the loop moves on to the next. There is no
							// transaction around the loop, so statements that already ran stay
							// applied.
							userDatabase.database.execSQL(sScript);
						} catch (Exception s) {
							s.printStackTrace();
						}
					} catch (Exception ignored) {
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 동적쿼리 처리

		} else if ("Q1".equals(sComboType)) {

			try {

				// Same splitting as the "Q" branch, but the statements run against
				// TransitDatabase's db handle instead of the user database.
				String[] aParam = sContent.split("\\^\\^\\^");

				for (String sScript : aParam) {
					try {
						TransitDatabase transitDatabase = TransitDatabase.getInstance(this);
						try {
							transitDatabase.db.execSQL(sScript);
						} catch (Exception s) {
							s.printStackTrace();
						}
					} catch (Exception ignored) {
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 어플 업데이트 유무 처리

		} else if ("UY".equals(sComboType) || "UN".equals(sComboType)) {

			try {

				boolean bAppUpdate = false;

				if ("UY".equals(sComboType)) {
					bAppUpdate = true;

				} else if ("UN".equals(sComboType)) {
					bAppUpdate = false;
				}

				// "UY" stores true and "UN" stores false under APP_UPDATE. apply() writes to disk
				// asynchronously, but it updates the in-memory value at once, so the read that
				// follows already sees the new flag.
				SharedPreferences.Editor editor = getSharedPreferences("app_pref", MODE_PRIVATE).edit();
				editor.putBoolean("APP_UPDATE", bAppUpdate);	// 업데이트 여부 설정
				editor.apply();

				SharedPreferences pref = getSharedPreferences("app_pref", MODE_PRIVATE);
				pref.getBoolean("APP_UPDATE", false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * <pre>
	 * fcm 등록 백그라운드 처리
	 *
	 * </pre>
	 *
	 */
	public final class FcmRegisterTask extends BackgroundTask {

		@Override
		public final Object doInBackground(Object[] objects) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {

			// objects is the array passed to executeOnExecutor in onNewToken, so aToken[0] is the
			// new token.
			String[] aToken = (String[]) objects;

			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

			// 타임아웃 시간 설정(milliseconds)
			clientBuilder.connectTimeout(5000, TimeUnit.MILLISECONDS);
			clientBuilder.writeTimeout(5000, TimeUnit.MILLISECONDS);
			clientBuilder.readTimeout(5000, TimeUnit.MILLISECONDS);

			HttpLoggingInterceptor cInterceptor = new HttpLoggingInterceptor();
			// Level.NONE makes the logging interceptor log nothing.
			cInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

			// 로깅 인터셉터 추가
			clientBuilder.addInterceptor(cInterceptor);
			OkHttpClient client = clientBuilder.build();

			// 서버 요청 처리
			Request.Builder builder = new Request.Builder();
			// 캐시 사용 안함 설정
			CacheControl.Builder cacheBuilder = new CacheControl.Builder();
			// noStore keeps the registration request and its response out of any HTTP cache.
			cacheBuilder.noStore();
			builder.cacheControl(cacheBuilder.build());

			String sType = "http";
			String sUrl = "";
			String sCharset = "UTF-8";
			String sHost = sType + "://bus-app.example/fcm/";
			String sServer = "testbus";

			String sPackage = "";

			try {

				sPackage = getPackageName();

				// 패키지명의 마지막 부분을 지역명으로 사용
				if (sPackage.lastIndexOf(".") != -1) {
					// The region sent to the server is the text after the last dot of the package
					// name, so a package ending in ".chuncheonbus" gives "chuncheonbus". A name
					// with no dot keeps the default "testbus".
					sServer = sPackage.substring(sPackage.lastIndexOf(".") + 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 서버에 처리할 URL
			sUrl = "fcm_common_reg.php";

			final String HOST_URL = sHost + sUrl;

			builder.addHeader("Content-Type", "text/html; charset=" + sCharset);

			builder.url(BusApiBase.redirect(HOST_URL));

			FormBody.Builder formBodyBuilder = new FormBody.Builder();

			// 파라미터 지정
			formBodyBuilder.add("region", sServer);
			// The token goes in the fcm_id form field. FormBody URL-encodes both fields.
			formBodyBuilder.add("fcm_id", aToken[0]);

			FormBody formBody	= formBodyBuilder.build();
			builder.post(formBody);

			String sHttpMessage = "";

			try {

				Request request	= builder.build();
				Response res = FirebasePerfOkHttpClient.execute(client.newCall(request));

				int iStatusCode	= res.code();

				// A non-2xx response is closed and then thrown, so it lands in the same catch as
				// network errors. On success, string() reads the whole body, which also closes it.
				if( res.isSuccessful()) {

					res.body().string();

				} else {

					sHttpMessage = "HTTP 상태 코드가 200이 아님 : " + iStatusCode;
					res.close();

					throw new Exception(sHttpMessage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.getMessage();
			}

			// Whenever the task completes, it returns null. Success or failure shows only in
			// printed stack traces.
			return null;
		}

	}

}
