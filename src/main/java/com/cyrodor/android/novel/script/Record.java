package com.cyrodor.android.novel.script;

import java.util.Vector;

// A choice of ScriptLine (album): label its text, values its images, tag the thumbnail, value the sound, status its value.
public final class Record
{
	public String label;
	public Vector<Integer> values;
	public String value;
	public String tag;
	public String extra;
	public int status;

	Record()
	{
		this.label = null;
		this.values = null;
		this.value = null;
		this.tag = null;
		this.extra = null;
		this.status = 0;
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
		this.value = null;
		if (this.values != null)
		{
			this.values.clear();
		}
		this.values = null;
		this.tag = null;
		this.extra = null;
		this.status = 0;
	}

	public final boolean isOk()
	{
		// Status 0 is the only state treated as success.
		return this.status == 0;
	}
}
