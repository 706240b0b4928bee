/*
 * Wraps one Android Intent; getIntent returns the same reference it was given.
 */
package br.com.lorvelio.mtv;

import android.content.Intent;

/* package */ class IntentHolder {
    private Intent intent;
    /* package */ IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
