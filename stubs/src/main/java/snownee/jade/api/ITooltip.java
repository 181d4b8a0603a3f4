// Stand-in for Jade: a tooltip, keeping its lines of elements
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/**
 * A concrete list of lines, whereas in Jade ITooltip is an interface.
 */
public class ITooltip {
    private final List<List<IElement>> lines = new ArrayList<>();

    public void add(Component component) {
        add(IElementHelper.get().text(component));
    }

    public void add(IElement element) {
        lines.add(new ArrayList<>(List.of(element)));
    }

    public void append(IElement element) {
        if (lines.isEmpty()) add(element);
        else lines.getLast().add(element);
    }

    public List<List<IElement>> getLines() {
        return lines;
    }
}
