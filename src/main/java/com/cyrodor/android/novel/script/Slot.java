package com.cyrodor.android.novel.script;

import com.cyrodor.android.novel.Config;
import com.cyrodor.android.novel.engine.ScriptUtil;

public final class Slot
{
	public int type;
	public int index;
	public String path;
	public String data;

	Slot(int type, String chapter, int index)
	{
		this.type = 0;
		this.path = null;
		this.index = 0;
		this.data = null;
		// Any type outside 0..2 falls back to 0.
		switch (type)
		{
		case 0:
		case 1:
		case 2:
			this.type = type;
			break;
		}
		this.path = new StringBuilder(String.valueOf(Config.scriptDir)).append(chapter).append(".tcp").toString();
		this.index = index;
		
		this.data = ScriptUtil.formatNumber(4, index);
	}

	final void clear()
	{
		this.type = 0;
		this.path = null;
		this.index = 0;
		this.data = null;
	}
}
