/*
 * Copies the user id and the opened batch code from the start intent into public fields during
 * onCreate. Nothing else is set up.
 */
package co.valmera.app.ui.common.userprofile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A student's profile, opened from the students list with the user id and the batch code.
 */
public class UserProfileActivity extends AppCompatActivity {

    public String userId;
    public String openedBatchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when an extra is absent, so both fields may be null.
        userId = getIntent().getStringExtra("EXTRA_USER_ID");
        openedBatchCode = getIntent().getStringExtra("EXTRA_OPENED_BATCH_CODE");
    }
}
