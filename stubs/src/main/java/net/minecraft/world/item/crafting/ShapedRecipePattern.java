// Stand-in for Minecraft: a shaped grid of ingredients, matched as drawn or mirrored.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * In this stub, bad JSON makes decoding throw IllegalArgumentException, while Minecraft's codec
 * returns a parse error. Key symbols go unchecked here, so a longer key keeps only its first
 * character and a space is accepted; Minecraft rejects any symbol that is not one character, and
 * also the reserved space. Encoding a pattern read through the stream codec, which has no Data,
 * throws rather than reporting that an unpacked recipe cannot be encoded.
 */
public final class ShapedRecipePattern {
    private static int maxWidth = 3, maxHeight = 3;
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.xmap(d -> of(d.key(), d.pattern()), p -> p.data.orElseThrow());
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.width);
                buf.writeVarInt(p.height);
                for (Ingredient i : p.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, i);
            },
            buf -> {
                int w = buf.readVarInt(), h = buf.readVarInt();
                NonNullList<Ingredient> list = NonNullList.withSize(w * h, Ingredient.EMPTY);
                list.replaceAll(i -> Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                return new ShapedRecipePattern(w, h, list, Optional.empty());
            });

    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<Data> data;
    private final int ingredientCount;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        this.ingredientCount = (int) ingredients.stream().filter(i -> !i.isEmpty()).count();
        boolean sym = true;
        for (int y = 0; y < height; y++) for (int x = 0; x < width / 2; x++)
            if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) sym = false;
        this.symmetrical = sym;
    }

    /** NeoForge: raises the largest grid a shaped pattern may have. */
    public static void setCraftingSize(int width, int height) {
        maxWidth = Math.max(maxWidth, width);
        maxHeight = Math.max(maxHeight, height);
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) { return of(key, List.of(pattern)); }

    /** Drops blank outer rows and columns, then checks that every symbol has a key and every key is used. */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        if (pattern.isEmpty() || pattern.size() > maxHeight) throw new IllegalArgumentException("Invalid pattern: " + pattern.size() + " rows");
        int w = pattern.getFirst().length();
        int left = w, right = -1, top = -1, bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            if (row.length() != w || w > maxWidth) throw new IllegalArgumentException("Invalid pattern: each row must be the same width, at most " + maxWidth);
            String stripped = row.strip();
            if (stripped.isEmpty()) continue;
            if (top < 0) top = y;
            bottom = y;
            left = Math.min(left, row.indexOf(stripped.charAt(0)));
            right = Math.max(right, row.lastIndexOf(stripped.charAt(stripped.length() - 1)));
        }
        if (top < 0) throw new IllegalArgumentException("Invalid pattern: empty pattern not allowed");
        int width = right - left + 1, height = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        Set<Character> unused = new HashSet<>(key.keySet());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                char c = pattern.get(top + y).charAt(left + x);
                if (c == ' ') continue;
                Ingredient ingredient = key.get(c);
                if (ingredient == null) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                unused.remove(c);
                ingredients.set(x + y * width, ingredient);
            }
        }
        if (!unused.isEmpty()) throw new IllegalArgumentException("Key defines symbols that aren't used in pattern: " + unused);
        return new ShapedRecipePattern(width, height, ingredients, Optional.of(new Data(Map.copyOf(key), List.copyOf(pattern))));
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) return false;
        return !symmetrical && matches(input, true) || matches(input, false);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    public int width() { return width; }
    public int height() { return height; }
    public NonNullList<Ingredient> ingredients() { return ingredients; }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.xmap(s -> s.charAt(0), String::valueOf);
        public static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern)
        ).apply(i, Data::new));
    }
}
