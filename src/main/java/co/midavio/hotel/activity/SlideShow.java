/*
 * Displays a swipeable pager of the images passed in the "imgs" string-array extra, with a circle
 * indicator linked to the pager. It opens on the index given by the "pos" extra, or on the first
 * image if that extra is absent.
 */
package co.midavio.hotel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import co.midavio.hotel.R;
import co.midavio.hotel.adapter.SlideShowAdapter;

import me.relex.circleindicator.CircleIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SlideShow extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

        ViewPager vp = findViewById(R.id.view_pager);
        CircleIndicator cpi = findViewById(R.id.cpi);

        // The boolean passed to SlideShowAdapter is false here; the image array comes straight
        // from the intent.
        SlideShowAdapter adapter = new SlideShowAdapter(getIntent().getStringArrayExtra("imgs"),false);
        vp.setAdapter(adapter);
        cpi.setViewPager(vp);

        // The start index is set after the adapter and indicator are attached, so the indicator
        // follows it.
        vp.setCurrentItem(getIntent().getIntExtra("pos",0));
    }
}
