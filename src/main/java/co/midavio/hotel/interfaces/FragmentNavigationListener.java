package co.midavio.hotel.interfaces;

/**
 * A single callback that takes a destination and a navigation id, both ints.
 */
public interface FragmentNavigationListener {

    void onNavigateTo(int dest, int navId);
}
