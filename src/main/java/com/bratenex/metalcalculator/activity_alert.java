/*
 * Shows a prompt whose title and message come from the "title" and "msg" intent extras. OK opens
 * this app's store page and closes the prompt, and Cancel just closes it.
 */
package com.bratenex.metalcalculator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class activity_alert extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert);

        Intent intent = getIntent();

        // A missing extra gives null, which the TextView shows as empty text.
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");

        final TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMsg = findViewById(R.id.tv_message);
        TextView tvOK = findViewById(R.id.tv_ok);
        TextView tvCancel = findViewById(R.id.tv_cancel);


        tvTitle.setText(title);
        tvMsg.setText(msg);


        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The market URI is built from this app's own package name, so it opens the
                // listing for whichever package is installed.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(viewIntent);
                // Finishing here means returning from the store lands on the previous screen
                // instead of this prompt.
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
