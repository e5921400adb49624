package com.cyrodor.android.novel.script;

import java.util.Vector;

// A choice of ScriptLine (album): label its text, values its images, thumbnail and sound their paths, value its value.
public final class Record
{
	public String label;
	public Vector<Integer> values;
	public String sound;
	public String thumbnail;
	public String extra;
	public int value;

	Record()
	{
		this.label = null;
		this.values = null;
		this.sound = null;
		this.thumbnail = null;
		this.extra = null;
		this.value = 0;
		// clear() sets values to null, so the vector must be created after it. Swapping these
		// lines would leave values null.
		this.clear();
		this.values = new Vector<Integer>();
	}

	/**
	 * Leaves values null, not empty; it must be reassigned before use.
	 */
	final void clear()
	{
		this.label = null;
		this.sound = null;
		if (this.values != null)
		{
			this.values.clear();
		}
		this.values = null;
		this.thumbnail = null;
		this.extra = null;
		this.value = 0;
	}

	public final boolean isOk()
	{
		// Value 0 is the only one treated as success.
		return this.value == 0;
	}
}
