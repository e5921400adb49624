/*
 * Holds the decoded state of one script record during playback. load reads numbered fields from
 * the player (condition, text, background, layer layout, music and sound effect), then parses that
 * record's tab-separated command list into per-line results such as selections, choices, input
 * prompts, sprites, colour and speed. Each instance is linked to a previous instance: the
 * is...Changed methods compare against it, commit copies the lasting fields into it and revert
 * resets it. bind must be called before load or restoreVoice, because both use the bound
 * variables.
 */
package com.cyrodor.android.novel.script;

import com.cyrodor.android.novel.engine.ScriptContext;
import com.cyrodor.android.novel.engine.ScriptUtil;
import com.cyrodor.android.novel.engine.state.Environment;
import com.cyrodor.android.novel.image.ImageRegistry;
import com.cyrodor.android.util.Logger;
import com.cyrodor.cache.TouchEvent;
import com.cyrodor.text.LineReader;
import com.cyrodor.text.TemplateResolver;
import com.cyrodor.text.TextReader;
import com.cyrodor.text.TextUtil;

import java.util.Vector;

public final class ScriptLine implements TemplateResolver {

	/**
	 * Only an instance that has a previous line gets the layer-code array, the two token readers
	 * and the sixteen selection slots. The instance used as a previous line keeps them null, and
	 * reset skips slot clearing when selectionSlots is null.
	 */
	ScriptLine(final ScriptPlayer scriptPlayer, ScriptLine previous) {
		player = scriptPlayer;
		this.previous = previous;
		
		if(previous != null) {
			layerCodes = new int[3];
			
			tokenizer = new TextReader();
			lineTokens = new TextReader();
			
			selectionSlots = new Selection[16];
			for(int i = 0; i < 16; i++)
				selectionSlots[i] = new Selection(i);
			selectionCount = new TouchEvent(false);
		}
		
		resetDefaults();
	}

	/**
	 * Clears the per-line results that parseScript can set. It runs at the start of every parse
	 * and at the end of resetDefaults. Choice records and slots are cleared one by one and then
	 * dropped, so hasChoices and hasSelections read false afterwards.
	 */
	private final void reset() {
		state = -1;
		delay = 0;
		autoMode = 0;
		label = null;
		
		shake = 0;
		
		if(selectionSlots != null) {
			for(int i = 0; i < 16; i++)
				selectionSlots[i].reset();
			selectionCount.setCount(0);
		}
		
		nextScene = null;
		hideText = false;
		skippable = false;
		player.paused = false;
		
		speakerName = null;
		speakerIcon = null;
		
		inputLimit = -1;
		hasNoText = false;
		if(choices != null) {
			for(int i = 0, size = choices.size(); i < size; i++)
				choices.get(i).clear();
			choices.clear();
			choices = null;
			choiceIndex = 0;
			choiceCount = null;
		}
		
		screenClear = false;
		
		color = -1;
		offsetX = 0;
		offsetY = 0;
		
		sprite = null;
		spriteX = -1;
		spriteY = -1;
		spriteFlag = false;
		spriteLayer = 3;

		if(slots != null) {
			for(int i = 0, size = slots.length; i < size; i++)
				slots[i].clear();
			slots = null;
			selectionIndex = null;
		}
		
		sceneName = null;
		interactive = false;
		autoAdvance = false;
	}
	
