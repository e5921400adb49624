package com.cyrodor.android.novel.script;

import com.cyrodor.codec.Decoder;
import com.cyrodor.android.novel.engine.ScriptContext;
import com.cyrodor.android.novel.engine.ScriptReader;
import com.cyrodor.android.novel.engine.ScriptUtil;
import com.cyrodor.android.novel.engine.state.Environment;
import com.cyrodor.android.novel.engine.state.PlaybackTracker;

public final class ScriptPlayer {
   public static Decoder decoder = null;

   private int lineCount;
   private Environment context;
   private PlaybackTracker tracker;
   public String scriptName;
   public int position = 0;
   private String savedName;
   private int savedPosition;
   private ScriptReader reader;
   public boolean interactive = true;
   boolean skipping = false;
   public boolean rewinding = false;
   public boolean paused = false;
   /**
    * previousLine must be initialised before currentLine, which receives it as its previous line.
    */
   public ScriptLine previousLine = new ScriptLine(this, null);
   public ScriptLine currentLine = new ScriptLine(this, previousLine);

   /**
    * Resets position to 0 and refreshes lineCount; callers seek afterwards.
    */
   private final void loadScript(String scriptName) {
      this.scriptName = scriptName;
      position = 0;
      reader.load(scriptName);
      lineCount = reader.lineCount();
   }

   private final void saveMark() {
      savedName = scriptName;
      savedPosition = position;
   }

   private final void restoreMark() {
      // The script is reloaded only when it differs from the saved one. The seek then runs
      // syncState for the restored line.
      if (!scriptName.equals(savedName)) {
         loadScript(savedName);
      }
      position = savedPosition;
      seek(position);
   }

   /**
    * Auto-advance is suppressed while skipping so that scanning does not trigger proceed().
    */
   private final void syncState() {
      currentLine.load(position);
      tracker.record(scriptName, position);
      if (!skipping && currentLine.autoAdvance) {
         context.proceed();
      }
   }

   public final void reset() {
      previousLine.resetDefaults();
      currentLine.resetDefaults();
   }

   public final void jumpToLabel(String label) {
      loadScript(label);
      seekStart();
      context.scriptChanged(label);
   }

   /**
    * While skipping, moving past either end steps the history to the adjacent script. It lands on
    * that script's last line when going back, or its first line when going forward. Otherwise
    * position is whatever reader.seek returns.
    */
   public final void seek(int position) {
      if (skipping && (position < 0 || position >= lineCount)) {
         if (position < 0) {
            context.history.back();
         }
         else {
            context.history.forward();
         }
         String nextScript = ScriptUtil.tableName(context.history.current());
         // If there is no table, position and line state are left unchanged.
         if (nextScript == null) {
            com.cyrodor.android.util.Logger.error("SCRIPT", "Table not exists in Script DB.");
         }
         else {
            loadScript(nextScript);
            if (position < 0) {
               seekEnd();
            }
            else {
               seekStart();
            }
         }
      }
      else {
         this.position = reader.seek(position);
         syncState();
      }
   }

   public final void attach(ScriptContext context, ScriptReader scriptReader) {
      this.context = context.environment;
      tracker = context.tracker;
      reader = scriptReader;
      currentLine.bind(context);
   }

   public final int lineAt(int column) {
      return reader.lineAt(column);
   }

   public final void restoreVoice() {
      currentLine.restoreVoice();
   }

   public final String readLine(int column) {
      byte[] data = reader.data(column);
      if (data == null) {
         return null;
      }
      // Without a decoder the raw bytes are used; both paths decode with the platform default
      // charset.
      return new String(decoder != null ? decoder.decode(data) : data);
   }

   public final boolean isBusy() {
      return skipping || currentLine.waitMode < 0 || paused || (currentLine.waitMode >= 0 && currentLine.state < 0);
   }

   /**
    * saveMark must run before retreatToUnread so that stopSkipping returns to the line where
    * skipping began.
    */
   public final void startSkipping() {
      skipping = true;
      interactive = false;
      tracker.enabled = false;
      context.history.reset();
      saveMark();
      retreatToUnread();
      rewinding = true;
   }

   public final void stopSkipping() {
      skipping = false;
      interactive = true;
      tracker.enabled = true;
      context.history.reset();
      restoreMark();
      rewinding = false;
   }

   public final void seekStart() {
      position = reader.firstLine();
      syncState();
   }

   public final void seekEnd() {
      position = reader.lastLine();
      syncState();
   }

   public final boolean hasNext() {
      // The last line is lineCount - 1; an empty script always returns false.
      return position < lineCount - 1;
   }

   /**
    * Moves to the next line whose condition holds within this script. If none is found, it returns
    * to the starting line and returns false.
    */
   public final boolean advanceToUnread() {
      boolean forward = false;
      if (hasNext()) {
         int prevPosition = position;
         seek(position + 1);
         while (!currentLine.isConditionMet()) {
            if (!hasNext()) {
               seek(prevPosition);
               return false;
            }
            seek(position + 1);
         }
         forward = true;
      }
      return forward;
   }

   public final boolean hasPrevious() {
      return position > 0 || context.history.canGoBack();
   }

   public final boolean canGoForward() {
      // Forward stops at the saved mark's position unless the history has later entries.
      return position < savedPosition || context.history.canGoForward();
   }

   public final boolean atLatest() {
      return !context.history.canGoForward() && position >= savedPosition;
   }

   /**
    * Skips blank lines and lines whose condition fails, possibly into earlier scripts via history.
    * If none qualifies, it seeks back to the starting position and returns false.
    */
   public final boolean retreatToUnread() {
      boolean back = false;
      if (hasPrevious()) {
         rewinding = true;
         int prevPosition = position;
         seek(position - 1);
         while (!currentLine.isConditionMet() || currentLine.isBlank()) {
            if (!hasPrevious()) {
               seek(prevPosition);
               return false;
            }
            seek(position - 1);
         }
         back = true;
      }
      return back;
   }

   public final boolean skipForward() {
      boolean forward = false;
      if (canGoForward()) {
         rewinding = false;
         seek(position + 1);
         while ((!currentLine.isConditionMet() || currentLine.isBlank()) && !atLatest()) {
            seek(position + 1);
         }
         // Returns false when the step reaches the latest point, even though the position did
         // move.
         forward = !atLatest();
      }
      return forward;
   }

   public final String locationKey() {
      return new StringBuilder(String.valueOf(this.scriptName)).append("#").append(this.position).toString();
   }

   @Override
   public final String toString() {
      StringBuffer buf = new StringBuffer("\"");
      buf.append(this.scriptName).append("\"(").append(ScriptUtil.describe(this.scriptName)).append(")");
      buf.append(" #").append(this.position);
      buf.append("\n\nHistory: ").append(this.context.history.dump(true));
      return buf.toString();
   }
}
