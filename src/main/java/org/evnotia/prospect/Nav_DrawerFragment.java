/*
 * Builds the drawer list in code and, once setup has run, links it to the activity's DrawerLayout
 * and toolbar; a tap closes the drawer if setup has run, then reports the position to the host.
 */
package org.evnotia.prospect;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The navigation drawer: Fall TIPS, Medications and Test Results. A tap closes the drawer and
 * tells the host activity, a DrawerCallbacks, the item's position.
 */
public class Nav_DrawerFragment extends Fragment {

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerList = new ListView(getActivity());
        drawerList.setBackgroundColor(Color.WHITE);
        // The order of these strings gives the positions 0, 1 and 2 that MainActivity's switch
        // maps to Fall TIPS, Medications and Test Results.
        drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.falltipstoolbartitle), getString(R.string.medication), getString(R.string.testresults) }));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout != null)
                    drawerLayout.closeDrawer(fragmentContainerView);
                ((DrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
            }
        });
        return drawerList;
    }

    /**
     * Ties the drawer to the toolbar's navigation button.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId is this fragment's id in the activity's layout; its view is the drawer that a
        // tap closes.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's icon match whether the drawer is already open.
        drawerToggle.syncState();
    }
}
