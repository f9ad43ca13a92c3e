package co.midavio.hotel.adapter;

public class SlideShowAdapter extends android.support.v4.view.PagerAdapter {
    public SlideShowAdapter(String[] i, boolean b) {}
    public int getCount() { return 0; }
    public boolean isViewFromObject(android.view.View v, Object o) { return v == o; }
}
