// Stand-in for Minecraft: a text field (value, filter, max length, responder)
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /**
     * The flag is ignored in this stub, unlike Minecraft, where it decides whether the box draws
     * its border and dark background.
     */
    public void setBordered(boolean bordered) {
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(text);
    }

    public String getValue() {
        return value;
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the value, or the hint, is drawn at the widget's top-left corner, with no border,
        // cursor or selection, unlike Minecraft, which insets the text and draws all of these.
        if (!value.isEmpty()) graphics.drawString(font, value, getX(), getY(), textColor);
        else if (hint != null && !isFocused()) graphics.drawString(font, hint, getX(), getY(), textColor);
    }
}
