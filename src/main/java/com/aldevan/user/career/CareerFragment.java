/*
 * Builds one page of the career walkthrough from a page number stored in its arguments. The number
 * picks a layout in onCreateView and a matching setup method that fills labels from
 * ApplicationResolver's current user. The same setup methods decode images through BitmapHandler
 * at sizes tied to the device dimensions or to fixed pixel sizes. Pages must be created through
 * create, because onCreate reads the page number back from the arguments Bundle. That lets the
 * framework rebuild the fragment with the same page after its state is restored.
 */
package com.aldevan.user.career;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.R;
import com.aldevan.user.career.achievement.AchievementsGridViewAdapter;

/**
 *  A page of the career walkthrough.
 */
public class CareerFragment extends Fragment {
	/**
	 * Fixed width in pixels for the experience poster; its height is derived from it in
	 * setUpRoomFragment.
	 */
	private final static int EXP_POSTER_WIDTH = 150;
	/**
	 * Fixed height in pixels for the money poster; its width is derived from it in
	 * setUpMoneyFragment.
	 */
	private final static int MONEY_POSTER_HEIGHT = 150;
	
	/**
	 * Page indices, matching the pager positions passed to create. USER_HOME is package-private
	 * while the others are public.
	 */
	final static int USER_HOME = 0;
	public final static int USER_MONEY = 1;
	public final static int USER_MISSION = 2;
	public final static int USER_ROOM = 3;
	public final static int USER_ACHIEVEMENT = 4;
	public final static int USER_KITCHEN = 5;
	
