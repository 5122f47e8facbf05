/*
 * Supplies grid cells for a list of intervention labels, each cell a text label over an icon
 * chosen by matching the label's text. Cell sizes are fractions of MainActivity.width and
 * MainActivity.height, read each time a cell is built. getView tags each cell with its label and
 * reuses a recycled cell only when that tag matches, so a cell is built once per label it shows
 * and is returned untouched afterwards.
 */
package org.evnotia.prospect.adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.R;

public class DisplayInterventionsAdapter extends BaseAdapter {
	private Context context;
	ArrayList<String> interventionsList =null ;
	/**
	 * Keeps the caller's list itself rather than a copy, and a null list yields an empty grid
	 * through getCount.
	 */
	public DisplayInterventionsAdapter(Context context,ArrayList<String> interventionsList) {
		this.context = context;
		this.interventionsList=interventionsList;
	}


	public View getView(final int position, final View convertView, ViewGroup parent) 
	{
		// The inflater is fetched on every call, including calls that return the recycled cell
		// unchanged.
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView=null;
		// A recycled cell is kept only when it already shows this position's label.
		if (convertView == null || !interventionsList.get(position).equals(convertView.getTag())) 
		{

			gridView = inflater.inflate(R.layout.griddisplayinterventions, null);

			TextView interventionName = (TextView) gridView.findViewById(R.id.interventiontext);
			Log.d("DISPLAY INTERVENTIONS", "LIST VALUES : "+interventionsList.get(position));
			interventionName.setText(interventionsList.get(position));
			// The casts truncate the fractions: on a 1080×1920 screen the label is 432×105 px, the
			// icon frame 259×268 and the icon 151×230 with 19 px above and below.
			LinearLayout.LayoutParams txtNameParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.4), (int)(MainActivity.height*0.055));
			txtNameParams.gravity = Gravity.CENTER_HORIZONTAL;
			txtNameParams.setMargins(0, 0, 0, 0);
			interventionName.setLayoutParams(txtNameParams);

			LinearLayout imgLayout = (LinearLayout) gridView.findViewById(R.id.imglayout);
			LinearLayout.LayoutParams imgLayParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.24), (int)(MainActivity.height*0.14));
			imgLayParams.gravity = Gravity.CENTER_HORIZONTAL;
			imgLayout.setLayoutParams(imgLayParams);

			ImageView intImage = (ImageView)gridView.findViewById(R.id.interventionimage);
			LinearLayout.LayoutParams intImgParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.14), (int)(MainActivity.height*0.12));
			intImgParams.setMargins(0, (int)(MainActivity.height*0.01), 0, (int)(MainActivity.height*0.01));
			intImgParams.gravity = Gravity.CENTER_HORIZONTAL;
			intImage.setLayoutParams(intImgParams);
			String intervention = interventionsList.get(position);
			// The reuse test above compares against this tag, so it must stay the label string.
			gridView.setTag(intervention);
			// Matching is exact and case-sensitive, punctuation and spacing included, except for
			// the last label, which ignores case; a label with no match keeps whatever image the
			// layout defines.
			if(intervention.equals("Communicate Recent Falls")){
				intImage.setImageResource(R.drawable.fallhistorygrey);
			}else if(intervention.equals("Bed Alarm On")){
				intImage.setImageResource(R.drawable.bedalarmgrey);
			}else if(intervention.equals("Use Cane")){
				intImage.setImageResource(R.drawable.canegrey);
			}else if(intervention.equals("Use Crutches")){
				intImage.setImageResource(R.drawable.crutchesgrey);
			}else if(intervention.equals("Use Walker")){
				intImage.setImageResource(R.drawable.walkinggrey);
			}else if(intervention.equals("IV Assistance when walking")){
				intImage.setImageResource(R.drawable.ivpolegrey);
			}else if(intervention.equals("1 person assist")){
				intImage.setImageResource(R.drawable.assistant1grey);
			}else if(intervention.equals("2 People assist")){
				intImage.setImageResource(R.drawable.assistant2grey);
			}else if(intervention.equals("Assist to Commode,Every 1 Hour") || intervention.equals("Assist to Commode , Every 2 Hours")){
				intImage.setImageResource(R.drawable.commodegrey);
			}else if(intervention.equals("Bed Pan,Every 2 Hours") || intervention.equals("Bed Pan,Every 1 Hour")){
				intImage.setImageResource(R.drawable.bedpangrey);
			}else if(intervention.equals("Assist to Bathroom,Every 1 Hour") || intervention.equals("Assist to Bathroom,Every 2 Hours")){
				intImage.setImageResource(R.drawable.bathroomgrey);
			}else if(intervention.equalsIgnoreCase("Follow your fall prevention plan")){
				intImage.setImageResource(R.drawable.tabharmgray);
			}
		} 
		else
		{
			gridView = convertView;
		}
		return gridView;
	}

	@Override
	public int getCount() {
		return interventionsList==null ? 0:interventionsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position reports a null item and id 0, so only the position identifies a cell.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
