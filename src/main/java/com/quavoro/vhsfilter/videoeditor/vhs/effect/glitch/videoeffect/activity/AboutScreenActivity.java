/*
 * Shows an informational screen that applies the saved locale, paints a white status bar with dark
 * icons on Lollipop and later, and wires two taps: one starts the main screen, the other opens the
 * policy page in an external view. Before opening that page it disables app-open resume handling
 * for this activity, and onResume enables it again each time the screen returns to the foreground.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.sapp.admob.AppOpenManager;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils.AppInitializer;

public class AboutScreenActivity extends AppCompatActivity {
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the strings inflated from the layout resolve in the saved
        // locale.
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.activity_about);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Draw the system bar backgrounds, not translucent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The status bar color set next only takes effect when the translucent-status flag is
            // cleared and system bar backgrounds are drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.white));

            View decor = window.getDecorView();

            // Dark status bar icons on the white background
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so it stays on the back stack below the new
                // main screen.
                Intent intent = new Intent(AboutScreenActivity.this, MainScreenActivity.class);
                AboutScreenActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.tvPolicy).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Resume handling is turned off for this activity before the external view takes
                // the foreground.
                AppOpenManager.getInstance().disableAppResumeWithActivity(AboutScreenActivity.class);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy.html")));
            }
        });
        // The version label is a fixed literal, not read from the installed package.
        versionText = findViewById(R.id.version);
        versionText.setText("1.1.2");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, including coming back from the policy link,
        // so the earlier disable is undone.
        AppOpenManager.getInstance().enableAppResumeWithActivity(AboutScreenActivity.class);
    }
}
