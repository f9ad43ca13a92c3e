/*
 * Lists content for one getaway type chosen by its argument. Types 1 and 2 load counties from the
 * local database into a three-column grid, and any other type loads getaways into a vertical list
 * with dividers. onCreate queries the cursor, onCreateView builds a RecyclerView over it, and
 * onDestroy closes it.
 */
package co.midavio.hotel.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.midavio.hotel.adapter.GetawayListAdapter;
import co.midavio.hotel.adapter.GridAdapter;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.K;

/*
Currently two types of view:
1. Grid-type->1. Division -> Counties listings
->2. County -> E.G listings
*/

public class County extends Fragment {
    /**
     * Cursor loaded in onCreate; it stays null when no arguments were given.
     */
    private Cursor dataSet;

    private boolean isDivCounty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(getActivity());

        // With no cursor the view is an empty RecyclerView, and a toast explains why.
        if (dataSet != null) {
            rv.setLayoutManager(isDivCounty ? new GridLayoutManager(getActivity(), 3) : new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if (isDivCounty) rv.setAdapter(new GridAdapter(getActivity(), dataSet, K.CONTENT_COUNTY));
            else {
                rv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                rv.setAdapter(new GetawayListAdapter(getActivity(), dataSet));
            }
        } else Toast.makeText(getActivity(), "Unavailable. Kindly check later", Toast.LENGTH_SHORT).show();

        return rv;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            int getAwayTypeId = getArguments().getInt("tbl_getaway_type");

            // For example, type 2 selects the county grid, while type 5 selects the getaway list.
            isDivCounty = getAwayTypeId == 1 || getAwayTypeId == 2;

            DbAdapter db = new DbAdapter(getActivity());
            db.open();

            dataSet = isDivCounty ? db.getCounties(getAwayTypeId) : db.getGetAways(getAwayTypeId);

            db.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor outlives the view, so it is closed only when the fragment itself is
        // destroyed.
        if (dataSet != null) dataSet.close();
    }

    /**
     * Use this factory so that onCreate finds the type under the key it reads.
     */
    public static County newInstance(int getAwayTypeId) {
        County fragment = new County();
        Bundle b = new Bundle();
        b.putInt("tbl_getaway_type", getAwayTypeId);
        fragment.setArguments(b);

        return fragment;
    }
}
