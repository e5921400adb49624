package com.cyrodor.android.novel.script;

import java.util.HashMap;

public final class CommandTable {
   public static final HashMap<String, Integer> commands;

   static {
      // A single map, filled once at class load and shared by all users.
      commands = new CommandMap();
   }
}
