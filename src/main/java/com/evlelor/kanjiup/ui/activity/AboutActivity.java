package com.evlelor.kanjiup.ui.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.KanjiUpApplication;
import com.evlelor.kanjiup.R;

/**
 * The Activity which displays the About information of the application, as a proper separate
 * Activity rather than just displaying an alert box.
 */
public class AboutActivity extends AppCompatActivity {

    @Bind(R.id.contentTextView) protected TextView contentTextView;
    @Bind(R.id.toolbar) protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade for the enter transition. onBackPressed applies the same fade on exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Injection runs before the layout is set. getApp throws ClassCastException if the
        // application is not a KanjiUpApplication.
        getApp().getApplicationComponent().inject(this);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setClickable(true);
        toolbar.setTitle("About Kanji UP!");
        // Resolves the theme's up-arrow attribute to a drawable id, so the icon follows the
        // current theme.
        toolbar.setNavigationIcon(resolveThemeResourceId(this, R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

    }

    /**
     * Handles a click on the toolbar's navigation icon by going back
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Convenience method to get the running app's global Application singleton
     * @return the app's global instance
     */
    public KanjiUpApplication getApp() {
        return (KanjiUpApplication) this.getApplication();
    }

    /**
     * Utility method to resolve the resource ID referenced by a theme attribute
     */
    private static int resolveThemeResourceId(Activity activity, int attr) {
        // Attribute id 0 is returned unchanged without touching the theme.
        if (attr == 0) {
            return 0;
        }
        TypedValue tv = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(attr, tv, true);
        // With resolveRefs true, references are followed to the final resource. An attribute the
        // theme lacks leaves this as 0.
        return tv.resourceId;
    }

    /**
     * onBackPressed() in order to override the default transition, to give the same fade effect
     */
    @Override
    public void onBackPressed() {
        // The transition override has to follow the finish triggered by super to replace the
        // default exit animation.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
