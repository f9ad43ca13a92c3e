/*
 * Lists every rated getaway from the local database in a RecyclerView built in code, with no
 * layout file. onCreateView opens the DbAdapter, reads the list, closes it again, and gives the
 * list to RatingAdapter together with the grid_edge_3 argument. No state is kept between calls.
 */
package co.midavio.hotel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midavio.hotel.adapter.RatingAdapter;
import co.midavio.hotel.model.RatedGetAway;
import co.midavio.hotel.utility.DbAdapter;

import java.util.List;

public class Reviews extends Fragment {

    public Reviews() { }

    /**
     * The value is stored under "grid_edge_3" and passed on unchanged to RatingAdapter.
     */
    public static Reviews newInstance(int grid3edge) {
        Reviews fragment = new Reviews();
        Bundle args = new Bundle();

        args.putInt("grid_edge_3", grid3edge);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RecyclerView rv = new RecyclerView(getActivity());
        DbAdapter db = new DbAdapter(getActivity());

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is read during onCreateView on the calling thread, between open and close.
        db.open();
        List<RatedGetAway> lst = db.getAllRatedGetAways();
        db.close();
        rv.setAdapter(new RatingAdapter(getActivity(), lst, getArguments().getInt("grid_edge_3")));

        return rv;
    }
}
