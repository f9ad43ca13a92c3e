/*
 * A fragment that shows either an about page or terms and conditions, chosen by a boolean argument
 * set in newInstance. For the about case the inflated layout's texts are left as they are.
 * Otherwise onCreateView replaces the title and renders the terms string as HTML.
 */
package co.midavio.hotel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.midavio.hotel.R;

public class About extends Fragment {

    /**
     * Bundle key under which newInstance stores the isAbout flag.
     */
    private static final String KEY = "keynasian";

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_subtitle) TextView tvSubTitle;

    public static About newInstance(boolean isAbout) {
        About fr = new About();
        Bundle args = new Bundle();
        args.putBoolean(KEY, isAbout);
        fr.setArguments(args);

        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);

        ButterKnife.bind(this, v);

        // getArguments() is only set by newInstance, so an About created any other way has no
        // arguments and fails here.
        if (!getArguments().getBoolean(KEY)) {
            tvTitle.setText(getString(R.string.t_and_cs));
            tvSubTitle.setText(Html.fromHtml(getString(R.string.tou)));
        }

        return v;
    }
}
