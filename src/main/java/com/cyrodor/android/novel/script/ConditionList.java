package com.cyrodor.android.novel.script;

import com.cyrodor.text.TextReader;
import com.cyrodor.android.novel.engine.state.Environment;
import com.cyrodor.android.novel.engine.state.VariableStore;
import java.util.HashMap;

/**
 * Holds conditions joined by "&"; all must hold, and evaluation stops at the first one that fails.
 */
public final class ConditionList {
   private final class Condition {
      private String leftKey = null;
      private String rightKey = null;
      private int leftNumber = 0;
      private int rightNumber = 0;
      private int operator;

      /**
       * Expects "left op right" separated by spaces. An unrecognised operator leaves operator at
       * 0, so it is evaluated as equality.
       */
      Condition(String string) {
         // equality (==) => 0
         // inequality (!=) => 1
         // greater than (>) => 2
         // less than (<) => 3
         // greater than or equal (>=) => 4
         // equal or less than (<=) => 5
         // contained in slash-separated list (=~) => 6
         // not contained in slash-separated list (!~) => 7
         TextReader tokenizer = new TextReader();
         tokenizer.setText(string, " ");

         leftKey = tokenizer.token();
         tokenizer.next();
         String op = tokenizer.token();
         tokenizer.next();
         rightKey = tokenizer.token();

         // A side that is not an integer literal gets -1 and is resolved by name in matches(). A
         // name found in neither store therefore compares as -1.
         try {
            leftNumber = Integer.parseInt(leftKey);
         }
         catch (NumberFormatException ignored) {
            leftNumber = -1;
         }
         try {
            rightNumber = Integer.parseInt(rightKey);
         }
         catch (NumberFormatException ignored) {
            rightNumber = -1;
         }

         if (op.equals("==")) {
            operator = 0;
         }
         else if (op.equals("!=")) {
            operator = 1;
         }
         else if (op.equals(">")) {
            operator = 2;
         }
         else if (op.equals("<")) {
            operator = 3;
         }
         else if (op.equals(">=")) {
            operator = 4;
         }
         else if (op.equals("<=")) {
            operator = 5;
         }
         else if (op.equals("=~")) {
            operator = 6;
         }
         else if (op.equals("!~")) {
            operator = 7;
         }

      }

      final boolean matches(VariableStore varStore, Environment env) {
         boolean match = false;
         int l = leftNumber;
         // The variable store takes precedence over the environment when both define the key. A
         // literal -1 is also looked up as a name first.
         if (l == -1) {
            if (varStore.hasInt(leftKey)) {
               l = varStore.getInt(leftKey);
            }
            else if (env.hasInt(leftKey)) {
               l = env.getInt(leftKey);
            }
         }
         int r = rightNumber;
         if (r == -1) {
            if (varStore.hasInt(rightKey)) {
               r = varStore.getInt(rightKey);
            }
            else if (env.hasInt(rightKey)) {
               r = env.getInt(rightKey);
            }
         }

         switch (operator) {
            case 0:
               if (l == r) match = true; // equality
               break;
            case 1:
               if (l != r) match = true; // inequality
               break;
            case 2:
               if (l > r) match = true; // greater than
               break;
            case 3:
               if (l < r) match = true; // less than
               break;
            case 4:
               if (l >= r) match = true; // greater equal
               break;
            case 5:
               if (l <= r) match = true; // less equal
               break;
            case 6:
            case 7:
               // The left side becomes the variable's string value, or the key text itself if no
               // string is stored under it. The right side is always taken literally.
               String leftStr = leftKey;
               if (varStore.hasString(leftKey)) {
                  leftStr = varStore.getString(leftKey);
               }
               else if (env.hasString(leftKey)) {
                  leftStr = env.getString(leftKey);
               }

               if (leftStr != null) {
                  // Wrapping both sides in slashes matches whole list entries only,
                  // case-insensitively. For example, "cd" becomes "/cd/", which is found in
                  // "/ab/cd/", while "c" ("/c/") is not.
                  leftStr = "/" + leftStr.toLowerCase() + "/";
                  String rightStr = "/" + rightKey.toLowerCase() + "/";
                  if (rightStr.indexOf(leftStr) != -1) {
                     match = true; // contained in list
                  }
                  else {
                     match = false;
                  }

                  // a value made of slashes only never matches
                  boolean onlySlash = true;
                  int len = leftStr.length();
                  for (int i = 0; i < len; ++i) {
                     if (leftStr.codePointAt(i) != slashCode) {
                        onlySlash = false;
                        break;
                     }
                  }
                  if (onlySlash) {
                     match = false;
                  }
               }
               else {
                  match = false;
               }
               // "!~" is the negation of the whole result, so a slash-only or null left value
               // makes "!~" true.
               if (operator != 6) {
                  if (match) {
                     match = false;
                  }
                  else {
                     match = true;
                  }
               }
         }

         return match;
      }
   }

   /**
    * Result of the last evaluate(); false until evaluate() has run.
    */
   private boolean satisfied;
   private int count;
   HashMap<Integer, Condition> conditions = new HashMap<Integer, Condition>();
   private final static int slashCode;

   static {
      slashCode = "/".codePointAt(0);
   }

   /**
    * Conditions are keyed 0..count-1 in source order. The do-while always creates at least one
    * condition.
    */
   public ConditionList(String string) {
      TextReader tokenizer = new TextReader();
      tokenizer.setText(string, "&");
      count = 0;
      do {
         conditions.put(count, new Condition(tokenizer.token()));
         count++;
      } while (tokenizer.next());
   }

   public final boolean isSatisfied() {
      return satisfied;
   }

   /**
    * Recomputes and stores the result read by isSatisfied(); conditions after the first failure
    * are not evaluated.
    */
   public final boolean evaluate(VariableStore varStore, Environment env) {
      satisfied = true;

      for (int i = 0; i < count; ++i) {
         Condition condition = conditions.get(i);
         if (!condition.matches(varStore, env)) {
            satisfied = false;
            break;
         }
      }

      return satisfied;
   }
}
