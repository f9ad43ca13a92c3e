package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import co.midavio.hotel.R;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the ad whose URL Launch passes as "image"; a tap, or 3 s, opens Nav.
 */
public class Ad extends AppCompatActivity {

    Handler handler = new Handler();
    Runnable toNav = new Runnable() {
        @Override
        public void run() {
            proceedToNav();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        ImageView im = findViewById(R.id.im);
        Picasso.with(this).load(getIntent().getStringExtra("image")).into(im);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToNav();
            }
        });
        handler.postDelayed(toNav, 3000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toNav);
        super.onDestroy();
    }

    void proceedToNav() {
        handler.removeCallbacks(toNav);
        startActivity(new Intent(this, Nav.class));
        finish();
    }
}
