package app.station;

import android.content.DialogInterface;

// 취소 버튼 클릭 시 대화상자를 닫는다
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * This calls cancel() rather than dismiss(), so the dialog's cancel listener also runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
