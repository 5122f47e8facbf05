package org.evnotia.prospect;

/**
 * A callback interface that all activities containing navigation drawers must implement. This
 * mechanism allows activities to be notified of item selections.
 */
public interface DrawerCallbacks {
    /*
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
