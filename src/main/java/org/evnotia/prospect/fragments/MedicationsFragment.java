/*
 * Shows a medication list fetched from the server and opens a web page for the picked entry.
 * onCreateView sets up the shared toolbar and back-key handling, starts a POST request through the
 * DataLoader singleton, and creates the empty list and adapter; onViewCreated attaches that
 * adapter to the RecyclerView. When the load ends, the Payload JSON array is parsed into the
 * fragment's list, sorted, and the adapter is set again so the rows are drawn. The adapter reads
 * rows straight from the fragment's list field, so that field is the state both sides share. An
 * error code, or a response without Payload, logs the user out.
 */
package org.evnotia.prospect.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.evnotia.prospect.AppSession;
import org.evnotia.prospect.AppUser;
import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.MedicationWebviewActivity;
import org.evnotia.prospect.R;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.models.MedicationList;
import org.evnotia.prospect.utils.DataLoader;

public class MedicationsFragment extends Fragment {

    String tag="MedicationsFragment";
    RecyclerView rvMedicationList;
    MedicationListAdapter adapter;
    FragmentActivity mActivity;
    /**
     * Rows shown by the adapter. It is created empty in onCreateView and filled by
     * parseMedicationList; getItemCount treats null as zero rows.
     */
    ArrayList<MedicationList>list;
    ImageView toolbarIcon;
    TextView toolbarTitle;
    FragmentManager fragmentManager;

