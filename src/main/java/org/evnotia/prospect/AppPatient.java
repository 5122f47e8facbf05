/*
 * Holds one patient's display name, image URL and a map of identifier kinds to values, built by
 * AppUser from profile JSON. getPatientID picks the single id that AppUser keys its patient table
 * by.
 */
package org.evnotia.prospect;

import java.util.HashMap;
import java.util.Iterator;

final public class AppPatient 
{
	private HashMap<String, String>	ids		= null;
	private String					url		= "";
	private String					name	= "";

	@SuppressWarnings("unused")
    private AppPatient() { }
	
	public AppPatient(String name, HashMap<String, String> ids, String url)
	{
		this.name		= name;
		// Copies the caller's map, so later changes to it don't reach this patient; getPatientIds
		// still hands out this internal copy itself.
		this.ids		= new HashMap<String, String>(ids); 
		this.url		= url;
	}

	public String getImageUrl() 
	{
		return this.url;
	}

	/**
	 * Returns the EMPI id if present, otherwise the first available id.
	 */
	public String getPatientID()
	{
		if (this.ids != null)
		{
			if (this.ids.isEmpty())
				return "";
			
			if (this.ids.containsKey("EMPI"))
				return this.ids.get("EMPI");
			
			// Without EMPI, the first value in HashMap iteration order is used, and that order is
			// not insertion order.
			Iterator<String> iterator = this.ids.values().iterator();
			if (iterator.hasNext())
				return iterator.next();
		}
		
		return "";
	}
	
	public HashMap<String, String> getPatientIds()
	{
		return this.ids;
	}
	
	public String getPatientName() 
	{
		return this.name;
	}
}
