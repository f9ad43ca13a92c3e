package co.midavio.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import co.midavio.hotel.R;
import co.midavio.hotel.utility.Functions;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A getaway's gallery ("imgs", titled "g_name") as a 3-column grid; a tap opens SlideShow there.
 */
public class ItemImagesGrid extends AppCompatActivity {

    String[] images;
    int edge;
    Functions fx = new Functions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_images_grid);
        setTitle(getIntent().getStringExtra("g_name"));

        images = getIntent().getStringArrayExtra("imgs");
        edge = PreferenceManager.getDefaultSharedPreferences(this).getInt("grid_edge_3", 0);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rl_image, parent, false);
                view.getLayoutParams().height = edge;
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                fx.loadImage(ItemImagesGrid.this, holder.im, holder.pb, images[position], true);
            }

            @Override
            public int getItemCount() {
                return images.length;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView im;
        ProgressBar pb;

        ViewHolder(View view) {
            super(view);
            im = view.findViewById(R.id.im);
            pb = view.findViewById(R.id.pb);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            startActivity(new Intent(ItemImagesGrid.this, SlideShow.class)
                    .putExtra("imgs", images).putExtra("pos", getAdapterPosition()));
        }
    }
}
