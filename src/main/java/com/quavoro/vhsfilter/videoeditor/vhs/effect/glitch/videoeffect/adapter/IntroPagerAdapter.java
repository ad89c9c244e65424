/*
 * Feeds a three-page ViewPager intro. Each page is a slide_layout showing one of three fixed
 * drawables, in order. Pages are inflated and added when the pager asks for them and removed when
 * it destroys them. isViewFromObject matches because instantiateItem returns the page view itself
 * as the key.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

public class IntroPagerAdapter extends PagerAdapter {
    int[] imageResources = {R.drawable.bg_page1, R.drawable.bg_page2, R.drawable.bg_page3};
    Context context;
    LayoutInflater inflater;

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.imageResources.length;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The inflater is fetched again for every page, overwriting the field each time.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.slide_layout, viewGroup, false);
        ((ImageView) inflate.findViewById(R.id.im_LogoSlide)).setImageResource(this.imageResources[i]);
        viewGroup.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