	/**
	 * Fills layers from player fields 9 to 17, one row of three per layer group as mapped by
	 * slotKeys, then decodes the layout word from field 19.
	 */
	private final void parseLayout() {
		// parse layers
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++)
				layers[i][j] = ScriptUtil.resource(4, player.lineAt(slotKeys[i][j]));
		}
		// parse layer code: three 2-bit slot codes, the bits above them switch the effect on
		layoutBits = player.lineAt(19);
		// Each subtraction keeps only the low bits, so every code falls in 0..3. The default 9
		// (binary 001001) gives codes 1, 2 and 0, so leftSlot=0, rightSlot=1 and centerSlot=2.
		// Since 9>>6 is 0, the effect stays off.
		layerCodes[0] = layoutBits - (layoutBits >> 2 << 2);
		layerCodes[1] = (layoutBits - (layoutBits >> 4 << 4)) >> 2;
		layerCodes[2] = (layoutBits - (layoutBits >> 6 << 6)) >> 4;
		
		effectOn = (layoutBits >> 6) != 0;
		
		// Code 3 only logs a warning. If two groups share a code, the later one wins and another
		// slot variable keeps its earlier value.
		for(int i = 0; i < 3; i++) {
			switch(layerCodes[i]) {
			case 0x00:
				centerSlot = i;
				break;
			case 0x01:
				leftSlot = i;
				break;
			case 0x02:
				rightSlot = i;
				break;
			default:
				Logger.warn("VIEW", "ci-invalid: " + layerCodes[i]);
				break;
			}
		}
	}

	/**
	 * Field 22 holds commands separated by double tabs, and each command's arguments are separated
	 * by single tabs. Any exception inside one command, such as a bad number, is logged with the
	 * command name, and parsing goes on with the next command.
	 */
	private final void parseScript() {
		reset();
		
		final String script = player.readLine(22);
		if(script != null) {
			tokenizer.split(script, "\t\t");
			do {
				lineTokens.split(tokenizer.current(), "\t");
				String command = lineTokens.current();
				
				try {
					// Steps past the command name so that each case starts reading at its first
					// argument.
					lineTokens.next();
					switch(CommandTable.commands.get(command)) {
					case 1:
						skippable = true;
						break;
					case 2:
						delay = Integer.parseInt(lineTokens.current());
						break;
					case 3:
						autoMode = Integer.parseInt(lineTokens.current());
						break;
					case 4:
						offsetX = -10;
						offsetY = 6;
						break;
					case 5: {
						int a = Integer.parseInt(lineTokens.current());
						lineTokens.next();
						// Packs three byte arguments as RGB. For example, 255, 128, 0 gives
						// (255<<16)+(128<<8)+0 = 16744448. reset sets -1, which hasColor reads as
						// unset.
						a = (a << 8) + Integer.parseInt(lineTokens.current());
						lineTokens.next();
						a = (a << 8) + Integer.parseInt(lineTokens.current());
						color = a;
						break;
					}
					case 6:
						state = Integer.parseInt(lineTokens.current());
						break;
					case 7:
						// Assignments run only when the player is interactive. Global values go to
						// context.globals and are saved immediately, while local ones go to the
						// bound variables.
						if(player.interactive) {
							String name = lineTokens.current();
							lineTokens.next();
							int value = Integer.parseInt(lineTokens.current());
							lineTokens.next();
							boolean global = Integer.parseInt(lineTokens.current()) == 1;
	
							if(global) {
								context.globals.set(name, value);
								ScriptUtil.refresh();
								context.saveGlobals();
							}
							else {
								variables.set(name, value);
								ScriptUtil.refresh();
							}
						}
						break;
					case 8:
						label = lineTokens.current();
						break;
					case 9: {
						// While skipping, no slot is stored. Instead a summary line is appended to
						// text, showing the option text only if its condition holds. The second
						// token, the result value, is stepped over.
						if(player.skipping) {
							textMode = 33;
							textColor = 16777113;
							if(text == null)
								text = "";
							final String selText = lineTokens.current();
							lineTokens.next();
							lineTokens.next();
							if(ScriptUtil.checkCondition(Integer.parseInt(lineTokens.current())))
								text += "\u30fb" + selText + "\n\n";
							else
								text += "- ? ? ?\n\n";
							break;
						}
						// At most 16 selections are kept per line. Extra ones are dropped, but
						// waitMode is still set to -3.
						final int count = selectionCount.getCount();
						if(count < 16) {
							selectionSlots[count].parse(lineTokens);
							selectionCount.setCount(count + 1);
						}
						waitMode = -3;
						break;
					}
					case 10:
						if(player.skipping) {
							textMode = 33;
							textColor = 16777113;
							text = "\uff1f" + lineTokens.current();
							break;
						}
						// An argument of "-" means an empty speaker name or icon, and a title of
						// "-" falls back to "INPUT".
						speakerName = lineTokens.current();
						if(speakerName.equals("-")) speakerName = "";
						lineTokens.next();
						
						speakerIcon = lineTokens.current();
						if(speakerIcon.equals("-")) speakerIcon = "";
						lineTokens.next();
						
						inputLimit = Integer.parseInt(lineTokens.current());
						lineTokens.next();
						
						inputTitle = lineTokens.current();
						if(inputTitle.equals("-")) inputTitle = "INPUT";
						
						waitMode = -4;
						break;
					case 11: {
						if(!player.skipping) {
							interactive = true;
							// The choice list is created on the first choice command of a line.
							// Later choice commands in the same line add to it.
							if(choices == null) {
								choices = new Vector<Record>();
								choiceCount = new TouchEvent(false);
							}
							
							final Record choice = new Record();
							final String selText = lineTokens.current();
							// A second token makes this an image choice: a comma list of image
							// indexes (the first one supplies the thumbnail), then a sound id,
							// then an optional extra. With only one token, the token becomes the
							// value if ScriptUtil.hasValue accepts it.
							if(lineTokens.next()) {
								choice.label = selText;
								final TextReader elements = new TextReader();
								elements.split(lineTokens.current(), ",");
								do {
									final int imageIndex = Integer.parseInt(elements.current());
									final String path = ScriptUtil.resource(4, imageIndex);
									choice.values.add(imageIndex);
									if(choice.thumbnail == null)
										choice.thumbnail = "res/@tmb/" + path;
								} while(elements.next());
								lineTokens.next();
								
								// load sound
								choice.sound = ScriptUtil.resource(5, Integer.parseInt(lineTokens.current()));

								if(lineTokens.next())
									choice.extra = lineTokens.current();
							}
							else {
								if(ScriptUtil.hasValue(selText))
									choice.value = ScriptUtil.toValue(selText);
							}
							choices.add(choice);
						}
						waitMode = -5;
						break;
					}
					case 12:
						sceneName = lineTokens.current();
						break;
					case 13:
						screenClear = true;
						break;
					case 14:
						if(player.interactive) {
							voiceId = Integer.parseInt(lineTokens.current());
							variables.set("_scch", voiceId);
							updateVoice();
						}
						break;
					case 15:
						shake = Integer.parseInt(lineTokens.current());
						break;
					case 17:
						speed = Float.parseFloat(lineTokens.current());
						// Clamps the speed to 0.5..3.0. For example, 0.2 becomes 0.5 and 5 becomes
						// 3.0.
						if(speed < 0.5f)
							speed = 0.5f;
						else if(speed > 3.0f)
							speed = 3.0f;
						break;
					case 18:
						offsetX = Integer.parseInt(lineTokens.current());
						lineTokens.next();
						offsetY = Integer.parseInt(lineTokens.current());
						break;
					case 19:
						sprite = "res/" + lineTokens.current();
						lineTokens.next();
						spriteX = Integer.parseInt(lineTokens.current());
						lineTokens.next();
						spriteY = Integer.parseInt(lineTokens.current());
						lineTokens.next();
						spriteFlag = Integer.parseInt(lineTokens.current()) == 1;
						lineTokens.next();
						spriteLayer = Integer.parseInt(lineTokens.current());
						break;
					case 20: {
						// The command name is counted among the tokens, hence minus one. Each
						// remaining token is "type,chapter,index".
						final int slotCount = lineTokens.count() - 1;
						slots = new Slot[slotCount];
						selectionIndex = new TouchEvent(false);
						final TextReader selection = new TextReader();
						int i = 0;
						// Each token builds one Slot. The final count, stored in selectionIndex,
						// equals the number of slots built.
						do {
							selection.split(lineTokens.current(), ",");
							final int type = Integer.parseInt(selection.current());
							selection.next();
							final String chapter = selection.current();
							selection.next();
							final int index = Integer.parseInt(selection.current());
							
							slots[i] = new Slot(type, chapter, index);
							i++;
						} while(lineTokens.next());
						selectionIndex.setCount(i);
						break;
					}
					case 21:
						if(player.interactive) {
							interactive = true;
							hasNoText = true;
						}
						break;
					case 22:
						nextScene = lineTokens.current();
						break;
					case 23:
						hideText = true;
						break;
					case 24:
						interactive = true;
						break;
					case 25:
						if(player.interactive)
							autoAdvance = true;
						break;
					}
				} catch(final Exception e) {
					Logger.error("SCRIPT", "O:" + command, e);
				}
			} while(tokenizer.next());
		}
	}
	
	/**
	 * A voiceId of 0 clears the tag. Any other id quotes its resource path and appends the id to
	 * the context's voice history.
	 */
	private final void updateVoice() {
		if(voiceId == 0) voiceTag = null;
		else {
			voiceTag = "\"" + ScriptUtil.resource(8, voiceId) + "\"";
			context.voiceHistory.add(voiceId);
		}
	}
	
	/**
	 * Maps 1 to 3 and 2 to 4. Every other value maps to 2.
	 */
	public static int resolveLayer(final int layer) {
		switch(layer) {
		case 1:
			return 3;
		case 2:
			return 4;
		}
		return 2;
	}
	
	/**
	 * Compares two strings while allowing null: two nulls count as equal, and exactly one null
	 * counts as different.
	 */
	private final boolean isDifferent(final String value, final String previousValue) {
		if(value == null && previousValue == null) return false;
		if(value == null && previousValue != null) return true;
		if(value != null && previousValue == null) return true;
		return !value.equals(previousValue);
	}
	
	public final boolean isValidState() {
		// reset leaves state at -1 until a state command sets it, so a line without one is invalid
		// here.
		return state >= 0 && state <= 5;
	}

	public final boolean isConditionMet() {
		// A condition of 0 means the line is unconditional.
		return condition == 0 || ScriptUtil.checkCondition(condition);
	}

	final boolean isBlank() {
		return text == null && !hasSelectedSlots();
	}
	
	public final boolean hasText() {
		return text != null && !hasPendingInput();
	}

	public final boolean showsText() {
		return !player.skipping && !hasPendingInput() && !isLayerHidden();
	}
	
	public final boolean isFlagged() {
		return (textMode & 2) != 0;
	}
	
	public final boolean isLayerHidden() {
		return (textMode & 1) != 0;
	}
	
	public final int getPriority() {
		// Bit 8 takes precedence over bit 16, and with neither bit set the result is 4. For
		// example, a textMode of 24 gives 8.
		return (textMode & 8) != 0 ? 8 : (textMode & 16) != 0 ? 16 : 4;
	}

	public final boolean hasOffset() {
		return offsetX != 0;
	}

	public final boolean hasSpeaker() {
		return speakerName != null;
	}

	/**
	 * Expands @{...} placeholders through lookup in both the name and the text, then expands
	 * &{...} in the text with no resolver. When selection slots exist, their summaries joined by
	 * spaces replace the text. The name is prefixed only when the text is non-null.
	 */
	public final String getDisplayText() {
		String name = TextUtil.expand(textName, "@{", "}", this);
		String displayText = TextUtil.expand(text, "@{", "}", this);
		displayText = TextUtil.expand(displayText, "&{", "}", null);
		
		if(hasSelectedSlots()) {
			StringBuffer choices = new StringBuffer("");
			for(int i = 0, size = selectionCount.getCount(); i < size; i++) {
				if(i != 0) choices.append(" ");
				if(selectionSlots[i].flagged)
					choices.append("\u30fb").append(selectionSlots[i].selectionText);
				else
					choices.append("-? ? ?");
			}
			return choices.toString();
		}
		if(displayText == null)
			displayText = "";
		else if(name != null)
			displayText = name + displayText;
		return displayText;
	}
	
	public final boolean isBgmChanged() {
		// The change checks all read previous, so they need an instance built with a non-null
		// previous.
		return isDifferent(bgmPath, previous.bgmPath);
	}
	
	public final boolean isSeChanged() {
		// A non-looping sound effect always counts as changed. A looping one counts only when its
		// path differs.
		return !seLoop || isDifferent(sePath, previous.sePath);
	}
	
	public final boolean isBgChanged() {
		// The effect path is considered only while the effect is on.
		return isDifferent(bgPath, previous.bgPath) || effectOn != previous.effectOn || (effectOn && effectPath != previous.effectPath);
	}

	public final boolean isLayersChanged() {
		if(layoutBits != previous.layoutBits)
			return true;
		final String[][] previousLayers = previous.layers;
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++) {
				// Layer entries are compared by reference, not with equals.
				if(layers[i][j] != previousLayers[i][j])
					return true;
			}
		}
		return false;
	}
	
	public final boolean isEffectChanged() {
		return isDifferent(effectPath, previous.effectPath) || effectOn != previous.effectOn;
	}
	
	public final boolean isImageChanged() {
		return isDifferent(sprite, previous.sprite) || spriteX != previous.spriteX || spriteY != previous.spriteY || spriteFlag != previous.spriteFlag || spriteLayer != previous.spriteLayer;
	}

	public final boolean hasImage() {
		return sprite != null;
	}

	public final boolean hasShake() {
		return shake != 0;
	}

	public final boolean hasSelections() {
		return slots != null;
	}

	public final boolean hasColor() {
		return color >= 0;
	}

	public final boolean hasPendingInput() {
		return	hasSelectedSlots() || hasSpeaker() || hasChoices() || hasNoText;
	}
	
	public final boolean hasChoices() {
		return choices != null;
	}
	
	public final boolean hasSelectedSlots() {
		return selectionCount.getCount() > 0;
	}

	public final Slot currentSelection() {
		return slots[selectionIndex.getIndex()];
	}

	/**
	 * Returns the highest slot number among layer groups that hold at least one non-null entry, or
	 * 0 if there are none. For example, if group 1 has an image and leftSlot is 2, the result is
	 * 2.
	 */
	public final int getMaxLayerCount() {
		int index = 0;
		for(int i = 0; i < 3; i++) {
			if(getSlot(i) > index) {
				for(int j = 0; j < 3; j++) {
					if( layers[i][j] != null) {
						index = getSlot(i);
						break;
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * 1 gives the right slot, 2 the left slot, and 3 or any other value the centre slot.
	 */
	public final int getSideSlot(final int n) {
		switch(n) {
		case 1:
			return rightSlot;
		case 2:
			return leftSlot;
		case 3:
			return centerSlot;
		}
		return centerSlot;
	}
	
	public final int getSlot(final int n) {
		// 0 gives the centre slot, 1 the left and 2 the right. Other values fall back to the
		// centre slot.
		switch(n) {
		case 0:
			return centerSlot;
		case 1:
			return leftSlot;
		case 2:
			return rightSlot;
		}
		return centerSlot;
	}

	public final int getTimeout() {
		return 500;
	}

	@Override
	public String lookup(String key, int index, int position) {
		if(ScriptUtil.placeholders.containsKey(key))
			return ScriptUtil.placeholders.get(key);
		return "";
	}

	/**
	 * Clears the lasting presentation fields as well as the per-line ones. layoutBits returns to
	 * 9, the same word traced in parseLayout.
	 */
	final void resetDefaults() {
		index = 0;
		
		waitMode = 0;
		textMode = 0;
		textColor = 0;
		textName = null;
		
		eventName = null;
		text = null;
		speed = 1f;
		
		bgPath = null;
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++)
				layers[i][j] = null;
		}
		effectPath = null;
		effectOn = false;
		layoutBits = 9;
		
		bgmPath = null;
		sePath = null;
		seLoop = false;
		condition = 0;

		reset();
	}

	/**
	 * Copies only the presentation state that carries from line to line. Speed, condition and
	 * per-line command results are not copied.
	 */
	final void copyFrom(ScriptLine other) {
		index = other.index;
		
		waitMode = other.waitMode;
		textMode = other.textMode;
		textColor = other.textColor;
		textName = other.textName;
		
		eventName = other.eventName;
		text = other.text;
		
		bgPath = other.bgPath;
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++)
				layers[i][j] = other.layers[i][j];
		}
		layoutBits = other.layoutBits;
		effectPath = other.effectPath;
		effectOn = other.effectOn;
		
		bgmPath = other.bgmPath;
		sePath = other.sePath;
		seLoop = other.seLoop;
		
		sprite = other.sprite;
		spriteX = other.spriteX;
		spriteY = other.spriteY;
		spriteFlag = other.spriteFlag;
		spriteLayer = other.spriteLayer;
	}
	
	/**
	 * Starts each binding with no voice, so restoreVoice or a voice command has to set one.
	 */
	final void bind(ScriptContext scriptContext) {
		context = scriptContext;
		variables = context.variables;
		voiceId = 0;
		voiceTag = null;
	}
	
	final void restoreVoice() {
		// Reads back the id that the voice command stored under _scch.
		voiceId = variables.get("_scch");
		updateVoice();
	}
	
	public final void commit() {
		previous.copyFrom(this);
	}
	
	public final void revert() {
		previous.resetDefaults();
	}
	
	/**
	 * Reads the condition first. If it fails, the method returns and leaves every other field as
	 * it was.
	 */
	final void load(final int position) {
		condition = player.lineAt(2);
		if(!isConditionMet())
			return;
		
		index = position;
		
		// waitMode is read before parseScript so that selection, input and choice commands can
		// override it with -3, -4 and -5.
		waitMode = player.lineAt(1);
		textMode = player.lineAt(7);
		textColor = ScriptUtil.toColor(player.lineAt(5));
		textName = ScriptUtil.resource(7, player.lineAt(6));
		speed = 1f;

		// text
		eventName = player.readLine(3);
		text = player.readLine(4);

		// background
		bgId = player.lineAt(8);
		ImageRegistry.register(bgId);
		bgPath = ScriptUtil.resource(4, bgId);

		// load layer order and character layers
		parseLayout();
		
		// load effect path
		effectPath = ScriptUtil.resource(4, player.lineAt(18));
		
		// load music and sound effect paths
		bgmPath = ScriptUtil.resource(5, player.lineAt(20));
		int seCode = player.lineAt(21);
		seLoop = seCode < 0; // a negative code marks a looping sound effect
		// For example, a code of -7 marks a looping sound effect with resource id 7.
		sePath = ScriptUtil.resource(5, Math.abs(seCode));
		
		// load script
		parseScript();
		
		// selection mode
		if(waitMode == -3) variables.set("_scpt", 1);
		else variables.set("_scpt", 0);
	}
	
	public final int getAutoDelay() {
		// An autoMode of 1 means a 1000 ms auto delay. Any other value means none.
		return autoMode == 1 ? 1000 : 0;
	}
	
	public final void setChoiceIndex(final int choice) {
		choiceIndex = choice;
		// choiceCount is sized to the number of image values in the chosen record and then reset.
		choiceCount.setCount(choices.get(choiceIndex).values.size());
		choiceCount.reset();
	}

	public final Record currentChoice() {
		return choices.get(choiceIndex);
	}

	public final Selection getSelection(final int index) {
		return selectionSlots[index];
	}

	public final int lastChoiceValue() {
		return choices.get(choices.size() - 1).value;
	}
	
	public final String toDebugString(LineReader script) {
		int scriptLines = 1;
		StringBuffer scriptBuf = new StringBuffer("");
		// Within each layer group, the first entry starts a new line tagged (L), (R) or (C)
		// according to the slot variables. Later positions add commas so the entry positions stay
		// visible.
		for(int i = 0; i < 3; i++) {
			boolean written = false;
			for(int j = 0; j < 3; j++) {
				if(layers[i][j] != null) {
					if(j == 0) {
						scriptBuf.append("\n ");
						if(i == leftSlot) {
							written = true;
							scriptBuf.append("(L) ");
						} else if(i == rightSlot) {
							written = true;
							scriptBuf.append("(R) ");
						} else {
							written = true;
							scriptBuf.append("(C) ");
						}
					} else
						scriptBuf.append(",");
					scriptBuf.append(layers[i][j]);
				}
				else if(written)
					scriptBuf.append(",");
			}
		}
		// Splits a 24-bit colour. For example, 16777113 gives red 255, green 255 and blue 153.
		int red = textColor >> 16;
		int green = (textColor - (red << 16) >> 8);
		int blue = textColor - (red << 16) - (green << 8);
		StringBuffer selBuf = new StringBuffer("");
		for(int i = 0, size = selectionCount.getCount(); i < size; i++) {
			if(i == 0) selBuf.append("\nSelections:");
			selBuf.append("\n" + " [" + i + "]" + '\"' + selectionSlots[i].selectionText + '\"' + "\n" + "  -> ");
			if(ScriptUtil.hasValue(selectionSlots[i].resultValue) || selectionSlots[i].resultValue != null)
				selBuf.append('\"' + selectionSlots[i].resultValue).append('\"');
			else
				selBuf.append("(").append("RESULT").append(" = ").append(i).append(")");
		}
		StringBuffer textBuf = new StringBuffer("");
		// Numbers each script line and shows its measured width, padding values below 10 with a
		// space.
		if(!script.isEmpty()) {
			LineReader scriptReader = new LineReader();
			scriptReader.load(script.toString());
			scriptReader.rewind();
			do {
				String line = scriptReader.current();
				int size = TextUtil.measure(line, false, false);
				textBuf.append("#");
				if(scriptLines < 10) textBuf.append(" ");
				textBuf.append(scriptLines).append("|");
				if(size < 10) textBuf.append(" ");
				textBuf.append(size);
				textBuf.append("|");
				textBuf.append(line);
				textBuf.append("|");
				textBuf.append("\n");
				scriptLines++;
			} while(scriptReader.next());
		}
		// The script block is included only when the line has text.
		return 	"Wait: " + waitMode + (skippable ? "+" : "") + "\n" +
				"Condition: " + ScriptUtil.checkCondition(condition) + (condition == 0 ? "" : " (" + ScriptUtil.resource(6, condition) + ")") + "\n\n" +
				
				"BG: " + bgPath + (effectOn && effectPath != null ? ", " + effectPath : "") + "\n" +
				"Chara:" + scriptBuf + "\n" +
				"Effect: " + (effectPath == null || effectOn ? "" : effectPath) + "\n" +
				"BGM: " + (bgmPath == null ? "" : bgmPath) + "\n" +
				"SE: " + (sePath == null ? "" : sePath + (seLoop ? " (loop)" : "")) + "\n" +
				"TextMode: " + textMode + "\n" +
				"TextColor: " + red + "," + green + "," + blue + "\n" +
				"TextName: " + (textName == null ? "" : '\"' + textName + '\"') + "\n" +
				
				(text == null ? "" : "\n" + textBuf) +
				selBuf;
	}
	
	private ScriptContext context;
	private ScriptPlayer player;
	private Environment variables;
	private ScriptLine previous;

	/**
	 * The position passed to the last successful load.
	 */
	int index;
	
	public String voiceTag;
	private int voiceId;
	
	/**
	 * Taken from field 1 and overridden by commands: -3 for selection, -4 for text input, -5 for
	 * choices.
	 */
	public int waitMode;
	
	private int textMode;
	public int textColor;
	public String textName;
	
	public String eventName;
	public String text;
	public float speed;

	public int bgId;
	public String bgPath;
	public String[][] layers = new String[3][3];
	public String effectPath;
	public boolean effectOn;
	/**
	 * Layout word from field 19: three 2-bit slot codes, with the higher bits switching the effect
	 * on.
	 */
	private int layoutBits;
	
	public int offsetX;
	public int offsetY;
	
	public String bgmPath;
	public String sePath;
	public boolean seLoop;
	
	public int condition;
	
	public int state;
	public int delay;
	public int autoMode;
	
	public String label;
	
	private int choiceIndex;
	private Selection[] selectionSlots;
	public TouchEvent selectionCount;
	public Vector<Record> choices;
	public TouchEvent choiceCount;

	public boolean skippable;
	public String nextScene;
	
	public int color;
	public int shake;
	public boolean hideText;
	public boolean screenClear;
	
	public String sceneName;

	public String speakerName;
	public String speakerIcon;
	
	public String sprite;
	public int spriteX;
	public int spriteY;
	public boolean spriteFlag;
	public int spriteLayer;

	public Slot[] slots;
	
	public TouchEvent selectionIndex;
	
	public String inputTitle;
	public int inputLimit;
	public boolean hasNoText;

	public boolean interactive;
	public boolean autoAdvance;
	
	/**
	 * Slot assignments used until the first parseLayout replaces them.
	 */
	private int leftSlot = 1;
	private int rightSlot = 0;
	private int centerSlot = 2;

	private TextReader lineTokens;
	private TextReader tokenizer;
	
	private int[] layerCodes;
	
	/**
	 * Player field numbers for the three entries of each layer group.
	 */
	private static final int[][] slotKeys = {
			{9, 10, 11},
			{12, 13, 14},
			{15, 16, 17}
	};
	
}
