/*
 * Shows the home layout with four social icons, and tapping one starts the intent that
 * AppHelper.socialIntent builds for the matching AppHelper.SocialNetwork constant. onCreate keeps
 * the application context for building those intents. All icons use one listener class, which
 * picks the network from the clicked view's id.
 */
package it.jalnorel.piuchevincitori;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.jalnorel.piuchevincitori.util.AppHelper;

public class HomeFragment extends Fragment {

    /**
     * Application context taken in onCreate; it outlives the activity, so keeping it here does not
     * hold the activity in memory.
     */
    private Context appContext;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        ImageView facebookIcon = (ImageView) rootView.findViewById(R.id.imageFb);
        ImageView twitterIcon = (ImageView) rootView.findViewById(R.id.imageTw);
        ImageView youtubeIcon = (ImageView) rootView.findViewById(R.id.imageYt);
        ImageView instagramIcon = (ImageView) rootView.findViewById(R.id.imageIn);
        // Each icon gets its own listener instance, but they all behave alike because onClick
        // decides by view id.
        facebookIcon.setOnClickListener(new SocialClickListener());
        twitterIcon.setOnClickListener(new SocialClickListener());
        youtubeIcon.setOnClickListener(new SocialClickListener());
        instagramIcon.setOnClickListener(new SocialClickListener());

        return rootView;
    }

    private class SocialClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // An id outside these four cases matches nothing and starts no activity.
            switch (view.getId()) {
                case R.id.imageFb:
                    // Fragment.startActivity forwards the intent to the host activity.
                    startActivity(AppHelper.socialIntent(appContext, AppHelper.SocialNetwork.facebook));
                    break;
                case R.id.imageTw:
                    startActivity(AppHelper.socialIntent(appContext, AppHelper.SocialNetwork.twitter));
                    break;
                case R.id.imageYt:
                    startActivity(AppHelper.socialIntent(appContext, AppHelper.SocialNetwork.youtube));
                    break;
                case R.id.imageIn:
                    startActivity(AppHelper.socialIntent(appContext, AppHelper.SocialNetwork.instagram));
                    break;
            }
        }
    }
}
