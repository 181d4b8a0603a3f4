// Stand-in for Minecraft: a test for an item, by item or item tag.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

/**
 * CODEC_NONEMPTY here is just CODEC, so it accepts an empty list, whereas Minecraft's rejects an
 * ingredient with no items. A Value may also carry both an item and a tag, or neither, which
 * Minecraft's codec rejects; with neither it matches nothing. getItems is rebuilt on each call
 * rather than cached.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private static final Codec<Value> VALUE_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("item").forGetter(Value::item),
            TagKey.codec(Registries.ITEM).optionalFieldOf("tag").forGetter(Value::tag)
    ).apply(i, Value::new));
    /** One value ({"item": id} or {"tag": id}) or a list of them. */
    public static final Codec<Ingredient> CODEC = Codec.withAlternative(VALUE_CODEC.listOf(), VALUE_CODEC.xmap(List::of, List::getFirst))
            .xmap(Ingredient::new, i -> i.values);
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC;
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack s : items) ItemStack.STREAM_CODEC.encode(buf, s);
            },
            buf -> {
                List<ItemStack> items = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) items.add(ItemStack.STREAM_CODEC.decode(buf));
                return of(items.stream());
            });

    private final List<Value> values;

    private Ingredient(List<Value> values) { this.values = values; }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new)); }
    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = stacks.filter(s -> !s.isEmpty()).map(s -> new Value(Optional.of(s.getItem()), Optional.empty())).toList();
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(new Value(Optional.empty(), Optional.of(tag)))); }

    @Override public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        return values.stream().anyMatch(v -> v.item.map(stack::is).orElse(false) || v.tag.map(stack::is).orElse(false));
    }

    /** The stacks this ingredient accepts, tag members read from the item registry as it is now. */
    public ItemStack[] getItems() {
        return values.stream().flatMap(v -> v.item.isPresent() ? Stream.of(new ItemStack(v.item.get()))
                : v.tag.stream().flatMap(t -> java.util.stream.StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(t).spliterator(), false))
                        .map(h -> new ItemStack(h, 1))).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof Ingredient i && values.equals(i.values); }
    @Override public int hashCode() { return values.hashCode(); }

    private record Value(Optional<Item> item, Optional<TagKey<Item>> tag) {}
}
