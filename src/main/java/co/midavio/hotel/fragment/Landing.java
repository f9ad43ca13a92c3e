/*
 * Shows four image cards, each paired with a progress bar, and turns a tap on a card into a
 * navigation request. The image strings arrive as a list in the arguments bundle through
 * newInstance, are read in onCreate and passed to Functions.loadImage once the views are bound in
 * onCreateView. The hosting context must implement FragmentNavigationListener. onAttach stores
 * that listener, and each click handler forwards a fixed type id to it through notifySelection.
 */
package co.midavio.hotel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.midavio.hotel.R;
import co.midavio.hotel.interfaces.FragmentNavigationListener;
import co.midavio.hotel.utility.Functions;
import co.midavio.hotel.utility.K;

import java.util.ArrayList;

public class Landing extends Fragment {

    /**
     * Bundle key for the image list. newInstance writes it and onCreate reads it.
     */
    private static final String ARG_IMAGES = "imgs";

    /**
     * Stays null when the fragment has no arguments, and onCreateView then skips all image
     * loading.
     */
    private ArrayList<String> images;

    private FragmentNavigationListener mListener;

    @BindView(R.id.im_hotel)
    ImageView imHotel;

    @BindView(R.id.im_tour)
    ImageView imTour;

    @BindView(R.id.im_lodge)
    ImageView imLodge;

    @BindView(R.id.im_restaurant)
    ImageView imRest;

    @BindView(R.id.pb_hotel)
    ProgressBar pbHotel;

    @BindView(R.id.pb_lodge)
    ProgressBar pbLodge;

    @BindView(R.id.pb_tour)
    ProgressBar pbTour;

    @BindView(R.id.pb_restaurant)
    ProgressBar pbRest;

    private Functions fx = new Functions();

    public Landing() {}

    /**
     * The list goes into the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static Landing newInstance(ArrayList<String> images) {
        Landing fragment = new Landing();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, so the list is ready when the views are bound.
            images = getArguments().getStringArrayList(ARG_IMAGES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        ButterKnife.bind(this, view);
        // The list is read by position: index 0 is the hotel, 1 the lodge, 2 the tour and 3 the
        // restaurant. A non-null list must hold at least four entries, or get throws
        // IndexOutOfBoundsException.
        if (images != null) {

            fx.loadImage(getActivity(), imHotel, pbHotel, images.get(0), true);

            fx.loadImage(getActivity(), imLodge, pbLodge, images.get(1), true);

            fx.loadImage(getActivity(), imTour, pbTour, images.get(2), true);

            fx.loadImage(getActivity(), imRest, pbRest, images.get(3), true);

        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach rather than on the first click if the host cannot receive navigation
        // requests.
        if (context instanceof FragmentNavigationListener) {
            mListener = (FragmentNavigationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentNavigationListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not keep the detached activity.
        mListener = null;
    }

    @OnClick(R.id.cv_hotel)
    void selectedHotel() {
        // The cards map to type ids as follows: hotel 1, lodge 2, tour 3 and restaurant 4. Note
        // that these differ from the image order above, where the tour is at index 2.
        notifySelection(1);
    }

    @OnClick(R.id.cv_lodges)
    void selectedLodge() {
        notifySelection(2);
    }

    @OnClick(R.id.cv_tours)
    void selectedTour() {
        notifySelection(3);
    }

    @OnClick(R.id.cv_restaurant)
    void selectedRest() {
        notifySelection(4);
    }

    /**
     * Every card leads to the same K.FRAGMENT_COUNTY target. Only the type id passed along with it
     * differs.
     */
    void notifySelection(int getAwayTypeId) {
        fx.notifyFragmentNavigationChanged(mListener, K.FRAGMENT_COUNTY, getAwayTypeId);
    }
}
