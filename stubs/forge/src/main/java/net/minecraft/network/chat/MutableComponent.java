// Stand-in for the game's MutableComponent (not the game): a translatable text is looked up in the
// loaded language when it is read, as the game does.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() { return translatable ? Language.getOrDefault(text) : text; }
}
