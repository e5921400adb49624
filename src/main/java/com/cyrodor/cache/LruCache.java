/*
 * Keeps string-keyed objects in a HashMap and tracks their order in a fixed-size key array. put
 * fills the array from slot 0 and, once it is full, evicts the key next to the last slot and
 * writes the new key into the last slot. get moves a hit one slot toward index 0. The map holds
 * the values and the array holds the order, so the two must stay in step: clear removes from the
 * map only the keys found in the array.
 */
package com.cyrodor.cache;

import java.util.HashMap;

public final class LruCache
{
    /**
     * Number of key slots; the loops in get, clear and toString all run over this many entries.
     */
    private int capacity;
    /**
     * Highest slot index; put stops advancing cursor here, so every further new key is written
     * into this last slot.
     */
    private int limit;
    private HashMap<String, Object> map;
    /**
     * Slot order with index 0 at the front; slots fill from 0 without gaps, so the first null slot
     * marks the end of the used part.
     */
    private String[] keys;
    /**
     * Slot the next new key goes to; it rises from 0 to limit and then stays at limit.
     */
    private int cursor;
    
    /**
     * Constructor >> void( int )
     */
    public LruCache(int size)
    {
        this.capacity = size;
        this.limit = size - 1;
        this.map = new HashMap<String, Object>();
        this.keys = new String[size];
        this.cursor = 0;
    }
    
    /**
     * get >> Object( String )
     */
    public final Object get(String key)
    {
        Object object = map.get(key);
        if (object == null)
        {
            return object;
        }
        
        String slotKey;
        String temp;
        // moves the found key one slot towards the front
        for (int i = 1; i < capacity; i++)
        {
            slotKey = keys[i];
            if (slotKey == null)
            {
                break;
            }
            else
            {
                if (slotKey.equals(key) == true)
                {
                    // Swaps the hit with its neighbour; the loop starts at 1, so a key already in
                    // slot 0 stays where it is.
                    temp = keys[i - 1];
                    keys[i - 1] = key;
                    keys[i] = temp;
                    break;
                }
            }
        }
        
        return object;
    }
    
    /**
     * clear >> void( void )
     */
    public final void clear()
    {
        String key;
        for (int i = 0; i < capacity; i++)
        {
            key = keys[i];
            if (key != null)
            {
                map.remove(key);
                keys[i] = null;
            }
        }
        // Resetting cursor makes the next put refill the array from slot 0.
        this.cursor = 0;
    }
    
    /**
     * put >> void(String, Object)
     * @param value - Object
     */
    public final void put(String key, Object value)
    {
        // a key already cached keeps its slot and takes the new value
        if (map.put(key, value) != null)
        {
            return;
        }
        
        // With capacity 3 holding [a, b, c] and cursor 2, putting d removes b from the map, shifts
        // c down and stores d, giving [a, c, d]; with capacity 1 the only key is removed and
        // replaced.
        if (keys[cursor] != null)
        {
            if (cursor == 0)
            {
                map.remove(keys[0]);
            }
            else
            {
                map.remove(keys[cursor - 1]);
                keys[cursor - 1] = keys[cursor];
            }
        }
        keys[cursor] = key;
        if (cursor < limit)
        {
            cursor++;
        }
    }
    
    /**
     * toString >> String( void )
     * @return - String returns cached data as string
     */
    @Override
    public final String toString()
    {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < capacity; i++)
        {
            if (keys[i] == null)
            {
                break;
            }
            // Pads indices below 10 with a space, so rows line up as " 3:key" and "12:key".
            if (i < 10)
            {
                sb.append(" ");
            }
            sb.append(i).append(":").append(keys[i]).append("\n");
        }
        return sb.toString();
    }
}
