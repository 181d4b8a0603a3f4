// Stand-in for Catnip: builds a chat component from translated and literal parts
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LangBuilder {
    protected final String namespace;
    protected MutableComponent component;

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    public LangBuilder space() {
        return text(" ");
    }

    public LangBuilder text(String literal) {
        return add(Component.literal(literal));
    }

    public LangBuilder translate(String langKey, Object... args) {
        return add(Component.translatable(namespace + "." + langKey, resolveBuilders(args)));
    }

    public LangBuilder add(LangBuilder other) {
        return add(other.component());
    }

    public LangBuilder add(Component other) {
        if (component == null) {
            component = Component.empty();
        }
        component = component.append(other);
        return this;
    }

    public LangBuilder style(ChatFormatting format) {
        component = component().withStyle(format);
        return this;
    }

    /**
     * An empty builder gives an empty component here, whereas Catnip's builder throws an
     * IllegalStateException.
     */
    public MutableComponent component() {
        return component == null ? Component.empty() : component;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component()));
    }

    public static Object[] resolveBuilders(Object[] args) {
        Object[] out = args.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] instanceof LangBuilder builder) {
                out[i] = builder.component();
            }
        }
        return out;
    }
}
