package com.solnolin.widget;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity: a blocking progress indicator shown while a request runs.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /** Shows the progress indicator; a second call while it shows adds no other one. */
    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Hides the progress indicator; does nothing when none shows. */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
