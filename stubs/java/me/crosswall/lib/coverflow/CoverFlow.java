// Stand-in for crosswall Android-Coverflow's me.crosswall.lib.coverflow.CoverFlow (library not served by any
// registry): its Builder sets a cover-flow page transformer on a ViewPager (side pages turned by rotationY and
// pulled in towards the centre page by spaceSize, with pagerMargin between them).
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {
    private final ViewPager viewPager;

    private CoverFlow(Builder builder) {
        if (builder.viewPager == null) {
            throw new IllegalArgumentException("A ViewPager is required (CoverFlow.Builder.with)");
        }
        viewPager = builder.viewPager;
        viewPager.setPageTransformer(false, new CoverTransformer(builder.pagerMargin, builder.spaceSize, builder.rotationY));
    }

    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }

    /** Per page: position 0 is the centre page, -1 / 1 its neighbours. */
    static class CoverTransformer implements ViewPager.PageTransformer {
        private final float pagerMargin;
        private final float spaceSize;
        private final float rotationY;

        CoverTransformer(float pagerMargin, float spaceSize, float rotationY) {
            this.pagerMargin = pagerMargin;
            this.spaceSize = spaceSize;
            this.rotationY = rotationY;
        }

        @Override
        public void transformPage(View page, float position) {
            float clamped = Math.max(-1f, Math.min(1f, position));
            if (rotationY != 0f) {
                page.setRotationY(-clamped * rotationY);
            }
            float density = page.getResources().getDisplayMetrics().density;
            page.setTranslationX(position * pagerMargin * density - clamped * spaceSize * density);
        }
    }
}
