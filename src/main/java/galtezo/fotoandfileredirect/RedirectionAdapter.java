/*
 * List adapter that shows each redirection entry as a row with its source and target paths. A new
 * row inflates list_item_redirectionmanager and stores its two text views in a view holder set as
 * the row's tag. A recycled row reuses that tag, so the text view lookup runs once per row view.
 */
package galtezo.fotoandfileredirect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RedirectionAdapter extends ArrayAdapter<Object> {

	public RedirectionAdapter(Context context, int resource, RedirectionEntry[] objects) {
		super(context, resource, objects);
		
	}

	/**
	 * Items are held as Object, so each one is cast back to RedirectionEntry. This works because
	 * the constructor only accepts a RedirectionEntry array.
	 */
	public View getItemView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder = null;

	    if (convertView == null) {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.list_item_redirectionmanager, parent, false);
	        viewHolder = new ViewHolder(this);
	        viewHolder.pathFrom = (TextView) convertView.findViewById(R.id.path_from);
	        viewHolder.pathTo = (TextView) convertView.findViewById(R.id.path_to);

	        convertView.setTag(viewHolder);
	    }
	    else {
	        viewHolder =(ViewHolder) convertView.getTag();
	    }
	    
	    RedirectionEntry selectedRedirectionEntry = (RedirectionEntry) getItem(position);
	    viewHolder.pathFrom.setText(selectedRedirectionEntry.getPathFrom());
	    viewHolder.pathTo.setText(selectedRedirectionEntry.getPathTo());

	    return convertView;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // All the row binding lives in getItemView; getView only delegates to it.
	    return getItemView(position, convertView, parent);
	}

}
