/*
 * Drives a two-page pick flow that takes a Route on its first page and a PolyShape on its second,
 * then joins the two picks into one Connector. loadPages fixes that page order. canAccept refuses
 * an open shape on the second page. fetchData reads the picks from items at the same positions 0
 * and 1, so these three methods must change together. The label, icon and page texts come from the
 * strings table, which is filled once when the class loads.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class ConnectorOverlay extends PageFlow
{
	
	private static final String[] strings;
	
	static
	{
		String[] decoded = new String[7];
		int count = decode("", '\u001a', 10, decoded, 0);
		decode("", '\f', 69, decoded, count);
		strings = decoded;
	}
	
	/**
	 * Splits the data into segments, each led by its length, unmasks every segment
	 * and stores it in out from position count on. Returns the next free position.
	 */
	private static int decode(String data, int length, int seed, String[] out, int count)
	{
		int pos = -1;
		
		while(true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int j = 0;
			
			do
			{
				// Each char is XORed with the seed combined with one of seven rotating mask
				// values; for example, j = 9 uses mask slot 2.
				chars[j] = (char)(chars[j] ^ (seed ^ mask(j % 7)));
				j++;
			}
			while(j < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			
			if(pos >= data.length())
			{
				return count;
			}
			// The char after a segment gives the next segment's length, and the pos++ at the top
			// of the loop then steps past it.
			length = data.charAt(pos);
		}
	}
	
	private static int mask(int slot)
	{
		switch(slot)
		{
			case 0:
				return 72;
			case 1:
				return 106;
			case 2:
				return 58;
			case 3:
				return 6;
			case 4:
				return 79;
			case 5:
				return 103;
			default:
				return 21;
		}
	}
	
	public ConnectorOverlay(List<MenuEntry> menu, int categoryWeight)
	{
		super(menu, categoryWeight);
	}
	
	public ConnectorOverlay(JToolBar toolbar, int index0)
	{
		super(toolbar, index0);
	}
	
	public ConnectorOverlay(int index0, List<ButtonFactory> toolbar)
	{
		super(index0, toolbar);
	}
	
	@Override
	public List<ClassSetHolder> loadPages()
	{
		return CollectionUtil.<ClassSetHolder>listOf(new ClassSetHolder(Route.class, new Messages(strings[2]), strings[5]), new ClassSetHolder(PolyShape.class, new Messages(strings[0]), strings[6]));
	}
	
	@Override
	public Messages getIcon()
	{
		return new Messages(strings[4]);
	}
	
	@Override
	public String getLabel()
	{
		return strings[1];
	}
	
	@Override
	public boolean canAccept(Object item)
	{
		if(!super.canAccept(item))
		{
			return false;
		}
		else if(index == 1 && !(((PolyShape)item).isClosed()))
		{
			// Reached only on the second page, which loadPages binds to PolyShape; an open shape
			// is logged and refused.
			Log.logger.error(strings[3]);
			return false;
		}
		return true;
	}
	
	@Override
	public Object fetchData()
	{
		Route route = (Route)items.get(0);
		Connector conn = Connector.between(route, (PolyShape)items.get(1));
		
		// When between finds no connector, an empty array is returned instead of null.
		if(conn == null)
		{
			return new Connector[0];
		}
		//Use the route's start and end as the connector's ends
		conn.setEnds(route.getStart(), route.getEnd());
		conn.finish();
		return conn;
	}
}
