package co.midavio.hotel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.midavio.hotel.R;
import co.midavio.hotel.activity.SlideShow;
import co.midavio.hotel.utility.Functions;

/**
 * A page per media path. When opensSlideShow is true, a tap opens SlideShow at that page.
 */
public class SlideShowAdapter extends PagerAdapter {

    private String[] images;
    private boolean opensSlideShow;
    private Functions fx = new Functions();

    public SlideShowAdapter(String[] images, boolean opensSlideShow) {
        this.images = images;
        this.opensSlideShow = opensSlideShow;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Context context = container.getContext();
        View page = LayoutInflater.from(context).inflate(R.layout.rl_image, container, false);
        fx.loadImage(context, page.findViewById(R.id.im),
                page.findViewById(R.id.pb), images[position], false);
        if (opensSlideShow)
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SlideShow.class)
                            .putExtra("imgs", images).putExtra("pos", position));
                }
            });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
