/*
 * Shows one rank page of the overview pager, with an image, a title, a history text and an
 * authority text chosen by the page index. create stores the index in the argument bundle,
 * onCreate copies it into mPageNumber, and onCreateView inflates the layout and binds the three
 * views. initContent then fills those views and sets subtitle, and only after that is the title
 * built. The page indexes 0 to 5 are the same ones MafiaTreeActivity stores when a rank button is
 * tapped.
 */
package com.aldevan.user.career;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevan.BitmapHandler;
import com.aldevan.R;

public class MafiaOverviewPageFragment extends Fragment {
    public static final String ARG_PAGE = "page";

    /**
     * The index goes into the arguments rather than a field because the framework keeps a
     * fragment's arguments when it recreates the fragment, and onCreate reads it back from there.
     */
    public static MafiaOverviewPageFragment create(int pageNumber) {
        MafiaOverviewPageFragment fragment = new MafiaOverviewPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView introImage;
    private TextView rankHistory;
    private TextView rankAuthority;

    /**
     * Each gravity variant anchors the intro image to the bottom of its frame: left for associate
     * and soldier, right for capo and underboss, centred for consigliere and boss.
     */
    private FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(
                                                          ViewGroup.LayoutParams.WRAP_CONTENT,
                                                          ViewGroup.LayoutParams.WRAP_CONTENT,
                                                          Gravity.BOTTOM | Gravity.LEFT);
    private FrameLayout.LayoutParams paramsRight = new FrameLayout.LayoutParams(
                                                           ViewGroup.LayoutParams.WRAP_CONTENT,
                                                           ViewGroup.LayoutParams.WRAP_CONTENT,
                                                           Gravity.BOTTOM | Gravity.RIGHT);
    private FrameLayout.LayoutParams paramsCenter = new FrameLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


    /**
     * Placeholder that is replaced in initContent; it only reaches the title when the page index
     * matches none of the six rank constants.
     */
    private String subtitle = "Figure Title";
    private int mPageNumber;

    /**
     * Page order runs associate 0, soldier 1, capo 2, underboss 3, consigliere 4, boss 5, matching
     * the page numbers chosen in MafiaTreeActivity.onLevelButtonSelected.
     */
    private static final int BOSS_PAGE          = 5;
    private static final int UNDERBOSS_PAGE 	= 3;
    private static final int CAPO_PAGE 	        = 2;
    private static final int SOLDIER_PAGE       = 1;
    private static final int ASSOCIATE_PAGE     = 0;
    private static final int CONSIGLIERE_PAGE   = 4;

    /**
     * Left empty and public so the framework can re-instantiate the fragment; the page index
     * arrives through the arguments set by create.
     */
    public MafiaOverviewPageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from create, so constructing the
        // fragment directly would fail here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_mafia_overview_page, container, false);

        introImage     = (ImageView)rootView.findViewById(R.id.introImage);
        rankHistory    = (TextView)rootView.findViewById(R.id.rank_history);
        rankAuthority  = (TextView)rootView.findViewById(R.id.rank_authority);

        // initContent must run before the title is set because it assigns subtitle; for page 2 the
        // title is the step template filled with 3 followed by the caporegime title.
        initContent();

        ((TextView)rootView.findViewById(R.id.rank_title)).setText(
                getString(R.string.title_template_step, mPageNumber + 1) + subtitle);
        return rootView;
    }

    /**
     * Compares mPageNumber with each rank constant, and the matching branch loads a bitmap sampled
     * against the device width, sets the image gravity and reads the rank's three strings. An
     * index outside 0 to 5 matches no branch, so the views keep their layout defaults and subtitle
     * stays at its placeholder.
     */
    private void initContent() {
        if (mPageNumber == ASSOCIATE_PAGE) {
            // The float passed along differs per rank: 0.5 here, 0.6 for soldier, 0.8 for capo,
            // 0.35 for underboss and 0.33 for consigliere and boss.
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.associates, 0.5f));
            // Replacing the layout params at this point overrides whatever position the inflated
            // layout gave the image.
            introImage.setLayoutParams(paramsLeft);
            subtitle = getString(R.string.rank_associate_title);
            rankHistory.setText(getString(R.string.rank_associate_history));
            rankAuthority.setText(getString(R.string.rank_associate_authority));

        } else if (mPageNumber == SOLDIER_PAGE) {
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.soldiers, 0.6f));
            introImage.setLayoutParams(paramsLeft);
            subtitle = getString(R.string.rank_soldier_title);
            rankHistory.setText(getString(R.string.rank_soldier_history));
            rankAuthority.setText(getString(R.string.rank_soldier_authority));

        } else if (mPageNumber == CAPO_PAGE) {
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.intro_capo, 0.8f));
            introImage.setLayoutParams(paramsRight);
            subtitle = getString(R.string.rank_caporegime_title);
            rankHistory.setText(getString(R.string.rank_caporegime_history));
            rankAuthority.setText(getString(R.string.rank_caporegime_authority));

        } else if (mPageNumber == UNDERBOSS_PAGE) {
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.intro_underboss, 0.35f));
            introImage.setLayoutParams(paramsRight);
            subtitle = getString(R.string.rank_underboss_title);
            rankHistory.setText(getString(R.string.rank_underboss_history));
            rankAuthority.setText(getString(R.string.rank_underboss_authority));

        } else if (mPageNumber == CONSIGLIERE_PAGE) {
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.intro_consigliere, 0.33f));
            introImage.setLayoutParams(paramsCenter);
            subtitle = getString(R.string.rank_consigliere_title);
            rankHistory.setText(getString(R.string.rank_consigliere_history));
            rankAuthority.setText(getString(R.string.rank_consigliere_authority));

        } else if (mPageNumber == BOSS_PAGE) {
            introImage.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(
                    getResources(), R.drawable.ic_man_with_no_face, 0.33f));
            introImage.setLayoutParams(paramsCenter);
            subtitle = getString(R.string.rank_boss_title);
            rankHistory.setText(getString(R.string.rank_boss_history));
            rankAuthority.setText(getString(R.string.rank_boss_authority));
        }
    }

    /**
     * Returns the index read in onCreate, which is 0 if onCreate has not run yet.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
