/*
 * Sets up the about screen. Tapping the image opens a fixed web address in whichever app handles
 * an ACTION_VIEW intent. Finishing the ripple on the bottom view shows an about dialog. Both
 * listeners are attached in onCreate after setContentView, because the ids they use belong to that
 * layout.
 */
package com.gallarex.legalmatter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gallarex.legalmatter.fragments.AboutDialog;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        UiHelper.setClickListener(this, R.id.activity_about_us_img_telegram, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse( "https://telegram.me/examplechannel" ) );
                startActivity( browse );
            }
        });

        UiHelper.setRippleListener(this, R.id.activity_about_us_bottom, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                AboutDialog aboutDialog = new AboutDialog();
                // A new dialog instance is built on every ripple, so each completed ripple shows a
                // fresh dialog.
                aboutDialog.show(getSupportFragmentManager(), aboutDialog.getTag());
            }
        });

    }
}
