/*
 * Collects picked Result points over several pages, fits a route through them and can then refine
 * that route by resampling between two scaled bounds. In the default mode four pages are shown,
 * and fetchData turns each picked point into a Planar entry. When the static alternate flag is
 * set, only two pages are shown and the entries gathered by onHover are used instead. reload must
 * run before hovering, since it creates the collected list and resets the guard, and release
 * clears both again.
 */
package unnamed;

import binding.BindMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

public class RouteAlternatives extends PageFlow
{
	private static final String[] strings;
	/**
	 * Entries gathered on hover in alternate mode; this list is null outside the span from reload
	 * to release.
	 */
	List<DataItem> collected;
	/**
	 * When true, buildRoute refines the first fit using samples between the ±10% scale bounds;
	 * only the three-argument list constructor can turn it off.
	 */
	private boolean includeBuffers = true;
	
	private Guard guard;
	
	static
	{
		String[] decoded = new String[28];
		int count = decode("", '\u001a', 99, decoded, 0);
		decode("", 'A', 68, decoded, count);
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
				// The key at index j mixes seed with mask(j % 7), so the keys repeat every seven
				// chars.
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
			length = data.charAt(pos);
		}
	}
	
	private static int mask(int slot)
	{
		switch(slot)
		{
			case 0:
				return 58;
			case 1:
				return 51;
			case 2:
				return 99;
			case 3:
				return 125;
			case 4:
				return 115;
			case 5:
				return 67;
			default:
				return 8;
		}
	}
	
	public RouteAlternatives()
	{
		guard = new Guard(this, strings[24]);
		setVisible(false);
	}
	
	public RouteAlternatives(int weight, List<ButtonFactory> toolbar)
	{
		super(weight, toolbar);
		guard = new Guard(this, strings[24]);
		setVisible(false);
	}
	
	public RouteAlternatives(List<MenuEntry> toolbar, int index, boolean move)
	{
		super(toolbar, index);
		guard = new Guard(this, strings[24]);
		this.includeBuffers = move;
		setVisible(false);
	}
	
	public RouteAlternatives(List<MenuEntry> toolbar, int index)
	{
		this(toolbar, index, true);
	}
	
	public RouteAlternatives(JToolBar toolbar, int rank)
	{
		super(toolbar, rank);
		// Unlike the other constructors, this one names the guard with a different table entry.
		guard = new Guard(this, strings[12]);
		setVisible(false);
	}
	
	@Override
	public List<ClassSetHolder> loadPages()
	{
		// Alternate mode has two pages and the default mode has four; every page takes a Result.
		if(alternate)
		{
			return CollectionUtil.<ClassSetHolder>listOf(new ClassSetHolder(Result.class, new Messages(strings[2]), null), new ClassSetHolder(Result.class, new Messages(strings[6]), null));
		}
		else
		{
			return CollectionUtil.<ClassSetHolder>listOf(new ClassSetHolder(Result.class, new Messages(strings[7]), null), new ClassSetHolder(Result.class, new Messages(strings[23]), null), new ClassSetHolder(Result.class, new Messages(strings[6]), null), new ClassSetHolder(Result.class, new Messages(strings[21]), null));
		}
	}
	
	@Override
	public Messages getIcon()
	{
		return new Messages(strings[25]);
	}
	
	@Override
	public String getLabel()
	{
		return strings[3];
	}
	
	@Override
	public boolean canAccept(Object item)
	{
		String peek = getStatus();
		
		if(!super.canAccept(item))
		{
			return false;
		}
		// The candidate's coords are compared against each item already placed on earlier pages.
		geometry.Vector3 coords = ((Result)item).getCoords();
		
		// Without a peek value the first entry is compared before the bound is checked
		for(int i = 0;(i == 0 && peek == null) || i < index;i++)
		{
			// Deny an item whose coordinates were already collected
			if(getItem(i).getCoords().equals(coords))
			{
				Log.logger.error(strings[26]);
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected boolean appendItem(Mark item)
	{
		if(!super.appendItem(item))
		{
			return false;
		}
		return true;
	}
	
	@Override
	protected boolean isObserving()
	{
		return true;
	}
	
	@Override
	public void reload(Object start, Function<Object, Outcome> action)
	{
		super.reload(start, action);
		guard.reset();
		collected = new ArrayList<DataItem>();
	}
	
	@Override
	protected void release()
	{
		super.release();
		
		guard.clear();
		collected = null;
	}

	@Override
	protected boolean onClick(Result node)
	{
		try
		{
			// Any failure while adding is logged, and the click still counts as handled.
			addItem((Mark)node);
		}
		catch(Exception e)
		{
			Log.logger.error(Log.format(e));
		}
		return true;
	}
	
	@Override
	protected boolean onHover(Result node)
	{
		// Hover is consumed only in alternate mode.
		if(!alternate)
		{
			return false;
		}
		// A node is collected only once at least one item has been picked; its chained node, if
		// present, is flushed afterwards.
		if(size2() > 0)
		{
			DataItem item = node.getDataItem();
			collected.add(item);
			
			if(node.chained != null)
			{
				node.chained.flush();
			}
		}
		return true;
	}
	
	/**
	 * Because this flag is static, the mode is shared by every instance and decides the outcome of
	 * both loadPages and fetchData.
	 */
	static boolean alternate = false;
	@Override
	public Object fetchData()
	{
		String peek = getStatus();
		List<DataItem> entries;
		
		if(alternate)
		{
			entries = collected;
		}
		else
		{
			Log.logger.debug(strings[27]);
			entries = new ArrayList<DataItem>();
			
			// Without a peek value the first entry is read before the bound is checked
			for(int i = 0;(i == 0 && peek == null) || i < size2();i++)
			{
				geometry.Vector3 coords = getItem(i).getCoords();
				Planar item = new Planar(new geometry.Point32(coords));
				entries.add(item);
			}
		}
		return buildRoute(entries);
	}
	
	private Route buildRoute(List<DataItem> data)
	{
		String peek = getStatus();
		// A missing session leaves session null, so setIndeterminate is skipped.
		ProgressPanel session = (AppContext.getSession() != null ? AppContext.getSession().getProgressPanel() : null);
		ProgressPanel.begin(session, Messages.format(strings[0], new Object[] {}), 0.0);
		if(session != null)
		{
			session.setIndeterminate(true);
		}
		// Every failure or cancel below schedules a fail effect, hides progress and returns null.
		Log.logger.debug(strings[8]);
		
		Fitter fitter = new Fitter();
		boolean loaded = fitter.load(data);
		Log.logger.debug(strings[11]);
		
		if(!loaded)
		{
			Log.logger.debug(strings[4]);
			ScanEffect.scheduleFail(null);
			ProgressPanel.hide(session);
			return null;
		}
		else if(ProgressPanel.wasCancelled(session))
		{
			ScanEffect.scheduleFail(null);
			ProgressPanel.hide(session);
			return null;
		}
		// The fitter yields a centre in the first three values and the gap in the fourth; a gap
		// above AppSettings3.maxGap ends the build.
		double[] array = fitter.getValues();
		geometry.Vector3 point = new geometry.Vector3(array[0], array[1], array[2]);
		double gap = array[3];
		
		if(gap > AppSettings3.maxGap)
		{
			Log.logger.debug(strings[22]);
			ScanEffect.scheduleFail(null);
			ProgressPanel.hide(session);
			return null;
		}
		Bone cells = ActiveSession.getCurrent();
		
		if(cells == null)
		{
			ScanEffect.scheduleFail(null);
			ProgressPanel.hide(session);
			return null;
		}
		ElementSettings settings = cells.getSettings();
		
		geometry.Vector3 projection = CameraModel.project(point, settings);
		
		Log.logger.debug(strings[20]);
		List<Sized> selection = AppContext3.getSelection();
		Route route = new Route(null, settings);
		route.set(projection, settings, false);
		route.setScale(gap, false);
		route.setTag(strings[16], false);
		route.setFlag(true, false);
		route.finish();
		// f0 is the first route's fit against the current selection; its text is stored on the
		// route only when a fit exists.
		Fit f0 = route.fit(selection, null, false, 0);
		
		if(f0 != null)
		{
			route.put(strings[13], f0.toString(), false);
		}
		Log.logger.debug(strings[18]);
		
		if(includeBuffers)
		{
			Log.logger.debug(strings[1]);
			//create two routes with +-10% scale deviation as limits
			Route route1 = new Route(null, settings);
			route1.set(projection, settings, false);
			// With a gap of 10, route1 has scale 11 and route2 has scale 9, giving the outer and
			// inner limits for sampling.
			route1.setScale(1.1 * gap, false);
			route1.finish();
			Route route2 = new Route(null, settings);
			route2.set(projection, settings, false);
			route2.setScale(0.9 * gap, false);
			route2.finish();
			
			//assign the min/max routes to bounds
			List<binding.BindItem> include = new ArrayList<binding.BindItem>();
			include.add(new binding.BindItem(route1));
			List<binding.BindItem> exclude = new ArrayList<binding.BindItem>();
			exclude.add(new binding.BindItem(route2, BindMode.EXCLUDE));
			
			//get dist and sample results
			List<DataItem> result = NodeStorage.sample(include, selection, exclude, settings, 2, false, 0, null, 0, Planar::new, null);
			List<DataItem> candidates = new ArrayList<DataItem>();
			Iterator<DataItem> iterator = result.iterator();
			
			// Without a peek value the first element is taken before hasNext is checked
			for(boolean first = peek == null;first || iterator.hasNext();first = false)
			{
				DataItem sampled = iterator.next();
				
				// Samples still covered by the inner route are dropped, which keeps only those in
				// the band between the two bounds.
				if(!route2.covers(sampled.getPosition()))
				{
					candidates.add(sampled);
				}
			}
			if(ProgressPanel.wasCancelled(session))
			{
				ScanEffect.scheduleFail(null);
				ProgressPanel.hide(session);
				return null;
			}
			Log.logger.debug(strings[14]);
			
			// The second solve starts from the first fit's centre and gap and uses only the band
			// samples.
			Solution solution = Fitter.solve(point, gap, candidates, null);
			
			//Test if the points have produced a result, if not, return the initial result
			if(solution != null)
			{
				Log.logger.debug(strings[10]);
				array = solution.getValues();
				geometry.Vector3 location = new geometry.Vector3(array[0], array[1], array[2]);
				gap = array[3];
				Route ref = new Route(null, settings);
				ref.set(location, settings, false);
				ref.setScale(gap, false);
				ref.setTag(route.getTag(), false);
				ref.setFlag(true, false);
				ref.finish();
				Log.logger.debug(strings[17]);
				Fit f1 = ref.fit(selection, null, false, 0);
				
				if(f1 != null)
				{
					ref.put(strings[15], f1.toString(), false);
				}
				
				// The refined route wins when the first route had no fit, or when both fits exist
				// and its cost is lower; if only the first fit exists, the first route is kept.
				if(f0 == null || (f1 != null && f1.getCost() < f0.getCost()))
				{
					Log.logger.debug(strings[19]);
					route = ref;
					
					if(peek == null)
					{
						Log.logger.debug(strings[5]);
					}
				}
				else
				{
					Log.logger.debug(strings[5]);
				}
			}
		}
		Log.logger.debug(strings[9]);
		// The chosen route is attached to the current session's element, and the success effect
		// gets twice its measure, so a measure of 5 gives 10.
		route.attach(cells, (String)null);
		ScanEffect.scheduleSuccess(null, 2f * route.measure(false));
		ProgressPanel.hide(session);
		return route;
	}
	
	public Result getItem(int position)
	{
		Mark item = items.get(position);
		// A mark that is not a Result yields null.
		return (item instanceof Result ? (Result)item : null);
	}
	
	public int size2()
	{
		return items.size();
	}
}
