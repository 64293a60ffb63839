package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized
public class PlaylistMenuProvider implements TrackListener, MenuProvider, Labelled, Resolver, Payload
{
	private static final String[] strings;

	static
	{
		// decodes the packed string table, first part with key 27, second part with key 111
		String[] table = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 27;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 'p';
					break;
				case 1:
					mask = 'w';
					break;
				case 2:
					mask = '>';
					break;
				case 3:
					mask = '+';
					break;
				case 4:
					mask = 'i';
					break;
				case 5:
					mask = '<';
					break;
				default:
					mask = 'O';
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}

			if (lastPart)
			{
				break;
			}

			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 111;
			lastPart = true;
		}
		strings = table;
	}

	private Layer context;
	private Element3 track;

	public Layer getContext()
	{
		return context;
	}

	public Element3 getTrack()
	{
		return track;
	}

	private static final String EMPTY = "";

	public boolean isAvailable()
	{
		return true;
	}

	@Localized
	public Object getProperty(String name)
	{
		if (track == null)
			return null;
		return MethodResolver.lookup(name, track);
	}

	public Object getPropertyText(String name)
	{
		Object value = getProperty(name);
		if (value == null)
		{
			return new String(EMPTY);
		}
		else
			return value.toString();
	}

	public Object getInfo(String name)
	{
		if (track == null)
			return null;
		if (track.getMetadata() == null)
			return null;
		return track.getMetadata().get(name);
	}

	public String getInfoText(String name)
	{
		if (track == null)
			return EMPTY;
		if (track.getMetadata() == null)
			return EMPTY;
		return track.getMetadata().getText(name);
	}

	public PlaylistMenuProvider(Layer context, Element3 track)
	{
		this.context = context;
		this.track = track;
	}

	@Override
	public List<MenuEntry> create(ContextMenu menu)
	{
		boolean live = ToolbarPanel2.isLive();
		Object result;
		MethodResolver resolver = new MethodResolver(strings[27], context.getData());
		if (resolver.find(context.getData()) != null)
		{
			result = resolver.getValue();
			if (result != null)
			{
				menu.owner = this;
				MethodResolver menuResolver = new MethodResolver(strings[16], result);
				if (menuResolver.find(result, menu) != null)
					return (List<MenuEntry>) menuResolver.invoke(menu);
			}
		}

		result = new ArrayList<>();
		if (track == null) return (List<MenuEntry>) result;

		final Element3 marker = Settings3.findOtherMarker(track);
		final AppContext application = track.getApplication();
		final Viewport2D viewport = application.getViewport();

		String label = strings[13];
		String description = strings[23];
		new ActionLog().put(strings[1], track);
		Runnable action = () -> application.open(track, null, false, Settings4.pauseOnFocus);
		((List<MenuEntry>) result).add(new MenuAction(new Messages(label), description, action));

		EntryBuilder.addEntries(track, false, (List<MenuEntry>) result);

		if (application.hasViewport())
			if (viewport != null)
			{
				label = strings[19];
				description = strings[17];
				action = () -> application.open(track, viewport, null);
				((List<MenuEntry>) result).add(new MenuAction(new Messages(label), description, action));
				((List<MenuEntry>) result).add(new MenuSeparator());
			}

		if (marker != null)
		{
			label = strings[12];
			description = EMPTY;
			action = () -> ActiveSession.current().play(marker);
			((List<MenuEntry>) result).add(new MenuAction(new Messages(label, marker.getName()), description, action));

			final String markerLabel = strings[20];
			description = strings[7];
			new ActionLog().put(strings[0], marker);

			action = () -> application.open(marker, null, false, Settings4.pauseOnFocus);
			((List<MenuEntry>) result).add(new MenuAction(new Messages(markerLabel, marker.getName()), description, action));
			EntryBuilder.addEntries(marker, false, (List<MenuEntry>) result);

			if (application.hasViewport())
				if (viewport != null)
				{
					label = strings[4];
					description = strings[15];
					action = () -> application.open(marker, viewport, null);
					((List<MenuEntry>) result).add(new MenuAction(new Messages(label, marker.getName()), description, action));
				}
			((List<MenuEntry>) result).add(new MenuSeparator());
		}

		if (track.isRemovable())
		{
			label = strings[25];
			description = strings[21];
			action = () -> track.reveal();
			((List<MenuEntry>) result).add(new MenuAction(new Messages(label), description, action));
			((List<MenuEntry>) result).add(new MenuSeparator());
		}

		if (CheckItem.PLATINE_DETECTION.isEnabled())
		{
			final List selection = new ArrayList<Element3>();
			selection.add(track);
			label = strings[3];
			description = strings[10];
			action = () -> context.getPlaylist().addItems(selection);
			MenuAction entry = new MenuAction(new Messages(label), description, action);
			entry.setEnabled(track.isSet((byte) 2));
			((List<MenuEntry>) result).add(entry);

			if (track.isRemovable())
			{
				label = strings[6];
				description = strings[24];
				action = () -> context.getPlaylist().addItem(track);
				entry = new MenuAction(new Messages(label), description, action);
				entry.setEnabled(track.isSet((byte) 2));
				((List<MenuEntry>) result).add(entry);
			}

			((List<MenuEntry>) result).add(new MenuSeparator());

			addPlatineItems((List<MenuEntry>) result);

			((List<MenuEntry>) result).add(new MenuSeparator());

			final boolean active = track.isActive();

			if (active && live)
			{
				label = strings[28];
			}
			else
			{
				label = strings[8];
			}

			action = () -> track.setActive(!active, true);
			((List<MenuEntry>) result).add(new MenuAction(new Messages(label), null, action));
		}
		else
		{
			addFallbackItem((List<MenuEntry>) result);
		}
		return (List<MenuEntry>) result;
	}

	private void addFallbackItem(List<MenuEntry> entries)
	{
		if (track == null) return;
		if (CollectionUtil.isEmpty(track.getCode())) return;

		String label = strings[14] + track.getCode().trim();
		String description = strings[9];
		Runnable action = null;
		MenuAction entry = new MenuAction(new Messages(label), true, description, action);
		entries.add(entry);
	}

	private void addPlatineItems(List<MenuEntry> entries)
	{
		boolean testMode = ToolbarPanel2.isTestMode();
		if (Element3.markerNames != null)
		{
			String[] names = Element3.markerNames;
			int count = names.length;
			// in test mode the first name is read before the bounds check
			for (int index = 0; (testMode && index == 0) || index < count; index++)
			{
				String name = names[index];
				if (!name.equals(EMPTY) || testMode)
				{
					String trimmed = name.trim();
					final Messages message = new Messages(strings[22] + trimmed);
					String description = strings[5];
					boolean selected = false;

					if (message.toString().equals(track.getCode()))
					{
						Log.logger.debug(strings[26], track.getCode());
						if (!trimmed.equals(EMPTY))
						{
							selected = true;
							description = strings[2];
						}
					}

					Runnable action = () -> track.setCode(message.toString());
					MenuAction entry = new MenuAction(message, selected, description, action);
					entry.setEnabled(track.isSet((byte) 2));
					entries.add(entry);
				}
			}
		}
	}

	@Override
	public void onTrackAdded(TrackEvent event)
	{
		Task task = (Task) event.getContext().get(strings[18]);
		if (task == null) return;
		ActionLog log = task.getLog();
		if (log == null) return;
		Element3 element = (Element3) log.get(strings[29]);
		if (element != track) return;
		context.select(track);
	}

	@Override
	public void onTrackRemoved(TrackEvent event)
	{
		Task task = (Task) event.getContext().get(strings[11]);
		if (task == null) return;
		ActionLog log = task.getLog();
		if (log == null) return;
		Element3 element = (Element3) log.get(strings[30]);
		if (element != track) return;
		context.select(track);
	}

	@Override
	public void onTrackStopped(TrackEvent event)
	{
	}

	@Override
	public void onTrackPaused(TrackEvent event)
	{
	}

	@Override
	public void onTrackResumed(TrackEvent event)
	{
	}

	@Override
	public void onTrackChanged(TrackEvent event)
	{
		Task task = (Task) event.getContext().get(strings[18]);
		if (task == null) return;
		ActionLog log = task.getLog();
		if (log == null) return;
		Element3 element = (Element3) log.get(strings[29]);
		if (element != track) return;
		context.select(track);
	}

	@Override
	public void onTrackSeeked(TrackEvent event)
	{
	}

	@Override
	public Object resolve(String name, String... args)
	{
		if (track == null) return EMPTY;
		return track.resolve(name, args);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof Element3) return track == other;
		return super.equals(other);
	}
}
