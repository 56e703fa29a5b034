/*
 * Shows the photos from GalleryActivity in a full-screen ViewPager, starting at the tapped
 * position, with a dots indicator showing the current page. Each page is a SectionFragment that
 * loads its URL with Glide and handles a vertical drag-to-dismiss gesture on its own view. The
 * activity's scroll-state listener sets the static pageSwitching flag while the pager settles
 * after a horizontal swipe, and fragments ignore vertical moves while it is set. Dragging a photo
 * far enough up or down slides it off screen and finishes the activity with no window transition.
 */
package it.jalnorel.piuchevincitori.screen.gallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import it.jalnorel.piuchevincitori.R;
import it.jalnorel.piuchevincitori.viewcustom.DotsPageIndicator;

import java.util.ArrayList;

public class GalleryDetailActivity extends AppCompatActivity {


    private ViewPager viewPager;
    private DotsPageIndicator dotsIndicator;
    /**
     * The previous scroll state, compared with the new one to detect a drag followed by settling.
     */
    private int lastScrollState;
    /**
     * Static so that SectionFragment instances can read it without holding a reference to the
     * activity.
     */
    public static boolean pageSwitching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("bitmapListURL");
        int startPosition = getIntent().getIntExtra("position", 0);

        dotsIndicator = (DotsPageIndicator) findViewById(R.id.pageIndicator);

