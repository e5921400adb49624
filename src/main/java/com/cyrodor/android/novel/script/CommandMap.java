package com.cyrodor.android.novel.script;

import java.util.HashMap;

class CommandMap extends HashMap<String, Integer> {
   CommandMap() {
      // Each name maps to a distinct id from 1 to 25. Ids are not in insertion order
      // (sp:chapter_list is 21), so look them up by name rather than by position.
      put("cw", 1);
      put("bgc", 2);
      put("bgmc", 3);
      put("tilt", 4);
      put("flash", 5);
      put("msp", 6);
      put("flag", 7);
      put("go", 8);
      put("sel", 9);
      put("input", 10);
      put("album", 11);
      put("web", 12);
      put("vib", 13);
      put("sp:chapter", 14);
      put("sp:chapter_list", 21);
      put("sp:tips", 15);
      put("sp:tips_menu", 16);
      put("sp:font", 17);
      put("sp:action", 18);
      put("sp:anime", 19);
      put("sp:credit", 20);
      put("sp:sel_info", 22);
      put("sp:sel_no_history", 23);
      put("sp:stop_skip", 24);
      put("sp:clear_log", 25);
   }
}
