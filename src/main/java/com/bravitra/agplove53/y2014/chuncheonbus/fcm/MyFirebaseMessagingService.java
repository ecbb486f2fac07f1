package com.bravitra.agplove53.y2014.chuncheonbus.fcm;

import a0.e0_2;

import aa.c0_2;
import aa.w_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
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

import ne.c_2;
import ne.n_2;
import ne.p_2;
import ne.t_2;
import ne.v_2;
import ne.x;

import q.h_2;

import app.db.TransitDatabase;
import app.db.UserDatabase;

import re.e;

import foreground.ForegroundNotifier;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public static final int NONE	= 0;

	@Override
	public final void onMessageReceived(c0_2 remoteMessage) {
		String	sPushTag	= "";

		try {

			Bundle extras = remoteMessage.u;
			sPushTag	= extras.getString("from");
			
			int nLevel = ((h_2) remoteMessage.i()).w;
			
			if ( nLevel > 0) {
				String sTemp = remoteMessage.i().toString();
			}

			if (remoteMessage.w == null && w_2.l(extras)) {
				remoteMessage.w = new c0_2.a_2(new w_2(extras));
			}

			if (remoteMessage.w != null) {
				
				if (remoteMessage.w == null && w_2.l(extras)) {
					remoteMessage.w = new c0_2.a_2(new w_2(extras));
				}
				
				String sMessage = remoteMessage.w.a;
			}
			
			String sTemp = remoteMessage.i().toString();

			String sTitle		= (String) ((h_2) remoteMessage.i()).getOrDefault("title", null);
			String sContent		= (String) ((h_2) remoteMessage.i()).getOrDefault("content", null);
			String sUrl			= (String) ((h_2) remoteMessage.i()).getOrDefault("url", null);
			String sExec		= (String) ((h_2) remoteMessage.i()).getOrDefault("comboType", null);

			dispatchMessage(remoteMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onNewToken(String token) {
		
		try {
			
			FcmRegisterTask task = new FcmRegisterTask();
			task.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{token});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public final void dispatchMessage(c0_2 remoteMessage) {

		// 넘어오는 푸시메세지내용 디코딩 처리
		try { String sEData = remoteMessage.i().toString();
		String sDData = URLDecoder.decode(sEData, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 공지 제목 디코딩 처리
		String sTitle = "";
		try {
			String sETitle = (String) ((h_2) remoteMessage.i()).getOrDefault("title", null);
			sTitle = URLDecoder.decode(sETitle, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 공지 내용 디코딩 처리
		String sContent = "";
		try {
			String sEContent = (String) ((h_2) remoteMessage.i()).getOrDefault("content", null);
			sContent = URLDecoder.decode(sEContent, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 팝업창 URL 주소 디코딩 처리
		String sUrl = "";
		try {
			String sEUrl = (String) ((h_2) remoteMessage.i()).getOrDefault("url", null);
			sUrl = URLDecoder.decode(sEUrl, "UTF-8");
		} catch (Exception e) { e.printStackTrace(); }

		// 코드실행타입 디코딩 처리
		String sComboType = "";
		try {
			String sEComboType = (String) ((h_2) remoteMessage.i()).getOrDefault("comboType", null);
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
				String adminChannelId = String.valueOf(999991235);
				ForegroundNotifier.createChannel(this, adminChannelId);
			}

			final int notifyID = 999991235;
			final String channelID = String.valueOf(notifyID);

			Intent backIntent = new Intent(this, InitActivity.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			int iFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE;

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, backIntent, iFlag);

			e0_2 nBuilder = new e0_2(this, channelID);
			nBuilder.f(Notification.FLAG_AUTO_CANCEL, true);
			nBuilder.s.icon = R.drawable.ic_stat_bus;
			nBuilder.e(sTitle);
			nBuilder.d(sContent);
			nBuilder.g = contentIntent;

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification notification = nBuilder.a();

			notificationManager.notify(notifyID, notification);

			// 서버에서 받은 쿼리 실행 처리

		} else if ("Q".equals(sComboType)) {

			try {

				String[] aParam = sContent.split("\\^\\^\\^");

				for (String sScript : aParam) {
					try {
						UserDatabase userDatabase = UserDatabase.getInstance(this);
						try {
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

			String[] aToken = (String[]) objects;

			t_2.a_2 clientBuilder = new t_2.a_2();

			// 타임아웃 시간 설정(milliseconds)
			clientBuilder.a(5000, TimeUnit.MILLISECONDS);
			clientBuilder.c(5000, TimeUnit.MILLISECONDS);
			clientBuilder.b(5000, TimeUnit.MILLISECONDS);

			ze.b_2 cInterceptor = new ze.b_2();
			cInterceptor.c = 1;

			// 로깅 인터셉터 추가
			clientBuilder.c.add(cInterceptor);
			t_2 client = new t_2(clientBuilder);

			// 서버 요청 처리
			v_2.a_2 builder = new v_2.a_2();
			// 캐시 사용 안함 설정
			c_2.a_2 cacheBuilder = new c_2.a_2();
			cacheBuilder.b = true;
			builder.b(cacheBuilder.a());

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
					sServer = sPackage.substring(sPackage.lastIndexOf(".") + 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 서버에 처리할 URL
			sUrl = "fcm_common_reg.php";

			final String HOST_URL = sHost + sUrl;

			p_2.a_2 headerBuilder = builder.c;
			p_2.b_2.a("Content-Type");
			p_2.b_2.b("text/html; charset=" + sCharset, "Content-Type");
			headerBuilder.a("Content-Type", "text/html; charset=" + sCharset);

			builder.f(HOST_URL);

			n_2.a_2 formBodyBuilder = new n_2.a_2();

			// 파라미터 지정
			formBodyBuilder.a("region", sServer);
			formBodyBuilder.a("fcm_id", aToken[0]);

			n_2 formBody	= new n_2(formBodyBuilder.b, formBodyBuilder.c);
			builder.d("POST", formBody);

			String sHttpMessage = "";

			try {

				v_2 request	= builder.a();
				x res = FirebasePerfOkHttpClient.execute(new e(client, request, false));

				int iStatusCode	= res.x;

				if( res.d()) {

					res.A.u();

				} else {

					sHttpMessage = "HTTP 상태 코드가 200이 아님 : " + iStatusCode;

					throw new Exception(sHttpMessage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.getMessage();
			}

			return null;
		}

	}

}
