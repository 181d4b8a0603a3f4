// Stand-in for DataFixerUpper: a data type for fixers (unused here; block entity types pass null).
package com.mojang.datafixers.types;

public abstract class Type<A> {}
