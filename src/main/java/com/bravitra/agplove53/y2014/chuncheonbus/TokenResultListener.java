/*
 * Receives the push token request's result from InitActivity.onCreate, branching on success and
 * reading the token string when the task succeeded.
 */
package com.bravitra.agplove53.y2014.chuncheonbus;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public final class TokenResultListener implements OnCompleteListener<String> {

    @Override
    public final void onComplete(final Task<String> task) {
        if (!task.isSuccessful()) {
            Objects.toString(task.getException());
        } else {
            final String token = task.getResult();
        }
    }

}
