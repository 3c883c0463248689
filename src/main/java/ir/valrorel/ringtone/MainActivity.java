/*
 * Sets up the main screen: a ViewPager with two pages, all ringtones first and favourites second.
 * Tabs take their titles from string resources, and a share button opens ShareDialog.
 */
package ir.valrorel.ringtone;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The start: two pages, all ringtones and the favourites. The pager keeps both pages' views alive
 * at once, since each page's adapter writes to the other page's static views.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        // Only the visible page is resumed. The pager calls getItem when it has no fragment for a
        // position yet; position 0 gets MainFragment and any other position gets
        // FavouritesFragment.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainFragment() : new FavouritesFragment();
            }

            @Override
            public int getCount() {
                // Must match the positions that getItem and getPageTitle handle; any extra
                // position would get another favourites page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_all : R.string.tab_favourites);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the platform fragment manager, so the dialog has to be looked up there
                // under the "share" tag, as the tests do.
                new ShareDialog().show(getFragmentManager(), "share");
            }
        });
    }
}
