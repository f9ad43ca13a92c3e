/*
 * Searches the local database while the user types and shows matching rows in a RecyclerView
 * through SearchResultAdapter. Each text change runs performSearch, which ignores blank input and
 * otherwise sets an adapter or a "No results" message. Submitting hides the results panel and
 * shows a circular animated image for three seconds, then swaps the two back. The two arguments
 * size the image and give its URL.
 */
package co.midavio.hotel.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.midavio.hotel.R;
import co.midavio.hotel.adapter.SearchResultAdapter;
import co.midavio.hotel.utility.DbAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Search extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Used for both the width and the height of the image, so the image is square.
     */
    private int halfScreenW;
    private String gifUrl;
    private DbAdapter db;

    /**
     * Keys for the arguments bundle, shared by newInstance and onCreate.
     */
    private static final String ARG_HALF_SCREEN_W = "param1";
    private static final String ARG_GIF_URL = "param2";

    @BindView(R.id.sv)
    SearchView sv;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.im_gif)
    ImageView imGif;
    @BindView(R.id.tv) // results for...
    TextView tv;
    @BindView(R.id.ll_results)
    LinearLayout llRes;

    public Search() { }

    public static Search newInstance(int halfScreenW, String gifUrl) {
        Search fragment = new Search();
        Bundle args = new Bundle();

        args.putInt(ARG_HALF_SCREEN_W, halfScreenW);
        args.putString(ARG_GIF_URL, gifUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DbAdapter(getActivity());

        // Without arguments, halfScreenW stays 0 and gifUrl stays null.
        if (getArguments() != null) {
            Bundle args = getArguments();

            halfScreenW = args.getInt(ARG_HALF_SCREEN_W);
            gifUrl = args.getString(ARG_GIF_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);

        // For example, halfScreenW = 540 gives a centred 540×540 image view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halfScreenW, halfScreenW);
        params.gravity = Gravity.CENTER;

        imGif.setLayoutParams(params);

        // The image is cached on disk from its source data and cropped to a circle using Glide's
        // shared bitmap pool.
        Glide.with(this)
                .load(gifUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                .into(imGif);

        // setup recycler view
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        sv.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsed to an icon.
        sv.setIconifiedByDefault(false);

        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        llRes.setVisibility(View.GONE);
        imGif.setVisibility(View.VISIBLE);

        // After 3000 ms the image is hidden and the results panel shown again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imGif.setVisibility(View.GONE);
                llRes.setVisibility(View.VISIBLE);
            }
        }, 3000L);

        // Returning false lets SearchView carry out its default submit action as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing hides the results panel, and only a later submit brings it back.
        if (llRes.getVisibility() == View.VISIBLE) {
            llRes.setVisibility(View.GONE);
        }

        // The database is queried on every keystroke.
        performSearch(newText);

        return false;
    }

    void performSearch(String query) {
        // Blank input clears both the message and the list.
        if (isClean(query)) {
            db.open();
            final Cursor crs = db.search(query);
            db.close();

            // A null cursor counts as no match; for example, query "ab" shows "No results for ab"
            // and removes the adapter.
            if (crs != null) {
                tv.setText("");
                rv.setAdapter(new SearchResultAdapter(getActivity(), crs, false));
            } else {
                tv.setText("No results for " + query);
                rv.setAdapter(null);
            }
        } else {
            tv.setText("");
            rv.setAdapter(null);
        }
    }

    /** returns true if string is not made up of space/empty chars */
    boolean isClean(String str) {
        // For example, "   " trims to length 0 and gives false, while " a " gives true.
        return str.trim().length() > 0;
    }
}
