/*
 * Keeps one static list, shared by every caller, of player names reported as logged in; adds skip
 * names already present, so each name appears at most once.
 */
package lt.obnevik.gateway;

import java.util.ArrayList;
import java.util.List;

public class HashSave  extends Gateway {
	static List<String> Zaidejai = new ArrayList<>();
	
	public HashSave(String name) 
	{	
		if (HashContain(name)) return;
		else
		Zaidejai.add(name);	
	}  
	
	public static boolean HashContain(String name)
	{
		
		return Zaidejai.contains(name);
	}
	
	

	
	public static void HashAdd(String name)
	{
		if (HashContain(name)) return;
		else
		Zaidejai.add(name);
	}
	
	public static void HashRemove(String name)
	{
		if (HashContain(name)) Zaidejai.remove(name);
		else return;
	}


}