    /**
     * Bundle key under which create stores the page number and onCreate reads it back.
     */
    public static final String ARG_PAGE = "page";
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static CareerFragment create(int pageNumber) {
        // Storing the page in the arguments instead of a field lets it survive when the framework
        // destroys and recreates the fragment.
        CareerFragment fragment = new CareerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; page data
     * comes only from the arguments.
     */
    public CareerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not built through create, so that case fails here.
        mPageNumber = getArguments().getInt(ARG_PAGE);        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;
        
        // Each page number picks a layout plus the setup method that fills it. Any value outside 0
        // to 5 falls to the default branch, which inflates the user layout without setting it up,
        // so its views keep their layout defaults.
        switch(mPageNumber){
        	case USER_HOME: {
        		// attachToRoot is false because the pager adds the returned view to its container
        		// itself.
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_user, container, false);
                setUpUserFragment(rootView);
        		break;
        	}
        	case USER_MONEY: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_money, container, false);
                setUpMoneyFragment(rootView);
        		break;
        	}
        	case USER_MISSION: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_mission, container, false);
                setUpMissionFragment(rootView);
        		break;
        	}
        	case USER_ROOM: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_room, container, false);
                setUpRoomFragment(rootView);
        		break;
        	}
        	case USER_ACHIEVEMENT: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_achievement, container, false);
        		setUpAchievementFragment(rootView);
        		break;
        	}
        	case USER_KITCHEN: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_kitchen, container, false);
        		setUpKitchenFragment(rootView);
        		break;
        	}
        	default: {
        		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_career_user, container, false);
        	}
        }
        return rootView;
    }
    
    private void setUpAchievementFragment(ViewGroup rootView){
    	// Despite the variable name, this view shows the red curtain, decoded at the full device
    	// width and height without sampling.
    	ImageView imageUserPhoto = (ImageView) rootView.findViewById(R.id.imageCurtainRed);
    	
        imageUserPhoto.setImageBitmap(BitmapHandler.getNonsampledBitmap(getResources(),R.drawable.curtain_red, 
        													 ApplicationResolver.getDeviceWidth(), 
        													 ApplicationResolver.getDeviceHeight() ));
        
    	GridView gridView = (GridView) rootView.findViewById(R.id.achievement_gridview);
    	
    	// The adapter receives the user's achievements before it is attached, so the grid draws
    	// them on its first layout.
    	AchievementsGridViewAdapter achievementAdapter = new AchievementsGridViewAdapter(getActivity().getBaseContext());
    	
    	achievementAdapter.setAchievements(ApplicationResolver.getCurrentUser().getAchievements());
        
        // Set the Adapter to GridView
        gridView.setAdapter(achievementAdapter);
        
        // The click listener is empty, so tapping an achievement does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {                    
            }
        });
        
        // Spacing values are in pixels, and one column stacks the achievements vertically, centred
        // horizontally.
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(25);
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        
        gridView.setNumColumns(1);
    }
    
    private void setUpUserFragment(ViewGroup rootView){
    	TextView labelName = (TextView) rootView.findViewById(R.id.labelUserName);    	
    	
    	labelName.setText(ApplicationResolver.getCurrentUser().getUsername());    	
    	
    	// The font is loaded from assets each time this page is built and applied in bold to the
    	// user name.
    	Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/poiretone.ttf");
    	
    	labelName.setTypeface(typeFace, Typeface.BOLD);
    	    	
    	ImageView imageUserPhoto = (ImageView) rootView.findViewById(R.id.imageViewUserPhoto);    	
        // The photo and the name plate use the same width-based helper, with factor 1f for the
        // photo and 0.5f for the plate.
        imageUserPhoto.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(),
        														R.drawable.gangster_photo, 
        														1f));
        
        ImageView imageUserName = (ImageView) rootView.findViewById(R.id.imageViewUserName);        
        imageUserName.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(),
        														R.drawable.plate,
        														0.5f));
    }
    
    private void setUpMoneyFragment(ViewGroup rootView){
    	TextView labelMoney = (TextView) rootView.findViewById(R.id.labelMoney);
    	// Shows the raw money value followed by " $", for example 1200 becomes "1200 $".
    	labelMoney.setText(String.valueOf(ApplicationResolver.getCurrentUser().getMoney())+" $");
    	
    	ImageView imageSafe = (ImageView) rootView.findViewById(R.id.imageViewSafe);    	
        imageSafe.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(),
        												   R.drawable.safe, 
        												   1f));        
        
        ImageView moneyPoster = (ImageView) rootView.findViewById(R.id.imageViewMoneyPoster);
        // Set height using Layout params in pixels
        moneyPoster.getLayoutParams().height = MONEY_POSTER_HEIGHT;
                
        // The poster width comes from BitmapHandler.getScaledWidth for a 150-pixel height. The
        // bitmap is then decoded at that width and the same height, so view and image share the
        // 150-pixel height.
        int interpolatedWidth = BitmapHandler.getScaledWidth(getResources(),R.drawable.poster_box, MONEY_POSTER_HEIGHT );        
        moneyPoster.setImageBitmap(BitmapHandler.getSampledBitmap(getResources(),R.drawable.poster_box, interpolatedWidth, MONEY_POSTER_HEIGHT ));
    }
    
    private void setUpMissionFragment(ViewGroup rootView){
    	TextView labelLevel = (TextView) rootView.findViewById(R.id.labelLevel);
    	// The stored level is shown plus one, so a level of 0 appears as "1". The addition happens
    	// before the text conversion.
    	labelLevel.setText(String.valueOf(ApplicationResolver.getCurrentUser().getLevel()+1));
    	
        ImageView imageMissionTable = (ImageView) rootView.findViewById(R.id.imageViewMissionTable);
        // The table and the poster are sized with the height-based helper, at factors 0.45f and
        // 0.3f.
        imageMissionTable.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceHeight(getResources(),
        														R.drawable.mission_table,
        														0.45f));
        
        ImageView imageMissionPoster = (ImageView) rootView.findViewById(R.id.missionPoster);
        imageMissionPoster.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceHeight(getResources(),
        														   R.drawable.poster_yellow,
        														   0.3f));
    }
    
    private void setUpRoomFragment(ViewGroup rootView){
    	TextView labelExp = (TextView) rootView.findViewById(R.id.labelExperience);
    	// The experience text is already formatted by the user object and shown as is.
    	labelExp.setText(ApplicationResolver.getCurrentUser().getExperienceFormatted());
    	
        ImageView imageRack = (ImageView) rootView.findViewById(R.id.imageViewRack);
        // Rack and floor use the height-based helper at 0.75f and 0.1f.
        imageRack.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceHeight(getResources(),
        														R.drawable.rack,
        														0.75f));
        
        ImageView imageFloor = (ImageView) rootView.findViewById(R.id.imageViewFloor);
        imageFloor.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceHeight(getResources(),
        														R.drawable.wall_bottom,
        														0.1f));
        
        ImageView expPoster = (ImageView) rootView.findViewById(R.id.imageViewExpPoster);
        // Width is fixed at 150 pixels here, and the matching height is derived from it below.
        expPoster.getLayoutParams().width = EXP_POSTER_WIDTH;
                
        // BitmapHandler.getScaledHeight gives the height for a 150-pixel width, and the poster is
        // decoded at exactly that width and height.
        int interpolatedHeight = BitmapHandler.getScaledHeight(getResources(),R.drawable.poster_white, EXP_POSTER_WIDTH );        
        expPoster.setImageBitmap(BitmapHandler.getSampledBitmap(getResources(),R.drawable.poster_white, EXP_POSTER_WIDTH, interpolatedHeight ));
    }
    
    private void setUpKitchenFragment(ViewGroup rootView){
    	ImageView imageKitchen = (ImageView) rootView.findViewById(R.id.imageViewKitchen);
    	// The kitchen background is decoded with the width-based helper at factor 1.0f.
    	imageKitchen.setImageBitmap(BitmapHandler.getSampledBitmapByDeviceWidth(getResources(),R.drawable.kitchen_bg,1.0f));
    }
}
