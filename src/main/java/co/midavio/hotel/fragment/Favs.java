/*
 * Shows the user's favourites from the local database in a two-column grid, or a toast when there
 * are none.
 */
package co.midavio.hotel.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midavio.hotel.adapter.SearchResultAdapter;
import co.midavio.hotel.utility.DbAdapter;
import co.midavio.hotel.utility.Functions;

public class Favs extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(getActivity());
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        DbAdapter db = new DbAdapter(getActivity());
        db.open();
        // The query runs on every view creation, so the grid reflects the favourites as they are
        // when the fragment is shown.
        Cursor favs = db.getFavs();
        db.close();

        // moveToFirst fails for an empty cursor, so no adapter is set and the grid stays blank
        // while the toast shows.
        if (favs != null && favs.moveToFirst())
            rv.setAdapter(new SearchResultAdapter(getActivity(), favs, true));
        else
            new Functions().showToast(getActivity(), "You currently have no favourites", true);

        return rv;
    }
}