    @Override
    public void onAttach(Activity activity){

        super.onAttach(activity);
        // Kept so the adapter can start the web-view activity. Retaining the instance keeps this
        // fragment object across activity re-creation such as rotation.
        mActivity=(FragmentActivity)activity;
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View medicationview=inflater.inflate(R.layout.medications,container,false);
        medicationview.setFocusableInTouchMode(true);
        medicationview.requestFocus();
        fragmentManager=getActivity().getSupportFragmentManager();
        medicationview.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                Log.i(tag,"keyCode: "+keyCode);
                // Back acts on its key-down only, so one press replaces the fragment once.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    HomeFragment fragmentft=new HomeFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentft).commit();
                    RelativeLayout.LayoutParams toolbarTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Moves the title back to the home screen's place, 28% of the width from the
                    // left: 302 px on a 1080 px wide screen.
                    toolbarTitleParams.setMargins((int) (MainActivity.width * 0.28), 0, 0, 0);
                    toolbarTitle.setLayoutParams(toolbarTitleParams);
                    toolbarTitle.setText(getResources().getString(R.string.hometitle));
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
        // Shows the blocking progress dialog and sends the request; the rows appear only when
        // onLoadEnd parses the reply.
        getMedicationList();
        toolbarTitle=(TextView)getActivity().findViewById(R.id.toolbartitle);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.medication));
        RelativeLayout.LayoutParams toolbarTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The medication title sits 22% of the width from the left, 237 px on a 1080 px screen,
        // centred vertically in the toolbar.
        toolbarTitleParams.setMargins((int)(MainActivity.width*0.22),0,0,0);
        toolbarTitle.setLayoutParams(toolbarTitleParams);
        toolbarIcon=(ImageView)getActivity().findViewById(R.id.toolbaricon);
        // The toolbar icon may be absent from the host layout, so it is hidden only when found.
        if(toolbarIcon!=null){
            toolbarIcon.setVisibility(View.GONE);
        }
        list=new ArrayList<>();
        // The adapter keeps no rows of its own and reads the fragment's list field instead.
        adapter=new MedicationListAdapter(mActivity);
        rvMedicationList=(RecyclerView)medicationview.findViewById(R.id.medicationlistrv);
        return medicationview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here, after onCreateView has returned the view, with a vertical linear layout.
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's content.
        rvMedicationList.setAdapter(adapter);
        rvMedicationList.setHasFixedSize(true);
        rvMedicationList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMedicationList.setItemAnimator(new DefaultItemAnimator());
    }

    /* get List of medications from the server*/
    private void getMedicationList()
    {
        final DataLoader loader = DataLoader.getInstance();
        // Not cancelable, so the screen stays blocked until onLoadEnd dismisses the dialog.
        final ProgressDialog pDialog=new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        loader.addStatusListener(new DataLoader.DataLoaderStatusListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd(int responseCode, String responseDesc, JSONObject response)

            {
                // Clearing removes every listener on the shared loader, so this one fires once and
                // none reacts to a later load.
                loader.clearStatusListeners();
                if (responseCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR)
                {
                    // A null response with a success code does nothing beyond closing the dialog.
                    if (response != null)
                    {
                        try
                        {
                            // An empty object, or one without Payload, ends the session in the
                            // same way as an error code.
                            if (response.length() != 0 && response.has("Payload"))
                            {
                                parseMedicationList(response.getString("Payload"));


                            }
                            else
                            {
                                AppUser.getInstance().logout();
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }

                }
                else
                {
                    AppUser.getInstance().logout();
                }
                // Skipped while the activity is finishing, so a closing screen does not touch its
                // dialog.
                if (!getActivity().isFinishing() && pDialog != null && pDialog.isShowing())
                {
                    pDialog.dismiss();
                }

            }
        });
        // The session ID goes as a POST parameter to the medication path under the main URL.
        ContentValues params = new ContentValues();
        params.put("sessionID", AppSession.getSessionID());
        String url= Constants.URL_BWHMAINURL + Constants.URL_MEDICATION;
        loader.load(url, params, Request.Method.POST);
    }

    /*
    Parse the medications list and show it in the list view.
    */
    private void parseMedicationList(String payload)

    {
        // Expects payload to be a JSON array of objects, each with string fields Name and
        // AdditionalInfoLink, for example [{"Name":"A","AdditionalInfoLink":""}]. A missing field
        // or a payload that is not an array throws JSONException, which is printed and stops
        // parsing; rows added before the bad element stay in list.
        JSONArray jsonarray;
        try
        {
            jsonarray=new JSONArray(payload);
            for(int i=0;i<jsonarray.length();i++)
            {
                MedicationList medicationmodel=new MedicationList();
                JSONObject jsonobject;
                jsonobject=jsonarray.getJSONObject(i);
                String name=jsonobject.getString("Name");
                String url=jsonobject.getString("AdditionalInfoLink");
                medicationmodel.setMedicationName(name);
                medicationmodel.setUrl(url);
                // Rows are appended, so a second call adds to the rows already present rather than
                // replacing them.
                list.add(medicationmodel);
            }
            // Sorted in MedicationList's natural order, as its compareTo defines it.
            Collections.sort(list);
            // Setting the adapter again makes the RecyclerView drop its current rows and bind
            // afresh from the now-filled list.
            rvMedicationList.setAdapter(adapter);
        }
        catch (JSONException e)
        {
                e.printStackTrace();
        }
    }
    public void onStart(){
        super.onStart();
    }
    /**
     * Binds each entry of the fragment's list to a row from the medicationlist layout. A tap opens
     * the entry's link in MedicationWebviewActivity, or shows a notice dialog when the link is
     * empty.
     */
    public class MedicationListAdapter extends RecyclerView.Adapter<MedicationListAdapter.ViewHolder> {

        private final List<MedicationList> medicationsDetails = new ArrayList<>();
        private final FragmentActivity mActivity;
        public MedicationListAdapter(FragmentActivity mActivity) {
            this.mActivity = mActivity;
            createUserDetails();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medicationlist, parent, false);
            return new ViewHolder(sView);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Log.d("MEDICATION FRAGMENT","LIST ITEM"+list.get(position).getMedicationName());
            holder.medicationName.setText(list.get(position).getMedicationName());
            // Each row layout takes its position as its view ID.
            holder.medicationLayout.setId(position);
            holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link string counts as no link, so the tap shows the dialog instead
                    // of starting the web view. The position captured at bind time picks the
                    // entry.
                    if("".equals(list.get(position).getUrl()))
                    {
                        doneAlertDialog(v);
                    }
                    else{
                        Intent medicationIntent=new Intent(mActivity,MedicationWebviewActivity.class);
                        // The web-view activity reads the address from the LoadUrl extra.
                        medicationIntent.putExtra("LoadUrl",list.get(position).getUrl());
                        mActivity.startActivity(medicationIntent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return (null == list ? 0 : list.size());
        }
        private void createUserDetails() {

        }
        /**
         * Sizes its views from the screen size held by MainActivity. On a 1080x1920 screen the
         * name is 918 px wide with 19 px of top and bottom padding, and the row is indented 32 px.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView medicationName;
            LinearLayout medicationLayout;
            public ViewHolder(View view) {
                super(view);
                medicationName = (TextView) view.findViewById(R.id.medicationname);
                LinearLayout.LayoutParams medNameParams = new LinearLayout.LayoutParams((int) (MainActivity.width * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
                medicationName.setPadding(0, (int)(MainActivity.height*0.01),0,(int)(MainActivity.height*0.01));
                medicationName.setLayoutParams(medNameParams);
                medicationLayout = (LinearLayout) view.findViewById(R.id.medicationlistlayout);
                LinearLayout.LayoutParams lisLayParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lisLayParams.setMargins((int) (MainActivity.width * 0.03), 0, 0, 0);
                medicationLayout.setLayoutParams(lisLayParams);
                // Whole-row clicks go to this holder's onClick, which does nothing; taps are
                // handled by the listener set on medicationLayout in onBindViewHolder.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }
        /**
         * Shows a dialog with no title, built from the medicationemptylayout layout. Its OK button
         * sits below the divider and only closes the dialog.
         */
        public void doneAlertDialog(View v){
            final Dialog doneDlg = new Dialog(v.getContext());
            doneDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            doneDlg.setContentView(R.layout.medicationemptylayout);
            Button ok=(Button)doneDlg.findViewById(R.id.doneok);
            // The height is 6% of the screen height, 115 px at 1920 px.
            RelativeLayout.LayoutParams btnokParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.height*0.06));
            btnokParams.addRule(RelativeLayout.BELOW,R.id.divider);
            ok.setLayoutParams(btnokParams);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doneDlg.dismiss();
                }
            });
            doneDlg.show();
        }
    }


}
