/*
 * Shows either the user agreement or the privacy text in a scrollable text view, with the title
 * set to match. The choice comes from the clauseTitleId intent extra.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

public class ClauseActivity extends HandlerActivity<RegisterActivity> {

    private static final String TAG = "ClauseActivity";

    private TextView clauseTextView = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LogUtils.debug(TAG,"on create ...");
        setContentView(R.layout.uac_clause);
        clauseTextView = (TextView) findViewById(R.id.umgr_clause);
        // Lets the TextView scroll long text by itself, with no enclosing ScrollView.
        clauseTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The default of -1 matches no resource, so a missing extra shows the privacy text.
        int titleResId = getIntent().getIntExtra("clauseTitleId", -1);

        if (R.string.umgr_title_agreement == titleResId) {
            initTitle(R.string.umgr_title_agreement);
            clauseTextView.setText(R.string.umgr_clause_agreement);
        } else {
            initTitle(R.string.umgr_title_privacy);
            clauseTextView.setText(R.string.umgr_clause_privacy);
        }
        LogUtils.info(TAG,"[titleResId:" + titleResId + "] on create done ...");
    }

}
