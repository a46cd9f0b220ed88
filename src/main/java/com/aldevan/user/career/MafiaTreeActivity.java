/*
 * Shows the rank tree with one image button per rank and marks the user's current level by putting
 * that button in the selected state. Tapping the selected button opens CareerActivity. Tapping any
 * other button stores the matching overview page index in ApplicationResolver and opens
 * MafiaOverviewActivity, which gets no extras and so must read the page from there. The activity
 * registers itself as the app context on create and on each resume, and it unbinds the tree's
 * drawables when destroyed.
 */
package com.aldevan.user.career;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.aldevan.ApplicationResolver;
import com.aldevan.BitmapHandler;
import com.aldevan.R;
import com.aldevan.user.User;

public class MafiaTreeActivity extends SherlockFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mafia_tree);

        // Registered before initComponents, which fetches the current user through
        // ApplicationResolver.
        ApplicationResolver.setAppContext(this);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is set again and the highlight recomputed from the cached user on every
        // return to the foreground, so a level change made while another screen was showing is
        // reflected.
        ApplicationResolver.setAppContext(this);

        setActiveLevel(user.getLevel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases drawables under the tree wrapper, including the background bitmap built in
        // initComponents.
        ApplicationResolver.unbindDrawables(findViewById(R.id.treeWrapper));
        System.gc();
    }

    private void initComponents() {
        buttonBoss          = (ImageButton)findViewById(R.id.buttonMafiaBoss);
        buttonUnderboss     = (ImageButton)findViewById(R.id.buttonUnderboss);
        buttonConsigliere   = (ImageButton)findViewById(R.id.buttonConsigliere);
        buttonCapo          = (ImageButton)findViewById(R.id.buttonCapo);
        buttonSoldier       = (ImageButton)findViewById(R.id.buttonSoldier);
        buttonAssociate     = (ImageButton)findViewById(R.id.buttonAssociate);
        container           = (LinearLayout)findViewById(R.id.treeWrapper);

        // The background is decoded with factor 1f against the device width and wrapped in a
        // BitmapDrawable for the wrapper layout.
        BitmapDrawable background = new BitmapDrawable(BitmapHandler.getSampledBitmapByDeviceWidth(
                getResources(), R.drawable.mafia_tree_bg, 1f));
        container.setBackgroundDrawable(background);

        // The user is kept in a field so onResume can re-read its level without fetching it again.
        user                = ApplicationResolver.getCurrentUser();
        setActiveLevel(user.getLevel());
        ApplicationResolver.overrideFonts(this, container, "fonts/poiretone.ttf", Typeface.BOLD);
    }

    /**
     * Clears all six buttons so that setActiveLevel leaves exactly one selected.
     */
    private void disableAll() {
        buttonBoss.setSelected(false);
        buttonUnderboss.setSelected(false);
        buttonConsigliere.setSelected(false);
        buttonCapo.setSelected(false);
        buttonSoldier.setSelected(false);
        buttonAssociate.setSelected(false);
    }

    /**
     * User levels are 1-based and run associate, soldier, capo, underboss, consigliere, boss, so
     * level 4 selects the underboss and level 5 the consigliere. Any other value, such as 0 or 7,
     * falls back to the associate button.
     */
    public void setActiveLevel(int level) {
        disableAll();
        switch (level) {
            case 1:
                buttonAssociate.setSelected(true);
                break;
            case 2:
                buttonSoldier.setSelected(true);
                break;
            case 3:
                buttonCapo.setSelected(true);
                break;
            case 4:
                buttonUnderboss.setSelected(true);
                break;
            case 5:
                buttonConsigliere.setSelected(true);
                break;
            case 6:
                buttonBoss.setSelected(true);
                break;
            default:
                buttonAssociate.setSelected(true);
                break;
        }
    }

    /**
     * The page index here is 0-based and differs from the user level, so the capo button gives
     * page 2 while the capo level is 3. The second capo and soldier buttons lead to the same pages
     * as the first ones. Whether the button is selected, which setActiveLevel decides, picks
     * between the career screen and the overview screen.
     */
    public void onLevelButtonSelected(View view) {
        view.setPressed(true);

        int page;
        int idButton = view.getId();

        // page indexes match the overview pager order
        switch (idButton) {
            case R.id.buttonMafiaBoss:
                page = 5;
                break;
            case R.id.buttonCapo:
                page = 2;
                break;
            case R.id.buttonUnderboss:
                page = 3;
                break;
            case R.id.buttonConsigliere:
                page = 4;
                break;
            case R.id.buttonSoldier:
                page = 1;
                break;
            case R.id.buttonAssociate:
                page = 0;
                break;
            case R.id.buttonCapo2:
                page = 2;
                break;
            case R.id.buttonSoldier2:
                page = 1;
                break;
            default:
                page = 0;
                break;
        }
        if (view.isSelected()) {
            startCareerActivity();
        } else {
            ApplicationResolver.getSoundHandler().playDumEffect();
            // The page is handed over through ApplicationResolver because
            // startMafiaOverviewActivity starts the overview with a bare intent.
            ApplicationResolver.setCurrentOverviewPage(page);
            startMafiaOverviewActivity();
        }
    }


    private void startMafiaOverviewActivity() {
        Intent intent = new Intent(this, MafiaOverviewActivity.class);
        startActivity(intent);
    }

    private void startCareerActivity() {
        Intent intent = new Intent(this, CareerActivity.class);
        startActivity(intent);
    }

    private ImageButton buttonBoss;
    private ImageButton buttonUnderboss;
    private ImageButton buttonConsigliere;
    private ImageButton buttonCapo;
    private ImageButton buttonSoldier;
    private ImageButton buttonAssociate;

    private User user;
    private LinearLayout container;
}
