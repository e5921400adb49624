/*
 * Loads the script data from the assets and keeps one script in memory at a time as a list of
 * lines, each a map from column number to raw text. The constructor reads res.txt once into a key
 * map. load then replaces the lines with those of a named script, and seek picks the current line
 * that lineAt and data read. Column reads work only on the current line, so a caller seeks before
 * reading another line.
 */
package com.cyrodor.android.novel.engine;

import android.content.res.AssetManager;

import com.cyrodor.android.novel.Config;
import com.cyrodor.android.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the script data in the assets under Config.scriptDir, UTF-8 text files with lines ending
 * in "\n". "res.txt" holds the resource strings, one "kind TAB id TAB text" a line (kind 0: the
 * script tables by id, 4 images, 5 sounds, 6 conditions, 7 names, 8 voices). A script NAME is
 * "NAME.tcp": its lines are blocks parted by one empty line, each row of a block "column TAB value"
 * (the rest of the row, tabs kept): the numbers of columns 1 to 21 and the texts of columns 3, 4
 * and 22 (the commands) that ScriptPlayer reads; an absent column reads as 0 or null.
 */
public final class ScriptReader {
    private final AssetManager assets;
    /**
     * Keys are "kind:id"; kind 4 and id 12 give "4:12", so resource needs only one flat map.
     */
    private final HashMap<String, String> resources = new HashMap<String, String>();
    private final ArrayList<HashMap<Integer, String>> lines = new ArrayList<HashMap<Integer, String>>();
    /**
     * The current line; it starts as an empty map, so column reads before any load give 0 and
     * null.
     */
    private HashMap<Integer, String> line = new HashMap<Integer, String>();

    public ScriptReader(AssetManager assets) {
        this.assets = assets;
        for (String row : read("res.txt")) {
            // Split into at most three parts so tabs inside the text stay in it; a row with fewer
            // than two tabs is skipped.
            String[] fields = row.split("\t", 3);
            if (fields.length == 3) {
                resources.put(fields[0] + ":" + fields[1], fields[2]);
            }
        }
    }

    private ArrayList<String> read(String name) {
        ArrayList<String> rows = new ArrayList<String>();
        // try-with-resources closes the stream even when reading fails part way.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                assets.open(Config.scriptDir + name), StandardCharsets.UTF_8))) {
            for (String row; (row = in.readLine()) != null;) {
                rows.add(row);
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and gives the rows read so far (none for a
            // missing file), so a missing script loads with no lines instead of failing.
            Logger.error("SCRIPT", "No script data: " + name, e);
        }
        return rows;
    }

    final String resource(int kind, int id) {
        return resources.get(kind + ":" + id);
    }

    public final void load(String name) {
        // The old lines are dropped first, so a failed read leaves an empty script rather than the
        // previous one.
        lines.clear();
        HashMap<Integer, String> block = new HashMap<Integer, String>();
        for (String row : read(name + ".tcp")) {
            // An empty row closes the block; two empty rows in a row add an empty line whose
            // columns all read as absent.
            if (row.length() == 0) {
                lines.add(block);
                block = new HashMap<Integer, String>();
            } else {
                int tab = row.indexOf('\t');
                // If a column number appears twice in one block, the later value replaces the
                // earlier one.
                block.put(Integer.parseInt(row.substring(0, tab)), row.substring(tab + 1));
            }
        }
        // The last block is added even without a closing empty row; a file that ends in an empty
        // row adds no extra empty line here.
        if (!block.isEmpty()) {
            lines.add(block);
        }
        seek(0);
    }

    public final int lineCount() {
        return lines.size();
    }

    /**
     * Makes the line at the position, kept within the script, the current one; returns its position.
     */
    public final int seek(int position) {
        // Clamps to 0..size-1: with 10 lines, seek(12) gives 9 and seek(-3) gives 0. With no lines
        // the upper bound is -1 and max makes it 0, so the check below falls back to an empty
        // line.
        position = Math.max(0, Math.min(position, lines.size() - 1));
        line = position < lines.size() ? lines.get(position) : new HashMap<Integer, String>();
        return position;
    }

    public final int firstLine() {
        return seek(0);
    }

    public final int lastLine() {
        return seek(lines.size() - 1);
    }

    public final int lineAt(int column) {
        String value = line.get(column);
        // The text is trimmed before parsing, so " 42" reads as 42; an absent column reads as 0.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public final byte[] data(int column) {
        String value = line.get(column);
        // The text comes back as its UTF-8 bytes, in a new array on each call.
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }
}
