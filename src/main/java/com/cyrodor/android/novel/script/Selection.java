/*
 * Holds one selection option read from a token reader: its text, a result value and a condition
 * turned into flagged. If four more tokens follow, the option becomes an image selection (kind 1)
 * with a folder, a file and a position.
 */
package com.cyrodor.android.novel.script;

import com.cyrodor.android.novel.engine.ScriptUtil;
import com.cyrodor.text.TextReader;

public final class Selection {

	Selection(final int index) {
		slotIndex = index;
		reset();
	}
	
	final void reset() {
		kind = 0;
		selectionText = null;
		resultValue = null;
		flagged = false;
		selectionImage = null;
		selectionTcp = null;
		posX = 0;
		posY = 0;
	}
	
	/**
	 * Expects the reader to be positioned on the option text. If nothing follows the condition
	 * token, kind stays 0.
	 */
	final void parse(final TextReader reader) {
		kind = 0;
		selectionText = reader.current();
		reader.next();
		resultValue = reader.current();
		reader.next();
		flagged = ScriptUtil.checkCondition(Integer.parseInt(reader.current()));
		
		if(reader.next()) {
			kind = 1;
			selectionImage = "res/@sel/" + reader.current() + "/";
			reader.next();
			selectionTcp = reader.current() + ".tcp";
			reader.next();
			posX = Integer.parseInt(reader.current());
			reader.next();
			posY = Integer.parseInt(reader.current());
		}
	}
	
	public int slotIndex;

	public int kind;
	
	public String selectionText;
	public String resultValue;
	public boolean flagged;
	
	public String selectionImage;
	public String selectionTcp;
	public int posX;
	public int posY;
	
}
