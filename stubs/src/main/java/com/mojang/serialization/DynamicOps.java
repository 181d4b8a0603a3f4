// Stand-in for DataFixerUpper: a data format that codecs read and write, seen through JSON
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T input);

    T fromJson(JsonElement json);
}
