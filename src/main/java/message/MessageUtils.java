package message;

/** The text shown to the user for an ApiException's error code. */
public final class MessageUtils {

    public static String getErrorMessage(String code) {
        if ("1100".equals(code)) return "위젯 설정 정보가 없습니다. 위젯을 다시 설정해 주세요.";
        if ("2004".equals(code)) return "정보 제공 서버의 응답이 올바르지 않습니다. 잠시 후 다시 시도해 주세요.";
        return "데이터 수신이 지연되고 있습니다. 잠시 후 다시 시도해 주세요.";
    }
}
