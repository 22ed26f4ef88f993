// Stand-in for the game's KeyMapping (not the game): a registered mapping counts the clicks that
// the host makes by key code.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> REGISTERED = new HashMap<>();
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) { this.key = key; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Called by RegisterKeyMappingsEvent: only a registered mapping receives clicks. */
    public void register() { REGISTERED.put(key, this); }

    /** Host: the player presses the key with this code. */
    public static void click(int key) {
        KeyMapping mapping = REGISTERED.get(key);
        if (mapping != null) mapping.clickCount++;
    }
}