        SectionPagerAdapter sectionsPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), imageUrls);

        viewPager=(ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.d("GalleryDetailActivity", "onPageScrolled"+position);

            }

            @Override
            public void onPageSelected(final int position) {

                Log.d("GalleryDetailActivity", "onPageSelected"+position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

                Log.d("GalleryDetailActivity", "onPageScrollStateChanged"+state);

                // Cleared on every state change, so it stays true only from a DRAGGING→SETTLING
                // transition until the next change, typically SETTLING→IDLE.
                pageSwitching = false;
                if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    pageSwitching = true;
                } else if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    pageSwitching = false;
                }
                lastScrollState = state;
            }
        });


        // Defaults to 0 if GalleryActivity sent no position.
        viewPager.setCurrentItem(startPosition);

        // One dot per image URL, with the starting page highlighted before any swipe happens.
        dotsIndicator.setTotalNoOfDots(imageUrls.size());
        dotsIndicator.setActiveDot(startPosition);
        dotsIndicator.setDotSpacing(6);
        dotsIndicator.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsIndicator.refreshDots();
    }


    public class SectionPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> imageUrls;

        SectionPagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            // Called to instantiate the fragment for the given page.
            // Return a SectionFragment (defined as a static inner class below).

            return SectionFragment.newInstance(position + 1, imageUrls.get(position));
        }

        @Override
        public int getCount() {
            // Keeps the dots in step with the current page each time the pager asks for the count,
            // since onPageSelected only logs.
            dotsIndicator.setActiveDot(viewPager.getCurrentItem());
            return imageUrls.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first three positions have a title; any later position returns null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }



    public static class SectionFragment extends Fragment implements android.view.View.OnTouchListener {

        private RelativeLayout detailLayout;
        private RelativeLayout backgroundLayout;
        private int lastTouchX = 0;
        private int lastTouchY = 0;
        private int layoutStartY = 0;
        private boolean dismissing = false;
        private boolean draggingUp = false;
        private boolean draggingDown = false;
        /**
         * Height captured on ACTION_DOWN, used as the size to restore and as the base for both
         * dismiss thresholds.
         */
        private int detailHeight;
        /**
         * Lowered by 0.02 on each processed move event and reset to 1 when the finger lifts.
         */
        float backgroundAlpha = 1.0f;

        int sectionNumber;
        String imageUrl;

        private Activity activity;

        public SectionFragment() {

        }

        public static SectionFragment newInstance(int sectionNumber, String imageUrl) {

            SectionFragment fragment = new SectionFragment();

            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            args.putString("image_url", imageUrl);
            fragment.setArguments(args);

            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_gallery_detail, container, false);
            // The fragment handles every touch on its root view, so the drag gesture works
            // anywhere on the page.
            rootView.setOnTouchListener(this);

            detailLayout = (RelativeLayout)rootView.findViewById(R.id.detail_layout);
            backgroundLayout = (RelativeLayout)rootView.findViewById(R.id.detail_imageBackgroundLayout);

            activity = getActivity();

            ImageView detailImage = (ImageView) rootView.findViewById(R.id.detail_image);

            com.bumptech.glide.request.RequestOptions opt = new com.bumptech.glide.request.RequestOptions()
                    .dontAnimate();
            Glide.with(getActivity())
                .load(imageUrl)
                .apply(opt)
                .into(detailImage);


            return rootView;
        }


        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            sectionNumber = args.getInt("section_number");
            imageUrl = args.getString("image_url");
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Raw screen coordinates are used, so moving detailLayout does not shift the frame of
            // the following events.
            final int Y = (int) motionEvent.getRawY();
            final int X = (int) motionEvent.getRawX();
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    detailHeight = detailLayout.getHeight();
                    lastTouchY = Y;
                    lastTouchX = X;
                    layoutStartY = (int)detailLayout.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the background and position are reset. The height is restored
                    // only after a downward drag, because only that branch shrinks it.
                    backgroundAlpha = 1.0f;
                    backgroundLayout.setAlpha(backgroundAlpha);

                    if (draggingUp) {
                        detailLayout.setY(0);
                        draggingUp = false;
                    }
                    if (draggingDown) {
                        detailLayout.setY(0);
                        detailLayout.getLayoutParams().height = detailHeight;
                        detailLayout.requestLayout();

                        draggingDown = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("GalleryDetailActivity", "ACTION_MOVE"+lastTouchY+" YYYY"+Y);

                    // Once a dismiss animation has started, or while the pager is settling after a
                    // horizontal swipe, vertical moves are ignored.
                    if (dismissing || GalleryDetailActivity.pageSwitching) {
                        break;
                    }

                    int startY = (int) detailLayout.getY();

                    // The finger moved up, so Y - lastTouchY is negative. For example, lastTouchY
                    // 500 and Y 480 give -20, which moves the layout up 20 px.
                    if (lastTouchY > Y) {

                        if (!draggingUp) {
                            draggingUp = true;
                        }

                        // If an earlier downward drag shrank the layout, moving up grows it back:
                        // height - (-20) adds 20 px.
                        if (detailLayout.getHeight() < detailHeight) {
                            detailLayout.getLayoutParams().height = detailLayout.getHeight() - (Y - lastTouchY);
                            detailLayout.requestLayout();
                        } else if (layoutStartY - startY > detailHeight / 6) {
                            animateOutUp(startY);
                            break;
                        }

                        detailLayout.setY(detailLayout.getY() + (Y - lastTouchY));

                    } else {

                        // This branch also takes moves with no vertical change (Y equal to
                        // lastTouchY), counting them as downward.
                        if (!draggingDown) {
                            draggingDown = true;

                        }

                        // The downward threshold is a quarter of the height, measured as an
                        // absolute distance. With detailHeight 1200 it is 300 px.
                        if (Math.abs(layoutStartY - startY) > detailHeight / 4) {
                            animateOutDown(startY);
                            break;
                        }

                        // The top moves down by the delta and the height shrinks by the same
                        // amount, so y + height, the bottom edge, stays where it was.
                        detailLayout.setY(detailLayout.getY() + (Y - lastTouchY));
                        detailLayout.getLayoutParams().height = detailLayout.getHeight() - (Y - lastTouchY);
                        detailLayout.requestLayout();


                    }

                    //from 1 to 0
                    backgroundAlpha -= 0.02f;
                    // Each processed move event lowers it by 0.02, so after 25 events the
                    // background is at 0.5.
                    backgroundLayout.setAlpha(backgroundAlpha);

                    lastTouchY = Y;
                    lastTouchX = X;

                    break;
                default:
                    // any other action restores the layout and the background
                    detailLayout.setY(0);
                    detailLayout.getLayoutParams().height = detailHeight;
                    backgroundAlpha = 1.0f;
                    backgroundLayout.setAlpha(backgroundAlpha);
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what lets this view go on receiving
            // the MOVE and UP events of the gesture.
            return true;
        }


        public void animateOutUp(int startY) {
            dismissing = true;

            // Slides from the current y to minus the layout height, so it ends fully above the top
            // edge in 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(detailLayout, "y", startY, -detailLayout.getHeight());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Transition complete
                    activity.overridePendingTransition(0, 0);
                    // overridePendingTransition(0, 0) comes just before finish to suppress the
                    // default exit animation, so the slide is the only visible exit.
                    activity.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }


        public void animateOutDown(int startY) {
            dismissing = true;

            // The target y is the display height plus the layout height, so the photo ends fully
            // below the bottom edge. The end listener then finishes the activity the same way as
            // animateOutUp.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;

            ObjectAnimator animator = ObjectAnimator.ofFloat(detailLayout, "y", startY, height + detailLayout.getHeight());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Transition complete
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

    }
}
